/*
 * Menu for users who are not logged in. It adds a "My Account" section with recharge, login,
 * register, forgot-password and wallet-password entries, then the shared sections from
 * populateMenu.
 */
package com.talberex.www.menu;

import android.os.Bundle;

import com.talberex.www.R;

public class GuestMenuFragment extends BaseMenuFragment {

	/**
	 * Left empty, so a click in the guest menu has no restore step before it is reported.
	 */
	@Override
	public void restoreSectionedMenu() {
	}

	private final void buildAccountMenu() {
		MenuEntry[] items = new MenuEntry[] {

		new MenuEntry(R.drawable.rechare_icon, R.string.menu_recharge_item),

		new MenuEntry(R.drawable.profile_new_icon, R.string.menu_login),

		new MenuEntry(R.drawable.register_new_icon, R.string.menu_register),

		new MenuEntry(R.drawable.tab_forgot_selected, R.string.menu_forgot),

		new MenuEntry(R.drawable.wallet_icon, R.string.menu_getwalletpass) };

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
