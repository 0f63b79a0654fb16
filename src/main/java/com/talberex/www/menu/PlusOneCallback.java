/*
 * Handles taps on the +1 button. If the plus client is not connected and a failure is stored, the
 * tap starts resolving that failure. Otherwise it launches the response intent and tracks a menu
 * event. If the launch throws, it reconnects and logs the exception.
 */
package com.talberex.www.menu;

import android.content.Intent;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.plus.PlusOneButton;
import com.talberex.www.R;

class PlusOneCallback implements PlusOneButton.OnPlusOneClickListener {

	final RechargeMainActivity activity;

	PlusOneCallback(RechargeMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlusOneClick(Intent response) {

		if (!activity.plusClient.isConnected() && activity.connectionResult != null) {
			activity.resolveConnectionFailure(activity.connectionResult);
		} else {
			try {
				// Request code 0 is not one of the codes onActivityResult reconnects for, but that
				// result still clears the stored failure and refreshes the menu.
				activity.startActivityForResult(response, 0);
				activity.trackMenuEvent(R.string.menu_gplus_api);
			} catch (Exception e) {
				activity.plusClient.connect();
				activity.logException(
						EasyTracker.getInstance(activity),
						"onPlusOneClick() ", e);
			}
		}
	}
}
