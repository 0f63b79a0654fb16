package com.talberex.www.library.internal;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.PreferenceStore;

/**
 * Base of the main and payment activities: holds the preference store and reports screens, events
 * and exceptions to analytics.
 */
public class BaseActivity extends ActionBarActivity {

	protected PreferenceStore prefsHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the subclass's onCreate body runs, which already reads it.
		prefsHelper = new PreferenceStore(this);
	}

	public void trackEvent(int actionRes, int labelRes) {
		// The label resource is resolved here; the action stays a resource id.
		trackEvent(actionRes, getString(labelRes));
	}

	// The category is the guest or user label, as for the other analytics events.
	public void trackEvent(int actionRes, String label) {
		Tracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder.createEvent(
				AppUtils.getAnalyticsUser(this, prefsHelper),
				getString(actionRes),
				label,
				null).build());
	}

	public void trackScreen(int screenRes) {
		Tracker tracker = EasyTracker.getInstance(this);
		try {
			// "&cd" sets the screen name on the tracker itself, so it also applies to later hits.
			tracker.set("&cd", getString(screenRes));
			tracker.send(MapBuilder.createAppView().build());
		} catch (Exception e) {
			// A failure to report a screen is reported in turn, then dropped.
			logException(tracker, "trackScreen() ", e);

			e.printStackTrace();
		}
	}

	public void logException(Tracker tracker, String breadcrumb, Exception e) {
		// The breadcrumb is joined with the thread name; for example, "trackScreen() " on thread
		// "main" gives "trackScreen() main". The exception is sent as non-fatal.
		tracker.send(MapBuilder.createException(
				new StandardExceptionParser(this, null)
						.getDescription(breadcrumb + Thread.currentThread().getName(), e),
				Boolean.valueOf(false)).build());
	}
}
