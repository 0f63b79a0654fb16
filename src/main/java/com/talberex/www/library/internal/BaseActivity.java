package com.talberex.www.library.internal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.analytics.tracking.android.au;
import com.google.analytics.tracking.android.be;
import com.google.analytics.tracking.android.bf;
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
		trackEvent(actionRes, getString(labelRes));
	}

	// The category is the guest or user label, as for the other analytics events.
	public void trackEvent(int actionRes, String label) {
		bf tracker = com.google.analytics.tracking.android.p.a((Context) this);
		tracker.a(au.a(
				AppUtils.getAnalyticsUser(this, prefsHelper),
				getString(actionRes),
				label,
				null).a());
	}

	public void trackScreen(int screenRes) {
		bf tracker = com.google.analytics.tracking.android.p.a((Context) this);
		try {
			tracker.a("&cd", getString(screenRes));
			tracker.a(au.b().a());
		} catch (Exception e) {
			logException(tracker, "trackScreen() ", e);

			e.printStackTrace();
		}
	}

	public void logException(bf tracker, String breadcrumb, Exception e) {
		tracker.a(au.a(
				new be(this, null)
						.a(breadcrumb + Thread.currentThread().getName(), e),
				Boolean.valueOf(false)).a());
	}
}
