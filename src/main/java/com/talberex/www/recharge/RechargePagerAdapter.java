/*
 * Picks a fresh fragment by the tab title at index modulo the title count, ignoring case. "dth"
 * and "datacard" get their fragments, while "mobile" and any other title get the mobile one.
 */
package com.talberex.www.recharge;

import android.support.v4.app.Fragment;

import com.talberex.www.library.internal.TabPagerAdapter;

public class RechargePagerAdapter extends TabPagerAdapter {

    public RechargePagerAdapter(final android.support.v4.app.FragmentManager fm, final String[] titles, final int[] icons) {
        super(fm, titles, icons);
    }

    @Override
    public Fragment getItem(int index) {
        // With three titles, index 4 uses title 1.
        return getTitles()[index % getTitles().length].equalsIgnoreCase("mobile") ?
                MobileRechargeFragment.newInstance() : getTitles()[index % getTitles().length]
                .equalsIgnoreCase("dth") ? DthRechargeFragment.newInstance() :
                getTitles()[index % getTitles().length].equalsIgnoreCase("datacard") ?
                        DatacardRechargeFragment.newInstance() :
                        MobileRechargeFragment.newInstance();
    }

}
