/*
 * Lets the confirm-password field submit the change-password form from the keyboard by calling the
 * owning fragment's submit.
 */
package com.talberex.www.changepassword;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talberex.www.utils.AppUtils;

class ConfirmEditorListener implements TextView.OnEditorActionListener {
	final ChangePasswordFragment owner;

	ConfirmEditorListener(final ChangePasswordFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onEditorAction(final TextView view, final int actionId,
			final KeyEvent event) {
		boolean handled = false;
		try {
			final boolean submitAction;
			// Submits on the send action, or on IME_NULL with a key-down event, as a hardware
			// Enter key reports. The matching key-up is ignored, so one press submits once.
			if (actionId != EditorInfo.IME_ACTION_SEND) {
				if (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)
					submitAction = true;
				else
					submitAction = false;
			} else {
				submitAction = true;
			}
			if (submitAction) {
				AppUtils.hideKeyboard(owner.getActivity());
				owner.submit();
				handled = true;
			}
		} catch (final Exception exception) {
			owner.logException(EasyTracker.getInstance(owner.getActivity()),
					"onViewCreated() onEditorAction() ", exception);
			exception.printStackTrace();
		}
		return handled;
	}
}
