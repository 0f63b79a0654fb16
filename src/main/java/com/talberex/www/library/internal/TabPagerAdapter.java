package com.talberex.www.library.internal;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talberex.library.viewpagerindicator.IconProvider;

/**
 * One page per title; the tab indicator shows each page's title and icon.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter implements IconProvider {

	private final String[] items;
	private final int[] icons;

	public TabPagerAdapter(FragmentManager fm, String[] items, int[] icons) {
		super(fm);
		this.items = items;
		this.icons = icons;
	}

	public String[] getTitles() {
		return items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return items[position];
	}

	@Override
	public int getIconResId(int index) {
		return icons[index];
	}
}
