/*
 * Shows the special-recharge section of the mobile page when the selected operator's flags ask for
 * it, and hides it otherwise.
 */
package com.talberex.www.recharge;

import android.view.View;
import android.widget.AdapterView;

import com.talberex.www.R;
import com.talberex.www.widget.spinner.SpinnerItem;

class OperatorSelectedListener implements
		AdapterView.OnItemSelectedListener {
	final MobileRechargeFragment owner;

	OperatorSelectedListener(final MobileRechargeFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemSelected(final AdapterView parent,
			final View view, final int position, final long id) {
		// the second entry of the operator's flags marks special recharges
		final String rtype = ((String[]) owner.operatorFlags
				.get(((SpinnerItem) owner.operatorList.get(position)).getType()))[1];
		if (rtype.equalsIgnoreCase("s")) {
			owner.rootView.findViewById(R.id.rtype).setVisibility(View.VISIBLE);
		} else {
			owner.rootView.findViewById(R.id.rtype).setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(final AdapterView parent) {
	}
}
