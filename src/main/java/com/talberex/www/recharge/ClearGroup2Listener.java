package com.talberex.www.recharge;

import android.widget.RadioGroup;

class ClearGroup2Listener implements RadioGroup.OnCheckedChangeListener {

	final BaseRechargeFragment host;

	ClearGroup2Listener(BaseRechargeFragment host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(RadioGroup group2, int id) {
		if (id != -1) {
			host.group2.setOnCheckedChangeListener(null);
			host.group2.clearCheck();
			host.group2.setOnCheckedChangeListener(host.group2Listener);
		}
	}
}
