/*
 * When the connectivity error dialog is dismissed, calls the activity's onResume directly, so the
 * welcome checks run again.
 */
package com.talberex.www;

import android.content.DialogInterface;

class WelcomeDismissListener implements DialogInterface.OnDismissListener {

	final ActivityWelcome welcome;
	
	WelcomeDismissListener(ActivityWelcome activityWelcome) {
		welcome=activityWelcome;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		welcome.onResume();
	}

}
