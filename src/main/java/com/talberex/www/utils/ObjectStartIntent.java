package com.talberex.www.utils;

import android.content.Context;
import android.content.Intent;

import com.talberex.www.transwebview.ActivityTransWebView;

import java.util.HashMap;

/**
 * Static helpers for starting activities; most suppress the transition animation.
 */
public class ObjectStartIntent extends Intent {

	public static void a(Context context, Class cls) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}

	public static void a(Context context, Class cls, String key,
			int value) {
		Intent intent = new Intent(context, cls);
		// Raw flag value; the other helpers use FLAG_ACTIVITY_NO_ANIMATION by name.
		intent.addFlags(65536);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	public static void a(Context context, Class cls, String url) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Stored under "rechargeNumber" despite the parameter name.
		intent.putExtra(("rechargeNumber"), url);
		context.startActivity(intent);
	}

	public static void a(Context context, Class cls,
			boolean restart, boolean getZw) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(("restart"), restart);
		intent.putExtra(("getZw"), getZw);
		context.startActivity(intent);
	}

	public static void a(Context context, String url,
			HashMap objects) {
		// Always opens ActivityTransWebView, passing the caller's class name so it can be told
		// where the request came from.
		Intent i = new Intent(context, ActivityTransWebView.class);
		i.putExtra("url", url);
		i.putExtra("HashMap", objects);
		i.putExtra("className", context.getClass().getName());
		context.startActivity(i);
	}

	public static void b(Context context, Class cls, String url) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra(("rechargeNumber"), url);
		intent.putExtra(("restart"), true);
		context.startActivity(intent);
	}
}
