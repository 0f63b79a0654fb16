/*
 * Requests focus for the touched view on press and release if it lacks focus; returning false
 * leaves the event to the view's own touch handling.
 */
package com.talberex.www.transwebview;

import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {
	final TransWebViewFragment fragment;

	TouchFocusListener(TransWebViewFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		return false;
	}
}
