package com.talberex.www.recharge;

import java.util.HashMap;

public interface ParamsListener {
	public void onParamsReceived(HashMap params);
}
