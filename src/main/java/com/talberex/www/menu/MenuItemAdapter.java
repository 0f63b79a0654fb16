/*
 * Draws MenuEntry rows as one TextView that shows the title text with the icon on its left. New
 * rows are inflated from the given layout, and recycled rows reuse the TextView kept in their tag.
 * The wallet entry is the only row whose text comes from a field instead of its resource.
 */
package com.talberex.www.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talberex.www.R;

public class MenuItemAdapter extends ArrayAdapter {

	Context context;
	int layoutResId;
	MenuEntry items[] = null;
	String walletTitle;

	public MenuItemAdapter(Context context, int layoutResourceId,
			MenuEntry[] items) {
		super(context, layoutResourceId, items);

		this.layoutResId = layoutResourceId;
		this.context = context;
		this.items = items;
	}

	public void setWalletTitle(String title) {
		walletTitle = title;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		TextView textView = null;
		View view = null;

		// A fresh row stores its title TextView as its tag, so recycled rows skip findViewById;
		// the context must be an Activity for the inflater cast.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			view = inflater.inflate(layoutResId, parent, false);

			textView = (TextView) view.findViewById(R.id.txtTitle);

			view.setTag(textView);
		} else {
			textView = (TextView) row.getTag();
			view = row;

		}

		// Position indexes the constructor's array directly.
		MenuEntry menuItem = items[position];

		// The wallet row shows walletTitle instead of its string resource, so walletTitle must be
		// set before the row is drawn.
		if (menuItem.titleRes == R.string.menu_wallet_item) {
			textView.setText(walletTitle);
		} else {
			textView.setText(menuItem.titleRes);
		}

		// The zeros mean no top, right or bottom drawable.
		textView.setCompoundDrawablesWithIntrinsicBounds(menuItem.iconRes, 0,
				0, 0);

		return view;
	}
}
