/*
 * Keyboard-action handler for a WalletFragment input. A send action, or an Enter key-down with no
 * IME action, submits the payment, hides the keyboard and records wallet_proceed in the fragment's
 * buttonId.
 */
package com.talberex.www.changepassword;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;

class AmountEditorListener implements TextView.OnEditorActionListener
{
    final WalletFragment owner;
    AmountEditorListener(WalletFragment fragment){owner=fragment;}

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        boolean handled = false;
        try
        {
            // Soft-keyboard send actions can arrive with a null event, so the event is checked
            // before it is read. The ACTION_DOWN test stops the key-up from submitting a second
            // time.
            if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                owner.submitPayment();
                AppUtils.hideKeyboard(owner.getActivity());
                owner.buttonId = R.id.wallet_proceed;
                handled = true;
        }

        }
        catch (Exception exception)
        {
            // The failure is logged and swallowed, so handled stays false and the editor's default
            // action handling runs.
            owner.logException(EasyTracker.getInstance(owner.getActivity()), "passStringMessage() ", exception);
            exception.printStackTrace();


        }

        return handled;

    }
}
