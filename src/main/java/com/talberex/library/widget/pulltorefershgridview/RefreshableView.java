package com.talberex.library.widget.pulltorefershgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Base of the pull-to-refresh views: a drag down while the content is at its top starts a refresh,
 * which shows a progress row above the content until onRefreshComplete.
 */
public abstract class RefreshableView extends LinearLayout {

	private OnRefreshListener onRefreshListener;
	private final ProgressBar header;
	private final int pullDistance;
	private float downY;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new ProgressBar(context);
		header.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// The header is child 0, so content added by subclasses sits below it.
		addView(header, params);
		// This is 60 dp in pixels; for example, a density of 2.0 gives a 120-pixel drag.
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	/**
	 * @return true when the content is scrolled to its top, so a drag down is a pull
	 */
	protected abstract boolean isReadyForPull();

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		// Only hides the progress row; call it once the refresh started through onRefresh is done.
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every gesture starts here, and the drag distance is measured from this point.
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The rest of the gesture is taken from the content once it has started a refresh.
			if (event.getY() - downY > pullDistance && isReadyForPull()) {
				header.setVisibility(View.VISIBLE);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every touch that reaches this view, including the rest of an intercepted drag.
		return true;
	}
}
