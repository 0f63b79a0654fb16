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
    AmountEditorListener(WalletFragment paramWalletFragment){owner=paramWalletFragment;}

    public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
    {
        boolean flag = false;
        try
        {
            if ((paramInt == EditorInfo.IME_ACTION_SEND) || (paramInt == EditorInfo.IME_NULL && paramKeyEvent != null && paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                owner.submitPayment();
                AppUtils.hideKeyboard(owner.getActivity());
                owner.buttonId = R.id.wallet_proceed;
                flag = true;
        }

        }
        catch (Exception localException)
        {
            owner.logException(EasyTracker.getInstance(owner.getActivity()), "passStringMessage() ", localException);
            localException.printStackTrace();


        }

        return flag;

    }
}
