/*
 * DTH recharge page built on the base recharge form. It changes the number field's hint and
 * removes its drawables. It registers as HomeFragment.dthHandler while attached, and keeps the
 * operator map from onStatesReceived as the rules that onSubmit checks amounts and numbers
 * against.
 */
package com.talberex.www.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talberex.www.R;
import com.talberex.www.changepassword.HomeFragment;
import com.talberex.www.utils.AppUtils;

import java.util.HashMap;

public class DthRechargeFragment extends BaseRechargeFragment implements
		DthListener {

	HashMap operatorRules;

	public static DthRechargeFragment newInstance() {
		return new DthRechargeFragment();
	}

	@Override
	public String getScreenName() {
		return getString(R.string.ga_dth_recharge);
	}

	@Override
	public void onSubmit() {
		super.onSubmit();
		// Three checks run in order, and the transaction is prepared only if all pass. Any failure
		// re-enables the buttons, which would otherwise stay disabled after this submit attempt.
		if (AppUtils.validateRecharge(getActivity(), numberField,
				amountField, 1)) {
			if (validateForm()) {
				// operatorRules stays null until onStatesReceived has run, so these rules depend
				// on the operator list having arrived.
				if (AppUtils.validateByConfig(getActivity(), amountField,
						numberField, operatorId, operatorRules)) {
					prepareTransaction();
				} else {
					enableButtons();
				}
			} else {
				enableButtons();
			}
		} else {
			enableButtons();
		}
	}

	@Override
	public String getRechargeFor() {
		return "dth";
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// super.onCreateView must run first because it creates rootView and numberField.
		numberField.setHint(R.string.recharge_dthtext);
		numberField.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		return rootView;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		HomeFragment.dthHandler = this;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// A detached page is let go, unless a newer page has taken its place.
		if (HomeFragment.dthHandler == this)
			HomeFragment.dthHandler = null;
	}

	@Override
	public void onDataReceived(final HashMap data) {
		// Fills the number and selects the spinner entry whose operator id matches the one in the
		// data.
		numberField.setText((CharSequence) data
				.get(getString(R.string.rec_map_number)));
		operatorSpinner.setSelection(findSpinnerPosition(operatorSpinner,
				(String) data.get(getString(R.string.fav_map_operator_id))));
	}

	@Override
	public void onStatesReceived(HashMap operators) {
		super.onStatesReceived(operators);
		operatorRules = operators;
	}
}
