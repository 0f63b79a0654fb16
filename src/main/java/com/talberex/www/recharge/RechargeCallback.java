/*
 * Joins the state and reply callbacks into one type, adding nothing.
 */
package com.talberex.www.recharge;

import com.talberex.www.utils.ReplyListener;
import com.talberex.www.utils.StateListener;

public interface RechargeCallback extends StateListener, ReplyListener {

}
