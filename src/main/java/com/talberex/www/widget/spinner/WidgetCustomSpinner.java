/*
 * A Spinner that adds no behaviour of its own: both constructors pass straight through to
 * Spinner's.
 */
package com.talberex.www.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class WidgetCustomSpinner extends Spinner {

	public WidgetCustomSpinner(Context context) {
		super(context);
	}

	public WidgetCustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
