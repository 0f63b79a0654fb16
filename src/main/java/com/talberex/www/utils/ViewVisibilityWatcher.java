package com.talberex.www.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Once the text reaches the threshold length, shows the next view and moves the focus to it.
 */
class ViewVisibilityWatcher implements TextWatcher {
	/**
	 * Compared with an exact length only, so both values are fixed for the watcher's lifetime.
	 */
	private final int threshold;
	private final View view;

	ViewVisibilityWatcher(int threshold, View view) {
		this.threshold = threshold;
		this.view = view;
	}

	public void afterTextChanged(Editable editable) {
		// Fires only when the length equals the threshold exactly: typing past it changes nothing,
		// and deleting never hides the view.
		if (editable.length() == threshold) {
			view.setVisibility(View.VISIBLE);
			view.requestFocus();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
