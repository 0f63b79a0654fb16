package com.talberex.www.library.internal;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.analytics.tracking.android.au;
import com.google.analytics.tracking.android.be;
import com.google.analytics.tracking.android.bf;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.PreferenceStore;

/**
 * Base of the screen fragments: reports the screen and its events to analytics, and tells the
 * fragment when it is shown or hidden.
 */
public abstract class BaseFragment extends Fragment {

	// The last visibility given to onVisibilityChanged.
	private boolean visible;

	public BaseFragment() {
		super();
	}

	/**
	 * Analytics name of the screen, sent each time the fragment is shown.
	 */
	public abstract String getScreenName();

	/**
	 * Called when the fragment is shown (resumed while not hidden, or shown again) and when it is
	 * hidden or paused.
	 */
	public void onVisibilityChanged(boolean visible) {
		this.visible = visible;
		if (visible) {
			bf tracker = com.google.analytics.tracking.android.p.a((Context) getActivity());
			try {
				tracker.a("&cd", getScreenName());
				tracker.a(au.b().a());
			} catch (Exception e) {
				logException(tracker, "onVisibilityChanged() ", e);

				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		onVisibilityChanged(!hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			onVisibilityChanged(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!isHidden()) {
			onVisibilityChanged(false);
		}
	}

	protected boolean canLoad() {
		return visible;
	}

	protected void loadData() {
	}

	public void refresh() {
	}

	/**
	 * Detaches and re-attaches this fragment, so its view is created again and the view-creation
	 * code runs (and requests its data) once more.
	 */
	protected void reload() {
		// Two transactions: detach and attach in one are merged into nothing.
		((FragmentActivity) getActivity()).e().a().d(this).a();
		((FragmentActivity) getActivity()).e().b();
		((FragmentActivity) getActivity()).e().a().e(this).a();
	}

	public void trackEvent(PreferenceStore prefs, String action, int labelRes) {
		bf tracker = com.google.analytics.tracking.android.p.a((Context) getActivity());
		tracker.a(au.a(
				AppUtils.getAnalyticsUser(getActivity(), prefs),
				action,
				getString(labelRes),
				null).a());
	}

	public void trackEvent(PreferenceStore prefs, int actionRes, int labelRes) {
		trackEvent(prefs, getString(actionRes), labelRes);
	}

	public void trackEvent(int actionRes, int labelRes) {
		trackEvent(new PreferenceStore(getActivity()), actionRes, labelRes);
	}

	public void logException(bf tracker, String breadcrumb, Exception e) {
		tracker.a(au.a(
				new be(getActivity(), null)
						.a(breadcrumb + Thread.currentThread().getName(), e),
				Boolean.valueOf(false)).a());
	}
}
