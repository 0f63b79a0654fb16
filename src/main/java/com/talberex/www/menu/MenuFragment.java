/*
 * Builds the slide-out menu. Its main list is the inherited sectionedAdapter, holding a "My
 * Account" section, and a separate profile list is swapped in and out by the user-options button.
 * onAttach registers this fragment as the host activity's refreshListener, and onCreate creates
 * the preference store that the later callbacks read. onViewCreated shows the stored user name and
 * email, onActivityCreated builds both adapters, and onResume and refresh() rewrite the wallet
 * row's title from the stored amount.
 */
package com.talberex.www.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talberex.www.R;
import com.talberex.www.utils.PreferenceStore;

public class MenuFragment
        extends BaseMenuFragment
        implements View.OnClickListener, RefreshListener {

    /**
     * Account section rows, kept in a field so the wallet title can be rewritten after the menu is
     * built.
     */
    MenuItemAdapter accountMenuAdapter;

    private final void buildAccountMenu() {
        MenuEntry[] accountItems = new MenuEntry[]{
                new MenuEntry(R.drawable.rechare_icon, R.string.menu_recharge_item),
                new MenuEntry(R.drawable.fav_new_icon, R.string.menu_favorite_item),
                new MenuEntry(R.drawable.wallet_icon, R.string.menu_wallet_item),
                new MenuEntry(R.drawable.transtion_icon, R.string.menu_transaction_item),
        };
        // getActivity() and getString() come from the superclass; this runs in onActivityCreated() after onCreate() has created
        // preferences.
        accountMenuAdapter = new MenuItemAdapter(getActivity(), R.layout.row_menu_item, accountItems);
        // Appends a header row and then the four account rows, so in the sectioned list the header
        // is position 0 and the recharge row is position 1.
        sectionedAdapter.addSection("My Account", accountMenuAdapter);
        populateMenu();
    }
    MenuItemAdapter profileMenuAdapter ;
    private final void buildProfileMenu ()
    {
        MenuEntry[] profileItems = new MenuEntry[] {
                new MenuEntry(R.drawable.profile_new_icon, R.string.menu_myprofile),
                new MenuEntry(R.drawable.tab_forgot_selected, R.string.menu_changepassword),
                new MenuEntry(R.drawable.logout_icon, R.string.menu_logout),

        };
        // Not added as a section; it only becomes visible when btn_user_options swaps it in as the
        // list's adapter.
        profileMenuAdapter = new MenuItemAdapter(getActivity(), R.layout.row_menu_item, profileItems);
    }
    PreferenceStore preferences ;
    private final void updateWalletAmount ()
    {
        // Refresh can arrive before onActivityCreated() builds the menu, so a missing adapter is skipped.
        if(accountMenuAdapter!=null) {
            // The amount is 0 when none is stored.
            Float amount = preferences.getPreferences().getFloat(getString(R.string.pref_wlt_amt), 0);
            // The amount is rounded to a whole number, e.g. 149.6 is shown as "Wallet (Rs.150)".
            accountMenuAdapter.setWalletTitle("Wallet (Rs." + Math.round(amount) + ")");
            accountMenuAdapter.notifyDataSetChanged();
            // The list shows the sectioned adapter, which wraps the account adapter, so both are
            // notified.
            sectionedAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void restoreSectionedMenu() {
        // Only swaps back when the profile rows are showing; if the sectioned menu is already
        // shown, nothing changes.
        if(menuList.getAdapter().equals(profileMenuAdapter))
        {
            menuList.setAdapter(sectionedAdapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a RechargeMainActivity, or the cast below throws ClassCastException
        // when the fragment registers itself as refreshListener.
        super.onAttach(activity);
        ((RechargeMainActivity)activity).refreshListener = this ;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.loginScreen).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_user_options).setOnClickListener(this);
        final String defaultUserName = "User Name";
        final String defaultUserEmail = "User Email";

        String userName = preferences.getPreferences().getString(getString(R.string.pref_username), "");
        String displayName = defaultUserName;
        try {
            // Drops the first seven characters and the last one, e.g. a 12-character value shows
            // characters 7 to 10; an empty or too short value throws, and "User Name" stays.
            displayName = userName.substring(7, userName.length() - 1);
        } catch (Exception ex) {
        }
        String userEmail = preferences.getPreferences().getString(getString(R.string.shared_user), defaultUserEmail);
        TextView tv = (TextView) view.findViewById(R.id.user_details);
        tv.setText(displayName + "\n " + userEmail);
        tv.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferences = new PreferenceStore(getActivity());
    }

    @Override
    public void refresh() {
        updateWalletAmount();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        buildAccountMenu();
        buildProfileMenu();
    }

    @Override
    public void onResume() {
        // Wallet amount is refreshed before super.onResume().
        updateWalletAmount();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.user_details:
                // Position 0 is the header row, so no account row matches it and the highlight is
                // cleared.
                selectionListener.onMenuItemSelected(R.string.menu_myprofile);
                if(menuList.getAdapter().equals(sectionedAdapter))
                {
                    sectionedAdapter.setSelectedPosition(0);
                }
                    return;
            // Each tap toggles the list between the profile rows and the sectioned account menu.
            case R.id.btn_user_options:
                if(menuList.getAdapter().equals(profileMenuAdapter))
                {
                    menuList.setAdapter(sectionedAdapter);
                }
                else
                {
                    menuList.setAdapter(profileMenuAdapter);
                }
                return;
        }
    }
    
}
