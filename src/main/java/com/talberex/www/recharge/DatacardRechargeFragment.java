/*
 * Datacard recharge page on the circle recharge form. It registers itself as
 * HomeFragment.dataCardHandler while attached and fills its form from data passed to
 * onDataReceived.
 */
package com.talberex.www.recharge;

import android.app.Activity;

import com.talberex.www.R;
import com.talberex.www.changepassword.HomeFragment;

import java.util.HashMap;

public class DatacardRechargeFragment extends CircleRechargeFragment implements
DatacardListener {

	public static DatacardRechargeFragment newInstance() {
		return new DatacardRechargeFragment();
	}

	@Override
	public String getScreenName() {
		return getString(R.string.ga_datacard_recharge);
	}

	@Override
	public String getRechargeFor() {
		// Calling this also sets validationMode to 2, so the mode is only in effect after the
		// first call.
		validationMode = 2;
		return "datacard";
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		HomeFragment.dataCardHandler = this;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// A detached page is let go, unless a newer page has taken its place.
		if (HomeFragment.dataCardHandler == this)
			HomeFragment.dataCardHandler = null;
	}

	@Override
	public void onDataReceived(final HashMap data) {
		fillRechargeForm(data);
	}
}
