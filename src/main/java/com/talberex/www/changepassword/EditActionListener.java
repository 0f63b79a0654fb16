/*
 * Positive-button handler for the rename dialog. It validates the typed name and rejects one equal
 * to the current name. Otherwise it sends the edit request with the new name and closes the
 * dialog.
 */
package com.talberex.www.changepassword;

import android.view.View;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.ObjectDialog;

import java.util.HashMap;

class EditActionListener implements View.OnClickListener {

	final FavouritesFragment fragment;
	private final ObjectDialog dialog;
	private final int position;
	private final String action;
	
	EditActionListener(final FavouritesFragment fragment, final ObjectDialog dialog, final int position, final String action) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.position = position;
		this.action = action;
	}
	
	@Override
	public void onClick(View v) {
		if(fragment.validateName(dialog.getInputEdit())) {
			// A missing stored name counts as empty, so any valid entry differs from it.
			String currentName = ((HashMap<String, String>)fragment.favouriteList.items.get(position)).get(fragment.getString(R.string.fav_favorite_name));
			// The comparison ignores case, so changing only the capitalisation, such as "home" to
			// "Home", is rejected with a toast and the dialog stays open.
			if(!(currentName == null ? "" : currentName).equalsIgnoreCase(
					dialog.getInputEdit().getText().toString())) {
				fragment.sendFavouriteRequest(position, action, dialog.getInputEdit().getText().toString());
				dialog.getDialog().cancel();
			} else
				AppUtils.showToastText(fragment.getActivity(), fragment.getString(R.string.error_fav_same_name));
		}
	}
}
