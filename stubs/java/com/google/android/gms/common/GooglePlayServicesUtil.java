// Stand-in for Google Play services' GooglePlayServicesUtil: available (0) unless System property gms.available=false (1).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return "false".equals(System.getProperty("gms.available")) ? 1 : 0;
	}
}
