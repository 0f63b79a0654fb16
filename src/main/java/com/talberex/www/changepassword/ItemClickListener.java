/*
 * Grid tap handler for favourites. It passes the tapped row's map to the host activity callback,
 * then tracks a recharge event labelled by that row's type index.
 */
package com.talberex.www.changepassword;

import android.view.View;
import android.widget.AdapterView;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;

import java.util.HashMap;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final FavouritesFragment fragment;
	
	ItemClickListener(final FavouritesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		
		fragment.callback.onDataReceived((HashMap<String, String>) fragment.favouriteList.items.get(position));
		
		int rechargeType = AppUtils.getMapTypeIndex(fragment.getActivity(), (HashMap<String, String>) fragment.favouriteList.items.get(position));
		
		// Index 0 gives the mobile label, 1 the DTH label, and any other value the datacard label.
		fragment.trackEvent(fragment.prefs, fragment.getString(R.string.ga_recharge)+" Favourite", ((rechargeType == 0) ? 
				R.string.ga_mobile_recharge : (rechargeType == 1) ? R.string.ga_dth_recharge : R.string.ga_datacard_recharge));
	}
};
