/*
 * Keeps two radio groups mutually exclusive: when the group this listener watches gets a
 * selection, WalletFragment's paymentGroup1 is cleared.
 */
package com.talberex.www.changepassword;

import android.view.View;
import android.widget.RadioGroup;

class PaymentGroup1ClearListener implements  RadioGroup.OnCheckedChangeListener
{
    final WalletFragment owner;
    PaymentGroup1ClearListener(WalletFragment wallet){owner=wallet;}

    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // NO_ID is reported when this group is itself cleared, and then nothing is done.
        if (checkedId != View.NO_ID)
        {
            // The listener is detached first because clearCheck fires onCheckedChanged on
            // paymentGroup1. It is then put back as group1Listener.
            owner.paymentGroup1.setOnCheckedChangeListener(null);
            owner.paymentGroup1.clearCheck();
            owner.paymentGroup1.setOnCheckedChangeListener(owner.group1Listener);
        }
    }
}
