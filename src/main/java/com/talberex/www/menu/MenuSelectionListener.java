/*
 * Receives the title string resource of a tapped menu row.
 */
package com.talberex.www.menu;

public interface MenuSelectionListener {
	void onMenuItemSelected(int titleID);
}
