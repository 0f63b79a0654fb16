package com.talberex.www.changepassword;

import android.widget.RadioGroup;

class PaymentGroup1ClearListener implements  RadioGroup.OnCheckedChangeListener
{
    final WalletFragment owner;
    PaymentGroup1ClearListener(WalletFragment paramWalletFragment){owner=paramWalletFragment;}

    public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
    {
        if (paramInt != -1)
        {
            owner.paymentGroup1.setOnCheckedChangeListener(null);
            owner.paymentGroup1.clearCheck();
            owner.paymentGroup1.setOnCheckedChangeListener(owner.group1Listener);
        }
    }
}
