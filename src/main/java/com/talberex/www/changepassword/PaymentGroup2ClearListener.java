package com.talberex.www.changepassword;

import android.view.View;
import android.widget.RadioGroup;

/**
 * Clears the second payment group when an option of the first one is checked.
 */
class PaymentGroup2ClearListener implements RadioGroup.OnCheckedChangeListener {
	final WalletFragment wallet;
	
	PaymentGroup2ClearListener(WalletFragment wallet) {
		this.wallet = wallet;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// NO_ID is reported when this group is itself cleared; only a real selection clears the
		// other group.
		if (checkedId != View.NO_ID) {
			// Detached while clearing so group 2's own listener does not react to this change.
			wallet.paymentGroup2.setOnCheckedChangeListener(null);
			wallet.paymentGroup2.clearCheck();
			wallet.paymentGroup2.setOnCheckedChangeListener(wallet.group2Listener);
		}
	}
	
}
