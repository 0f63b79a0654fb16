/*
 * Callback to which the main activity's onReload forwards.
 */
package com.talberex.www.menu;

public interface RefreshListener {
	void refresh();
}
