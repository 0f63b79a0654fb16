// Stand-in for Google Play services' ConnectionResult: nothing fails here, so there is no resolution to start.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	public int getErrorCode() {
		// Fixed at SUCCESS, whatever failure was reported.
		return 0;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}
}
