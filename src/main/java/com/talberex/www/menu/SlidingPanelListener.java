/*
 * Action bar updates driven by the sliding panel: opening the panel turns on the home/up
 * affordance, and closing it turns that off.
 */
package com.talberex.www.menu;

import android.view.View;

class SlidingPanelListener extends com.talberex.www.library.internal.PanelSlideAdapter {
	final RechargeMainActivity activity;
	SlidingPanelListener(RechargeMainActivity activity)
	{
		this.activity = activity;
	}
	/**
	 * Positions between open and closed are ignored.
	 */
	@Override
	public void onPanelSlide(View view, float slideOffset) {
		
	}

	@Override
	public void onPanelOpened(View view) {
		// Opening sets display-home-as-up then home-button; closing clears them in the reverse order.
		activity.actionBar.setDisplayHomeAsUpEnabled(true);
		activity.actionBar.setHomeButtonEnabled(true);
	}

	@Override
	public void onPanelClosed(View view) {
		activity.actionBar.setHomeButtonEnabled(false);
		activity.actionBar.setDisplayHomeAsUpEnabled(false);
	}
}
