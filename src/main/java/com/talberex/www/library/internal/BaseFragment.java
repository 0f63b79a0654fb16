package com.talberex.www.library.internal;

import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;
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
		// Stored before tracking, so canLoad reflects the new state even if sending fails.
		this.visible = visible;
		if (visible) {
			Tracker tracker = EasyTracker.getInstance(getActivity());
			try {
				tracker.set("&cd", getScreenName());
				tracker.send(MapBuilder.createAppView().build());
			} catch (Exception e) {
				logException(tracker, "onVisibilityChanged() ", e);

				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// hidden true means not visible.
		onVisibilityChanged(!hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment resumes without a report; onHiddenChanged reports it once it is shown.
		if (!isHidden()) {
			onVisibilityChanged(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A fragment paused while hidden was already reported as not visible, so there is no
		// second call.
		if (!isHidden()) {
			onVisibilityChanged(false);
		}
	}

	/**
	 * True only between a shown report and the next hidden or paused one; false before the first.
	 */
	protected boolean canLoad() {
		return visible;
	}

	/**
	 * Does nothing here; subclasses override it.
	 */
	protected void loadData() {
	}

	/**
	 * Does nothing here; subclasses override it.
	 */
	public void refresh() {
	}

	/**
	 * Detaches and re-attaches this fragment, so its view is created again and the view-creation
	 * code runs (and requests its data) once more.
	 */
	protected void reload() {
		// Two transactions: detach and attach in one are merged into nothing.
		getActivity().getSupportFragmentManager().beginTransaction().detach(this).commit();
		// The detach runs now, before the attach is queued.
		getActivity().getSupportFragmentManager().executePendingTransactions();
		getActivity().getSupportFragmentManager().beginTransaction().attach(this).commit();
	}

	public void trackEvent(PreferenceStore prefs, String action, int labelRes) {
		Tracker tracker = EasyTracker.getInstance(getActivity());
		tracker.send(MapBuilder.createEvent(
				AppUtils.getAnalyticsUser(getActivity(), prefs),
				action,
				getString(labelRes),
				null).build());
	}

	public void trackEvent(PreferenceStore prefs, int actionRes, int labelRes) {
		trackEvent(prefs, getString(actionRes), labelRes);
	}

	public void trackEvent(int actionRes, int labelRes) {
		// Builds a fresh PreferenceStore from the activity on each call.
		trackEvent(new PreferenceStore(getActivity()), actionRes, labelRes);
	}

	public void logException(Tracker tracker, String breadcrumb, Exception e) {
		// Same report as BaseActivity: the breadcrumb plus the thread name, sent as non-fatal.
		tracker.send(MapBuilder.createException(
				new StandardExceptionParser(getActivity(), null)
						.getDescription(breadcrumb + Thread.currentThread().getName(), e),
				Boolean.valueOf(false)).build());
	}
}
