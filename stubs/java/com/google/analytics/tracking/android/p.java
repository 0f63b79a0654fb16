// Stand-in for Google Analytics' GoogleAnalytics tracker lookup (shrunk name): hands out the EasyTracker stand-in.
package com.google.analytics.tracking.android;

import android.content.Context;

public class p {

	public static bf a(Context context) {
		return EasyTracker.getInstance(context);
	}
}
