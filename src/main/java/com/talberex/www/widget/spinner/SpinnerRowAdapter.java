/*
 * Lets ArrayAdapter inflate or reuse the row and drop-down views, then overwrites their text with
 * the SpinnerItem name in place of the toString text ArrayAdapter would show.
 */
package com.talberex.www.widget.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows SpinnerItem names; without a text view id the row layout itself must be the TextView.
 */
public class SpinnerRowAdapter extends ArrayAdapter {

	private final int textViewId;

	public SpinnerRowAdapter(Context context, int layout, List items) {
		this(context, layout, 0, items);
	}

	public SpinnerRowAdapter(Context context, int layout, int textViewId, List items) {
		super(context, layout, textViewId, items);
		this.textViewId = textViewId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return showName(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return showName(position, super.getDropDownView(position, convertView, parent));
	}

	private View showName(int position, View row) {
		// With id 0 the row itself is cast to TextView, the same rule ArrayAdapter applies to a
		// zero field id.
		TextView text = (TextView) (textViewId == 0 ? row : row.findViewById(textViewId));
		// Every item must be a SpinnerItem, or this cast fails.
		text.setText(((SpinnerItem) getItem(position)).getName());
		return row;
	}
}
