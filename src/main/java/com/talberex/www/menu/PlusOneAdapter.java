/*
 * One-row adapter whose row holds a +1 button. Each time the row is drawn, the button is handed to
 * the context to be initialized, so the context must implement PlusOneBindingListener.
 */
package com.talberex.www.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.gms.plus.PlusOneButton;
import com.talberex.www.R;

public class PlusOneAdapter extends ArrayAdapter {

	Context context;
	int layoutResId;
	PlusOneBindingListener plusOneListener;

	public PlusOneAdapter(Context context, int layoutResourceId, String[] items) {
		super(context, layoutResourceId, items);

		this.layoutResId = layoutResourceId;
		this.context = context;
		// The cast happens at construction, so a context without the listener fails here rather
		// than at draw time.
		this.plusOneListener = (PlusOneBindingListener) context;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		if (row == null) {
			row = ((Activity) context).getLayoutInflater().inflate(layoutResId,
					parent, false);
		}

		// This runs for new and recycled rows alike, so the button is initialized again every time
		// the row is drawn.
		plusOneListener.bindPlusOneButton((PlusOneButton) row
				.findViewById(R.id.plus_one_button));

		return row;
	}
}
