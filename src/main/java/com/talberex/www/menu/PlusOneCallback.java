package com.talberex.www.menu;

import android.content.Context;
import android.content.Intent;

import com.talberex.www.R;

/**
 * Handles +1 clicks. A pending connection failure is resolved first; otherwise the returned intent
 * is started.
 */
class PlusOneCallback implements com.google.android.gms.plus.d {

	final RechargeMainActivity activity;

	PlusOneCallback(RechargeMainActivity context) {
		activity = context;
	}

	@Override
	public void a(Intent response) {

		if (!activity.plusClient.isConnected() && activity.connectionResult != null) {
			activity.resolveConnectionFailure(activity.connectionResult);
		} else {
			try {
				// This starts with request code 0, which onActivityResult does not treat as a
				// reconnect. On failure the client reconnects and the error is logged.
				activity.startActivityForResult(response, 0);
				activity.trackMenuEvent(R.string.menu_gplus_api);
			} catch (Exception e) {
				activity.plusClient.connect();
				activity.logException(
						com.google.analytics.tracking.android.p.a((Context) activity),
						"onPlusOneClick() ", e);
			}
		}
	}
}
