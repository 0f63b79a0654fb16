/*
 * Dismisses the given popup's window when a touch lands outside it. It consumes that event and
 * returns false for every other touch so they pass through.
 */
package com.talberex.library.quickaction;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {

	final PopupBase popup;

	OutsideTouchListener(PopupBase popupBase) {
		super();
		this.popup = popupBase;
	}

	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

			popup.popupWindow.dismiss();

			return true;
		}
		return false;
	}

}
