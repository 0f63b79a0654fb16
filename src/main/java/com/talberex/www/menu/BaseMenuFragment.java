/*
 * Abstract left-hand menu that builds a sectioned ListView of icon-and-title rows and passes taps
 * to its host activity. The lifecycle order matters. onAttach registers the fragment with the host
 * RechargeMainActivity and casts the host to MenuSelectionListener. onViewCreated finds the list
 * and sets the click listener. onActivityCreated creates the SectionedAdapter. Subclasses add
 * their own sections after that and then call populateMenu, which appends the shared sections and
 * sets the adapter on the list. The activity's selection and refresh calls reach the adapter
 * through MenuFragmentCallbacks.
 */
package com.talberex.www.menu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;

public abstract class BaseMenuFragment extends Fragment implements
		MenuFragmentCallbacks {
	/**
	 * MenuItemClickListener reads this, menuList and selectionListener directly; it is null until
	 * onActivityCreated runs.
	 */
	SectionedAdapter sectionedAdapter;

	ListView menuList;

	MenuSelectionListener selectionListener;

	/**
	 * Created only when Play services are available, and populateMenu adds it only under the same
	 * check.
	 */
	PlusOneAdapter plusOneAdapter;

	@Override
	public void selectDefaultItem() {
		sectionedAdapter.setSelectedPosition(1);
	}

	/**
	 * Each call appends one section whose rows use row_menu_item, so the order of calls is the
	 * order of sections on screen.
	 */
	protected final void addMenuSection(String title, MenuEntry[] items) {
		sectionedAdapter.addSection(title,
				new MenuItemAdapter(getActivity(), R.layout.row_menu_item, items));
	}

	@Override
	public void selectItem(int pos) {
		sectionedAdapter.setSelectedPosition(pos);
	}

	@Override
	public void refreshMenu() {
		sectionedAdapter.notifyDataSetChanged();
	}

	// Creates the sectioned adapter once the host activity exists.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sectionedAdapter = new SectionedAdapter(getActivity());
	}

	// Inflates the menu list layout.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		return inflater.inflate(R.layout.menu_section, null);
	}

	// Registers this fragment and the selection listener with the host activity.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		((RechargeMainActivity) activity).menuFragment = this;

		// The host must implement MenuSelectionListener and be a RechargeMainActivity, or these
		// casts throw ClassCastException.
		selectionListener = (MenuSelectionListener) activity;

		if (AppUtils.isPlayServicesAvailable(getActivity())) {
			// The single empty string gives the +1 adapter exactly one row.
			plusOneAdapter = new PlusOneAdapter(getActivity(), R.layout.row_gplus,
					new String[] { "" });
		}
	}

	// Looks up the menu list and wires its click listener.
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		menuList = (ListView) view.findViewById(R.id.list_user_options);
		menuList.setOnItemClickListener(new MenuItemClickListener(this));
	}

	/**
	 * Subclasses call this after adding their own sections; it appends +1 (only with Play
	 * services), Share and Other Apps, in that order.
	 */
	protected final void populateMenu() {
		MenuEntry[] otherApps = new MenuEntry[] {
				new MenuEntry(R.drawable.zatse_icon, R.string.menu_zatse),
				new MenuEntry(R.drawable.zatse_icon,
						R.string.menu_delhiphonebook) };

		MenuEntry[] share = null;

		// Without Play services, a plain Google+ entry heads Share (4 rows); with them, Share has
		// 3 rows and the +1 button gets its own one-row section above it.
		if (!AppUtils.isPlayServicesAvailable(getActivity())) {
			share = new MenuEntry[] {
					new MenuEntry(R.drawable.google_icon, R.string.menu_gplus),
					new MenuEntry(R.drawable.rate_icon, R.string.menu_rate),
					new MenuEntry(R.drawable.icon_facebook,
							R.string.menu_facebook),
					new MenuEntry(R.drawable.icon_twitter, R.string.menu_twitter) };
		} else {
			share = new MenuEntry[] {
					new MenuEntry(R.drawable.rate_icon, R.string.menu_rate),
					new MenuEntry(R.drawable.icon_facebook,
							R.string.menu_facebook),
					new MenuEntry(R.drawable.icon_twitter, R.string.menu_twitter) };
		}

		if (AppUtils.isPlayServicesAvailable(getActivity())) {
			sectionedAdapter.addSection("+1", plusOneAdapter);
		}
		addMenuSection("Share", share);
		addMenuSection("Other Apps", otherApps);

		// The adapter is set last, so the list first appears with every section present.
		menuList.setAdapter(sectionedAdapter);
	}

	/**
	 * The click listener calls this before it reports each selection to the host.
	 */
	public abstract void restoreSectionedMenu();
}
