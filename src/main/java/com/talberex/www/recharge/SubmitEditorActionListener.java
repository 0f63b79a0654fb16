/*
 * Lets the keyboard submit the form as if the submit button were pressed.
 */
package com.talberex.www.recharge;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talberex.www.R;

class SubmitEditorActionListener implements TextView.OnEditorActionListener {

	final BaseRechargeFragment host;

	SubmitEditorActionListener(BaseRechargeFragment host) {
		this.host = host;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		try {
			// IME_NULL counts only on key-down, so key-up doesn't submit twice.
			if ((actionId == EditorInfo.IME_NULL && event != null
					&& event.getAction() == KeyEvent.ACTION_DOWN)
					|| actionId == EditorInfo.IME_ACTION_SEND) {
				host.buttonId = R.id.rec_trans_button;
				host.onSubmit();
				return true;
			}
			return false;
		} catch (Exception e) {
			host.logException(EasyTracker.getInstance(host.getActivity()), "setImeOption() ", e);
			e.printStackTrace();
			return false;
		}
	}

}
