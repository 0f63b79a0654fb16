/*
 * Base fragment that delays loadData until the page is visible and has an activity, and sends
 * analytics events. onStart clears loaded, and a visibility change or refresh sets it, so refresh
 * triggers at most one first load after each start.
 */
package com.talberex.www.recharge;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.talberex.www.R;
import com.talberex.www.library.internal.BaseFragment;

public abstract class TrackedFragment extends BaseFragment {
	// pendingLoad: a load was requested before the fragment had an activity
	boolean pendingLoad = false, loaded = false;
	public int buttonId;

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		loaded = true;
		loadIfVisible(visible);
	}

	/**
	 * With no activity yet, the load is only marked pending, and the next refresh runs it.
	 */
	public void loadIfVisible(boolean visible) {
		if (visible) {
			if (getActivity() != null) {
				pendingLoad = false;
				loadData();
			} else {
				pendingLoad = true;
			}
		}
	}

	@Override
	public void refresh() {
		// A pending load runs first; otherwise, if nothing has loaded since onStart, canLoad
		// decides whether to load now.
		if (pendingLoad) {
			pendingLoad = false;
			loadData();
		} else if (!loaded) {
			loadIfVisible(canLoad());
			loaded = true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		loaded = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public final void trackEvent(final String category, final String action,
			final String label) {
		EasyTracker.getInstance(getActivity()).send(
				MapBuilder.createEvent(category, action, label, null).build());
	}

	/**
	 * The action is the "proceed" label when buttonId is the transaction button, and the radio
	 * label for any other id.
	 */
	public final void trackClick(final String category, final String label) {
		trackEvent(category,
				buttonId == R.id.rec_trans_button ? getString(R.string.ga_button_proceed)
						: getString(R.string.ga_button_radio), label);
	}
}
