// Stand-in for the Android support library's ViewPager: a plain ViewGroup showing only its adapter's current page.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

	PagerAdapter adapter;
	int currentItem;
	int shownPosition = -1;
	Object shownItem;
	int offscreenPageLimit = 1;
	bx listener;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter newAdapter) {
		hideShownPage();
		if (adapter != null)
			adapter.viewPager = null;
		adapter = newAdapter;
		if (adapter != null)
			adapter.viewPager = this;
		showCurrentPage();
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setCurrentItem(int item) {
		if (adapter != null) {
			if (item >= adapter.getCount())
				item = adapter.getCount() - 1;
			if (item < 0)
				item = 0;
		}
		if (item == currentItem && shownPosition == item)
			return;
		boolean changed = item != currentItem;
		currentItem = item;
		showCurrentPage();
		if (changed && listener != null)
			listener.onPageSelected(item);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setOffscreenPageLimit(int limit) {
		offscreenPageLimit = limit;
	}

	public void setOnPageChangeListener(bx listener) {
		this.listener = listener;
	}

	// Drops the shown page and shows the adapter's current one again.
	void showCurrentPage() {
		hideShownPage();
		if (adapter == null || adapter.getCount() == 0)
			return;
		if (currentItem >= adapter.getCount())
			currentItem = adapter.getCount() - 1;
		shownPosition = currentItem;
		shownItem = adapter.instantiateItem(this, currentItem);
		requestLayout();
	}

	void hideShownPage() {
		if (adapter != null && shownItem != null)
			adapter.destroyItem(this, shownPosition, shownItem);
		shownItem = null;
		shownPosition = -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
		}
	}
}
