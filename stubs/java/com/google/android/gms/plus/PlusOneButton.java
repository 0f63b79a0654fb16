// Stand-in for Google Play services' PlusOneButton: a "+1" label that hands a view intent for its url to its listener.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a "+1" text label; clicks pass the listener a view intent for the url, doing nothing until
 * initialize sets both.
 */
public class PlusOneButton extends FrameLayout {

	public interface OnPlusOneClickListener {

		void onPlusOneClick(Intent intent);
	}

	String url;
	OnPlusOneClickListener listener;

	public PlusOneButton(Context context) {
		this(context, null);
	}

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView label = new TextView(context);
		label.setText("+1");
		label.setGravity(Gravity.CENTER);
		addView(label, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setClickable(true);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && url != null)
					listener.onPlusOneClick(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	public void initialize(String url, OnPlusOneClickListener listener) {
		this.url = url;
		this.listener = listener;
	}
}
