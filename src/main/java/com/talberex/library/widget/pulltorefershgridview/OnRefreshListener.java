package com.talberex.library.widget.pulltorefershgridview;

/**
 * The listener gets the view back so it can call onRefreshComplete when done.
 */
public interface OnRefreshListener {

	/**
	 * Called once when the view is pulled down from the top.
	 */
	void onRefresh(RefreshableView refreshView);
}
