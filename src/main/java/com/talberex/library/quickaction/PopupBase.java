package com.talberex.library.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Owns the popup window; a touch outside the popup dismisses it.
 */
public class PopupBase {
	PopupWindow popupWindow;
	WindowManager windowManager;
	private View rootView;

	public PopupBase(Context context) {
		popupWindow = new PopupWindow(context);
		// Every touch on the window goes to this interceptor first; outside-touch dismissal rests
		// on it.
		popupWindow.setTouchInterceptor(new OutsideTouchListener(this));
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void setContentView(View root) {
		rootView = root;
		popupWindow.setContentView(root);
	}

	/**
	 * Sets up the window before it is shown: wraps the content, takes focus and receives outside
	 * touches. The background lets the back key and outside touches reach the window.
	 */
	protected void preShow() {
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// This reapplies the content, so the window carries the last view passed to
		// setContentView.
		popupWindow.setContentView(rootView);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		// Closes the window; PopupWindow then calls the listener set through setOnDismissListener.
		popupWindow.dismiss();
	}
}
