// Stand-in for Google Analytics' EasyTracker: one tracker per process that only records hits.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

	static EasyTracker instance;

	EasyTracker() {
	}

	/**
	 * The context is ignored; the library reads its settings from it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
		set("&cd", activity.getClass().getCanonicalName());
		send(MapBuilder.createAppView().build());
	}

	public void activityStop(Activity activity) {
	}
}
