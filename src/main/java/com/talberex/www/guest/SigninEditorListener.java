package com.talberex.www.guest;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talberex.www.utils.AppUtils;

class SigninEditorListener
        implements TextView.OnEditorActionListener
{

    final ActivityGuest owner;

    SigninEditorListener(ActivityGuest activityGuest){owner=activityGuest;}

    public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
    {
        boolean flag = false;
        try {

            if ((paramInt == EditorInfo.IME_ACTION_SEND) || ((paramInt == EditorInfo.IME_NULL) && (paramKeyEvent != null) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN))) {
                owner.submitLogin();
                AppUtils.hideKeyboard(owner);
                flag = true;

            }
         }
                catch (Exception localException) {
                    owner.sendGaError(EasyTracker.getInstance(owner), "setSignin() onEditorAction() ", localException);
                    localException.printStackTrace();

                }
                    return flag;
                }
            }
