package com.talberex.www.recharge;

import android.widget.RadioGroup;

class ClearGroup1Listener implements RadioGroup.OnCheckedChangeListener {

	final BaseRechargeFragment host;

	ClearGroup1Listener(BaseRechargeFragment host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(RadioGroup group1, int id) {
		if (id != -1) {
			host.group1.setOnCheckedChangeListener(null);
			host.group1.clearCheck();
			host.group1.setOnCheckedChangeListener(host.group1Listener);
		}
	}
}
