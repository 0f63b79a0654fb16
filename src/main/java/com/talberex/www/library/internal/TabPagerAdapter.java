/*
 * Fragment pager adapter whose page count, titles and tab icons all come from two parallel arrays
 * passed in at construction, while subclasses supply each page's fragment.
 */
package com.talberex.www.library.internal;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talberex.library.viewpagerindicator.IconProvider;

/**
 * One page per title; the tab indicator shows each page's title and icon.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter implements IconProvider {

	private final String[] titles;
	private final int[] icons;

	/**
	 * Both arrays are held as given; icons needs an entry for every title index, because
	 * getIconResId reads it at the same position.
	 */
	public TabPagerAdapter(FragmentManager fm, String[] titles, int[] icons) {
		super(fm);
		this.titles = titles;
		this.icons = icons;
	}

	public String[] getTitles() {
		return titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getIconResId(int index) {
		return icons[index];
	}
}
