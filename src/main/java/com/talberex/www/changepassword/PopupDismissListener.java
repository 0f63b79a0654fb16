/*
 * Dismiss callback for the favourites action popup; closing the popup triggers no action.
 */
package com.talberex.www.changepassword;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	final FavouritesFragment fragment;
	
	PopupDismissListener(final FavouritesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDismiss() {
		
	}
}
