/*
 * Text watcher that trims the field after every change, so typed or pasted text past maxLength is
 * dropped from the end.
 */
package com.talberex.www.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Cuts the text back to at most maxLength characters.
 */
class CharLimitWatcher implements TextWatcher {
	private final int maxLength;

	CharLimitWatcher(int maxLength, Context context) {
		this.maxLength = maxLength;
	}

	public void afterTextChanged(Editable editable) {
		if (editable.length() > maxLength) {
			// Deleting here fires afterTextChanged again, and that second pass finds the length
			// equal to maxLength and stops.
			editable.delete(maxLength, editable.length());
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
