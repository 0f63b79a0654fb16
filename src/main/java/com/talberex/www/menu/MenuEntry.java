/*
 * Pairs an icon drawable resource with a title string resource.
 */
package com.talberex.www.menu;

public class MenuEntry {
	public int iconRes;
	public int titleRes;

	public MenuEntry() {
	}

	public MenuEntry(int icon, int title) {
		iconRes = icon;
		titleRes = title;
	}
}
