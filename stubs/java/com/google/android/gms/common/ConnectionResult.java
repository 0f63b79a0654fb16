// Stand-in for Google Play services' ConnectionResult: nothing fails here, so there is no resolution to start.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

	// getErrorCode
	public int b() {
		return 0;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}
}
