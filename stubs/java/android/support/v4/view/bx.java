// Stand-in for the Android support library's ViewPager.OnPageChangeListener (shrunk name).
package android.support.v4.view;

public interface bx {

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}
