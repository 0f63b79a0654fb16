/*
 * Selection and refresh calls the activity makes on its menu.
 */
package com.talberex.www.menu;

public interface MenuFragmentCallbacks {
	void selectDefaultItem();

	void refreshMenu();

	void selectItem(int pos);
}
