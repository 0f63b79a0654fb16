/*
 * Callback that combines the state, recharge-status and reply listeners, and adds one method
 * taking a received map of cities.
 */
package com.talberex.www.changepassword;

import com.talberex.www.utils.ReplyListener;
import com.talberex.www.utils.RechargeStatusListener;
import com.talberex.www.utils.StateListener;

import java.util.HashMap;

public abstract interface ProfileCallback extends StateListener,RechargeStatusListener,ReplyListener
{
    public abstract void onCitiesReceived(HashMap cities);
}
