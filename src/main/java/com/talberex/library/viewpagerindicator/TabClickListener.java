/*
 * Handles a click on a TabView in a TabPageIndicator. It first notifies the indicator's optional
 * click listener, then moves the ViewPager to the tab's index. It marks that tab selected once if
 * a selection is pending, and reports a reselect when the tab was already current.
 */
package com.talberex.library.viewpagerindicator;

import android.view.View;

class TabClickListener implements View.OnClickListener {

	final TabPageIndicator indicator;

	TabClickListener(TabPageIndicator indicator) {
		super();
		this.indicator = indicator;
	}

	public void onClick(View v) {
		if( indicator.onTabClickListener != null ){
			indicator.onTabClickListener.onClick(indicator);
		}
		// The clicked view must be a TabView, or this cast throws ClassCastException.
		TabView tabView = (TabView)v;
		// Read before setCurrentItem, so a click on the current tab can be recognized as a
		// reselect.
		final int oldSelected = indicator.viewPager.getCurrentItem();
		final int newSelected = tabView.getIndex();
		indicator.viewPager.setCurrentItem(newSelected);
		if (indicator.pendingSelection) {
			indicator.pendingSelection = false;
			final View tabToSelect = indicator.tabLayout.getChildAt(newSelected);
			tabToSelect.setSelected(true);
		}
		if (oldSelected == newSelected && indicator.tabReselectedListener != null) {
			indicator.tabReselectedListener.onTabReselected(newSelected);
		}
	}
}
