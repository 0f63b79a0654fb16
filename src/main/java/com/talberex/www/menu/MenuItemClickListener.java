/*
 * Handles taps on the menu list. It marks a row selected, lets the fragment restore its menu, then
 * reports the tapped row's title resource to the host, which picks the screen from it.
 */
package com.talberex.www.menu;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final BaseMenuFragment fragment;

	MenuItemClickListener(BaseMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// When the list shows some other adapter, the sectioned selection is reset to 0 instead of
		// taking the tapped position.
		if (fragment.menuList.getAdapter().equals(fragment.sectionedAdapter)) {
			fragment.sectionedAdapter.setSelectedPosition(position);
		} else {
			fragment.sectionedAdapter.setSelectedPosition(0);
		}

		// The row at the position must be a MenuEntry, or this cast throws.
		MenuEntry item = (MenuEntry) fragment.menuList
				.getItemAtPosition(position);

		// This runs before the host is notified.
		fragment.restoreSectionedMenu();

		fragment.selectionListener.onMenuItemSelected(item.titleRes);
	}
}
