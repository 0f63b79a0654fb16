package com.talberex.www.changepassword;

import com.talberex.www.utils.PasswordHandler;
import com.talberex.www.utils.RechargeStatusListener;
import com.talberex.www.utils.StateListener;

import java.util.HashMap;

public abstract interface ApiCallback extends StateListener,RechargeStatusListener,PasswordHandler
{
    public abstract void onResultMap(HashMap paramHashMap);
}
