/*
 * The main activity implements this and passes onReload on to its RefreshListener.
 */
package com.talberex.www.menu;

public interface ReloadListener {
	void onReload();
}
