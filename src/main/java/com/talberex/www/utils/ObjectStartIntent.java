/*
 * Static helpers that start activities with fixed sets of extras; every helper except startPayment
 * also turns off the transition animation. startPayment opens ActivityTransWebView with the url,
 * the parameter map and the name of the calling context's class.
 */
package com.talberex.www.utils;

import android.content.Context;
import android.content.Intent;

import com.talberex.www.transwebview.ActivityTransWebView;

import java.util.HashMap;

public class ObjectStartIntent extends Intent {

	public static void start(Context context, Class cls) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}

	public static void start(Context context, Class cls, String key,
			int value) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	public static void start(Context context, Class cls, String rechargeNumber) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(("rechargeNumber"), rechargeNumber);
		context.startActivity(intent);
	}

	public static void start(Context context, Class cls,
			boolean restart, boolean getZw) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(("restart"), restart);
		intent.putExtra(("getZw"), getZw);
		context.startActivity(intent);
	}

	public static void startPayment(Context context, String url,
			HashMap params) {
		Intent intent = new Intent(context, ActivityTransWebView.class);
		intent.putExtra("url", url);
		// The map goes in as a Serializable extra, so its keys and values must be serializable.
		intent.putExtra("HashMap", params);
		// Records the runtime class of the context, so a subclass's name is sent rather than a
		// declared type.
		intent.putExtra("className", context.getClass().getName());
		context.startActivity(intent);
	}

	/**
	 * Same as the rechargeNumber start, but it also sets restart to true.
	 */
	public static void restart(Context context, Class cls, String rechargeNumber) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(("rechargeNumber"), rechargeNumber);
		intent.putExtra(("restart"), true);
		context.startActivity(intent);
	}
}
