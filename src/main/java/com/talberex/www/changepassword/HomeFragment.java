/*
 * Hosts the recharge tabs in a ViewPager and sends a favourite's data to the matching tab. On
 * attach it registers itself with the RechargeMainActivity host. onDataReceived picks a handler by
 * the map's type index and moves both the pager and the tab indicator to that page. The static
 * handlers are read here but never assigned in this class, so each must be set before data of its
 * type arrives.
 */
package com.talberex.www.changepassword;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talberex.library.viewpagerindicator.TabPageIndicator;
import com.talberex.www.R;
import com.talberex.www.menu.RechargeMainActivity;
import com.talberex.www.recharge.ContactsListener;
import com.talberex.www.recharge.DatacardListener;
import com.talberex.www.recharge.DthListener;
import com.talberex.www.recharge.RechargePagerAdapter;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.TabConfig;

import java.util.HashMap;

public class HomeFragment extends Fragment implements RechargeListener {

	public static ContactsListener mobileHandler;
	ViewPager pager;
	public static DthListener dthHandler;
	public static DatacardListener dataCardHandler;
	TabPageIndicator tabIndicator;
	 FragmentPagerAdapter pagerAdapter;
	TabConfig tabConfig;
	
	/**
	 * The type index is also the page index: index 1 goes to dthHandler and shows page 1. An index
	 * outside 0 to 2 calls no handler but is still passed to the pager and indicator.
	 */
	private void dispatchRecharge(HashMap<String, String> dataMap) {
		
		int rechargeType = AppUtils.getMapTypeIndex(getActivity(), dataMap);
		
		switch(rechargeType) {
				
				case 0:
					
					mobileHandler.onDataReceived(dataMap);
					
					break;
					
					case 1:
					
					dthHandler.onDataReceived(dataMap);
					
					break;
					
					case 2:
					
					dataCardHandler.onDataReceived(dataMap);
					
					break;
		}
		
		pager.setCurrentItem(rechargeType);
		tabIndicator.setCurrentItem(rechargeType);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		return inflater.inflate(R.layout.activity_home, container, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		// After the base call, the host, which must be a RechargeMainActivity or the cast throws,
		// gets a reference to this fragment.
		super.onAttach(activity);
		((RechargeMainActivity) activity).rechargeFragment = this;
	};
	
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		
		super.onViewCreated(rootView, savedInstanceState);
		
		((TextView) rootView.findViewById(R.id.menu)).setVisibility(View.GONE);
		tabConfig = new TabConfig();
		
		// Uses the child fragment manager because the tab pages are nested inside this fragment.
		pagerAdapter = new RechargePagerAdapter(getChildFragmentManager(), tabConfig.getTabNames(), tabConfig.getTabIcons());
		
		pager = (ViewPager) rootView.findViewById(R.id.pager);
			// A limit of 3 keeps up to three pages on each side alive, so tab pages keep their
			// state while swiping.
			pager.setOffscreenPageLimit(3);
			pager.setAdapter(pagerAdapter);
			
		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
			// The pager gets its adapter before the indicator is bound, since the indicator reads
			// the pages from it.
			tabIndicator.setViewPager(pager);
		
		pagerAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged(); 
	}
	
	/**
	 * Entry point for the host; the raw map is passed on without checks.
	 */
	@Override
	public void onDataReceived(HashMap dataMap) {
		 
		dispatchRecharge(dataMap);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
}
