/*
 * Back, search and home close the wallet password dialog and unlock the buttons, returning true so
 * the key is consumed. Other keys return false.
 */
package com.talberex.www.recharge;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PasswordDialogKeyListener implements DialogInterface.OnKeyListener {

	final BaseRechargeFragment host;

	PasswordDialogKeyListener(BaseRechargeFragment host) {
		this.host = host;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				|| event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			host.enableButtons();
			dialog.cancel();
			return true;
		}
		return false;
	}
}
