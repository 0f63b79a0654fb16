// Stand-in for the Android support library's PagerAdapter: the page source of the stand-in ViewPager.
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {

	ViewPager viewPager;

	public abstract int getCount();

	public CharSequence getPageTitle(int position) {
		return null;
	}

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object item);

	public void notifyDataSetChanged() {
		if (viewPager != null)
			viewPager.showCurrentPage();
	}
}
