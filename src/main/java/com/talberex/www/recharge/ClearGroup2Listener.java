/*
 * Installed on group1: a real check there clears group2, with group2's listener detached so the
 * clearing does not reach it.
 */
package com.talberex.www.recharge;

import android.view.View;
import android.widget.RadioGroup;

class ClearGroup2Listener implements RadioGroup.OnCheckedChangeListener {

	final BaseRechargeFragment host;

	ClearGroup2Listener(BaseRechargeFragment host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// The NO_ID event from clearCheck is ignored.
		if (id != View.NO_ID) {
			host.group2.setOnCheckedChangeListener(null);
			host.group2.clearCheck();
			host.group2.setOnCheckedChangeListener(host.group2Listener);
		}
	}
}
