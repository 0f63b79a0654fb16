// Stand-in for Google Play services' GooglePlayServicesUtil: available unless System property gms.available=false.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return "false".equals(System.getProperty("gms.available")) ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
	}
}
