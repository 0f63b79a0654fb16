package com.talberex.www.menu;

/**
 * A menu row: an icon resource and a title resource, where the title also serves as the fragment
 * tag.
 */
public class MenuItem2 {
	public int iconRes;
	public int titleRes;

	public MenuItem2() {
	}

	public MenuItem2(int icon, int title) {
		iconRes = icon;
		titleRes = title;
	}
}
