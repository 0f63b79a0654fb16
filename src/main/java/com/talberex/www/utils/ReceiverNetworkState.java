/*
 * Broadcast receiver that rechecks connectivity through AppUtils whenever a broadcast it is
 * registered for arrives.
 */
package com.talberex.www.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverNetworkState extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtils.checkConnectivity(context);
	}

}
