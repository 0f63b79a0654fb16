/*
 * Holds the three tab titles and their icons in matching order, so index i in one array pairs with
 * index i in the other.
 */
package com.talberex.www.utils;

import com.talberex.www.R;

public class TabConfig {

	private String[] tabNames = {"Mobile", "DTH",  "DataCard"};
	private int[] tabIcons = {R.drawable.tab_icon_mobile, R.drawable.tab_icon_dth, R.drawable.tab_icon_datacard};

	/**
	 * @return the tabNames
	 */
	public String[] getTabNames() {
		return tabNames;
	}

	/**
	 * @return the tabIcons
	 */
	public int[] getTabIcons() {
		return tabIcons;
	}
	
}
