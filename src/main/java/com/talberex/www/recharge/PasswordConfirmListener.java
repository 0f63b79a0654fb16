/*
 * Confirm button of the wallet password dialog: an empty password re-enables the buttons but
 * leaves the dialog open. Otherwise AppUtils.md5 of the text goes into transactionParams, the
 * input is cleared and the dialog closed.
 */
package com.talberex.www.recharge;

import android.view.View;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.ObjectDialog;

class PasswordConfirmListener implements View.OnClickListener {

	final BaseRechargeFragment host;
	private final ObjectDialog dialog;

	PasswordConfirmListener(BaseRechargeFragment host, ObjectDialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.validateNotEmpty(host.getActivity(),
				dialog.getInputEdit(), R.string.error_password_blank)) {
			host.transactionParams.put(host.getActivity().getString(R.string.url_l_p),
					AppUtils
							.md5(dialog.getInputEdit().getText().toString()));
			dialog.getInputEdit().setText("");
			dialog.getDialog().cancel();
			// The password key must be in the map before this submits.
			host.submitTransaction();
		} else {
			host.enableButtons();
		}
	}
}
