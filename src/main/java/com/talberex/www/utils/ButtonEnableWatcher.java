package com.talberex.www.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the button only while the typed name differs (ignoring case) from the original one.
 */
class ButtonEnableWatcher implements TextWatcher {
	private final Button button;
	private final String original;

	ButtonEnableWatcher(Button button, String original) {
		this.button = button;
		this.original = original;
	}

	public void afterTextChanged(Editable editable) {
		// Example: with original "home", typing "HOME" keeps the button disabled and "house"
		// enables it. A null original enables the button for any text.
		button.setEnabled(!editable.toString().equalsIgnoreCase(original));
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
