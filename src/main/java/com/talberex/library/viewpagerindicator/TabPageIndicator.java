package com.talberex.library.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs, one per page of a {@link ViewPager}; tapping a tab shows its page and the tab of
 * the shown page is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageChangeListener {

	View.OnClickListener onTabClickListener;
	ViewPager viewPager;
	boolean pendingSelection;
	LinearLayout tabLayout;
	OnTabReselectedListener tabReselectedListener;
	/**
	 * Widest a tab may measure; -1 means no limit. Set from the indicator's own width in onMeasure.
	 */
	int maxTabWidth;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		// The tabs live in one horizontal row that may grow wider than the indicator and then
		// scrolls.
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An exact width lets the tabs share the whole row.
		setFillViewport(widthMode == MeasureSpec.EXACTLY);
		final int childCount = tabLayout.getChildCount();
		// Examples: a width of 400 with three or more tabs gives a limit of 160 (40%), and with
		// two tabs 200. One tab, or an unspecified width, means no limit.
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			maxTabWidth = childCount > 2 ? (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f)
					: MeasureSpec.getSize(widthMeasureSpec) / 2;
		} else {
			maxTabWidth = -1;
		}
		// The limit is set before super.onMeasure measures the tabs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any page-change listener already set on the pager.
		view.setOnPageChangeListener(this);
		// Builds the tabs at once, so the pager must already have its adapter.
		notifyDataSetChanged();
	}

	/**
	 * Builds the tabs again from the pager's adapter: one tab per page, with the page title and,
	 * when the adapter is an {@link IconProvider}, its icon on the left.
	 */
	public void notifyDataSetChanged() {
		// Every tab is rebuilt, so call this again after the adapter's page count or titles
		// change.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TabView tabView = new TabView(this, getContext());
			tabView.index = i;
			tabView.setFocusable(true);
			tabView.setOnClickListener(new TabClickListener(this));
			// A null title shows as an empty tab label.
			tabView.setText(title == null ? "" : title);
			if (adapter instanceof IconProvider) {
				tabView.setCompoundDrawablesWithIntrinsicBounds(((IconProvider) adapter).getIconResId(i), 0, 0, 0);
			}
			// Width 0 with weight 1 makes the tabs share the row equally when it fills the
			// viewport.
			tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// The selection follows the pager's current page.
		selectTab(viewPager.getCurrentItem());
		requestLayout();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		// The tab is selected at once instead of waiting for onPageSelected.
		selectTab(item);
	}

	private void selectTab(int item) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			// At most one tab is selected; an index out of range leaves none selected.
			tabLayout.getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
