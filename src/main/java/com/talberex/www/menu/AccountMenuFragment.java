package com.talberex.www.menu;

import android.os.Bundle;

import com.talberex.www.R;

/**
 * Guest menu that lists the recharge and account items ahead of the shared sections.
 */
public class AccountMenuFragment extends BaseMenuFragment {

	@Override
	public void resetSelection() {
	}

	private final void buildAccountMenu() {
		MenuItem2[] items = new MenuItem2[] {

		new MenuItem2(R.drawable.rechare_icon, R.string.menu_recharge_item),

		new MenuItem2(R.drawable.profile_new_icon, R.string.menu_login),

		new MenuItem2(R.drawable.register_new_icon, R.string.menu_register),

		new MenuItem2(R.drawable.tab_forgot_selected, R.string.menu_forgot),

		new MenuItem2(R.drawable.wallet_icon, R.string.menu_getwalletpass) };

		addMenuSection("My Account", items);

		populateMenu();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built here because the sectioned adapter only exists after super.onActivityCreated has run.
		buildAccountMenu();
	}

}
