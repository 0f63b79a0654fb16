/*
 * Installed on group2: a real check there clears group1, with group1's listener detached so the
 * clearing does not reach it.
 */
package com.talberex.www.recharge;

import android.view.View;
import android.widget.RadioGroup;

class ClearGroup1Listener implements RadioGroup.OnCheckedChangeListener {

	final BaseRechargeFragment host;

	ClearGroup1Listener(BaseRechargeFragment host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// The NO_ID event from clearCheck is ignored.
		if (id != View.NO_ID) {
			host.group1.setOnCheckedChangeListener(null);
			host.group1.clearCheck();
			host.group1.setOnCheckedChangeListener(host.group1Listener);
		}
	}
}
