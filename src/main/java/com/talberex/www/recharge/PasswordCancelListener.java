/*
 * Cancel button of the wallet password dialog: it unlocks the buttons onSubmit locked, then
 * cancels without submitting.
 */
package com.talberex.www.recharge;

import android.view.View;

import com.talberex.www.utils.ObjectDialog;

class PasswordCancelListener implements View.OnClickListener {

	final BaseRechargeFragment host;
	private final ObjectDialog dialog;

	PasswordCancelListener(BaseRechargeFragment host, ObjectDialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		host.enableButtons();
		dialog.getDialog().cancel();
	}
}
