package com.talberex.library.widget.pulltorefershgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid that refreshes when pulled down from its top. The grid attributes of the layout element
 * (columns, spacing) apply to the inner grid.
 */
public class PullToRefreshGridView extends RefreshableView {

	private final GridView gridView;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridView = new GridView(context, attrs);
		// The id and visibility from the layout belong to this view, not to the inner grid.
		gridView.setId(android.R.id.list);
		gridView.setVisibility(View.VISIBLE);
		// Height 0 with weight 1 lets the grid take whatever height the header leaves.
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	@Override
	protected boolean isReadyForPull() {
		// An empty grid is always ready. Otherwise the first row must be showing and not scrolled
		// under the top padding.
		return gridView.getChildCount() == 0 || (gridView.getFirstVisiblePosition() == 0
				&& gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		// The adapter goes to the inner grid, not to this layout.
		gridView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}
}
