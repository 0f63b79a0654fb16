package com.talberex.www.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two panes: child 0 is the menu pane at its own width, child 1 the content at full width. Opening
 * moves the content right by the width of the menu pane and shows the pane; closing moves it back.
 */
public class SlidingPaneLayout extends ViewGroup {

	/**
	 * The layout starts closed.
	 */
	private boolean open;
	private PanelSlideAdapter panelSlideListener;

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPanelSlideListener(PanelSlideAdapter listener) {
		panelSlideListener = listener;
	}

	/**
	 * Opens the pane.
	 */
	public void openPane() {
		setOpen(true);
	}

	/**
	 * Closes the pane.
	 */
	public void closePane() {
		setOpen(false);
	}

	/**
	 * @return true while the pane is open
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * @return true, the content always slides over the pane
	 */
	public boolean isSlideable() {
		return true;
	}

	private void setOpen(boolean open) {
		// Without a change there are no callbacks, so repeated open or close calls are ignored.
		if (this.open == open) {
			return;
		}
		this.open = open;
		applyState();
		// The callbacks need both panes; with fewer children only the flag changes.
		if (panelSlideListener != null && getChildCount() > 1) {
			// The callbacks get the content (child 1), not the menu pane.
			View panel = getChildAt(1);
			panelSlideListener.onPanelSlide(panel, open ? 1.0f : 0.0f);
			if (open) {
				panelSlideListener.onPanelOpened(panel);
			} else {
				panelSlideListener.onPanelClosed(panel);
			}
		}
	}

	// The pane width is known only after measuring, so this runs again on every layout.
	private void applyState() {
		if (getChildCount() > 1) {
			View pane = getChildAt(0);
			pane.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
			// Example: a 240-pixel pane moves the content 240 pixels right when open.
			getChildAt(1).setTranslationX(open ? pane.getMeasuredWidth() : 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The layout takes the whole size its parent offers.
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == 0) {
				// The pane keeps its own layout width, such as a fixed size or wrap_content,
				// within the full width.
				child.measure(getChildMeasureSpec(exactWidth, 0, child.getLayoutParams().width), exactHeight);
			} else {
				// Any later child fills the whole layout.
				child.measure(exactWidth, exactHeight);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child sits at the top left; the open offset is a translation, not a layout
			// position.
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		applyState();
	}
}
