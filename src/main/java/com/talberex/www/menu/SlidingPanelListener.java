package com.talberex.www.menu;

import android.view.View;

/**
 * Mirrors the sliding panel's open state onto the activity's action bar.
 */
class SlidingPanelListener extends com.talberex.www.library.internal.PanelSlideAdapter {
	final RechargeMainActivity activity;
	SlidingPanelListener(RechargeMainActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onPanelSlide(View view, float slideOffset) {
		
	}

	@Override
	public void onPanelOpened(View view) {
		// Opening sets a then b; closing clears them in the reverse order.
		activity.actionBar.a(true);
		activity.actionBar.b(true);
	}

	@Override
	public void onPanelClosed(View view) {
		activity.actionBar.b(false);
		activity.actionBar.a(false);
	}
}
