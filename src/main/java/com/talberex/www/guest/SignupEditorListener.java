/*
 * Keyboard-action handler on the sign-up confirm-password field. A send action or an Enter
 * key-down hides the keyboard and then submits the sign-up, in the reverse order to the sign-in
 * handler.
 */
package com.talberex.www.guest;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talberex.www.utils.AppUtils;

class SignupEditorListener implements TextView.OnEditorActionListener {

    final ActivityGuest owner;

    SignupEditorListener(ActivityGuest activityGuest) {
        owner = activityGuest;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        try {
            if ((actionId == EditorInfo.IME_ACTION_SEND) || ((actionId == EditorInfo.IME_NULL) && (event != null) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                AppUtils.hideKeyboard(owner);
                owner.submitSignup();
                handled = true;
            }

        } catch (Exception e) {
            // Errors are reported to analytics and swallowed; handled stays false, so the editor's
            // default action handling runs.
            owner.sendGaError(EasyTracker.getInstance(owner), "setSignup() onEditorAction() ", e);
            e.printStackTrace();


        }
        return handled;
    }
}
