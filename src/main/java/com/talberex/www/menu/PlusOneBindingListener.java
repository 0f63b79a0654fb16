/*
 * Lets the host initialize a +1 button whenever the menu draws it.
 */
package com.talberex.www.menu;

import com.google.android.gms.plus.PlusOneButton;

public interface PlusOneBindingListener {
	void bindPlusOneButton(PlusOneButton plusonebtn);
}
