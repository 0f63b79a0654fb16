package com.talberex.www.library.internal;

import android.view.View;

/**
 * Panel slide listener of {@link SlidingPaneLayout} whose callbacks do nothing; subclasses override
 * the ones they need.
 */
public class PanelSlideAdapter {

	/**
	 * SlidingPaneLayout passes only 1.0 (opened) or 0.0 (closed).
	 */
	public void onPanelSlide(View panel, float slideOffset) {
	}

	public void onPanelOpened(View panel) {
	}

	public void onPanelClosed(View panel) {
	}
}
