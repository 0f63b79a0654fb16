package com.talberex.library.viewpagerindicator;

public interface OnTabReselectedListener {
	
	   /**
     * Called when the tab that is already selected is clicked again.
     * @param position Index of the reselected tab.
     */
    void onTabReselected(int position);
}
