package com.talberex.library.quickaction;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final QuickAction quickAction;
	private final int index;

	ItemClickListener(QuickAction quickAction, int index) {
		super();
		this.quickAction = quickAction;
		this.index = index;
	}

	public void onClick(View v) {
		// The item index is the position it was added at; the popup closes after each pick.
		if (quickAction.listener != null) {
			quickAction.listener.onItemSelected(index);
		}
		// The popup is dismissed even without a listener, so every tap closes it.
		quickAction.dismiss();
	}
}
