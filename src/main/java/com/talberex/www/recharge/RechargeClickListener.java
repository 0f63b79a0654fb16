package com.talberex.www.recharge;

import android.view.View;

/**
 * Stores the clicked view's id in host.buttonId, then runs onSubmit for any click.
 */
class RechargeClickListener implements View.OnClickListener {

	final BaseRechargeFragment host;

	RechargeClickListener(BaseRechargeFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.buttonId = v.getId();
		host.onSubmit();
	}
}
