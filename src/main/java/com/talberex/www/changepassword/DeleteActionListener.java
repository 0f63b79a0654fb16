/*
 * Positive-button handler for the delete confirmation dialog. It asks the fragment to send a
 * delete for the stored row position and then closes the dialog.
 */
package com.talberex.www.changepassword;

import android.view.View;

import com.talberex.www.utils.ObjectDialog;

class DeleteActionListener implements View.OnClickListener {

	final FavouritesFragment fragment;
	private final int position;
	private final String action;
	private final ObjectDialog dialog;
	
	DeleteActionListener(final FavouritesFragment fragment, final int position, final String action, final ObjectDialog dialog) {
		this.fragment = fragment;
		this.position = position;
		this.action = action;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// The empty name makes sendFavouriteRequest leave the name parameter out.
		fragment.sendFavouriteRequest(position, action, "");
		dialog.getDialog().cancel();
	}
}
