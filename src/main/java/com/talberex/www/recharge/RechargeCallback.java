package com.talberex.www.recharge;

import com.talberex.www.utils.PasswordHandler;
import com.talberex.www.utils.StateListener;

public interface RechargeCallback extends StateListener, PasswordHandler {

}
