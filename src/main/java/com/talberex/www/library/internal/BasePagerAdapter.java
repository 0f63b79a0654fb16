package com.talberex.www.library.internal;

import android.support.v4.app.Fragment;
import android.support.v4.app.aa;
import android.support.v4.app.p;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are fragments: a page is shown or hidden rather than destroyed, so each
 * page fragment keeps its state.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	final p fragmentManager;
	Fragment[] pages;

	public BasePagerAdapter(p fm) {
		fragmentManager = fm;
	}

	public abstract Fragment pageFragment(int index);

	private static String pageTag(ViewGroup container, int position) {
		return "android:switcher:" + container.getId() + ":" + position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = pages == null ? fragmentManager.a(pageTag(container, position)) : pages[position];
		aa transaction = fragmentManager.a();
		if (fragment == null) {
			pages = new Fragment[getCount()];
			// Every page is added on the first call and all but the requested one are hidden, so
			// all pages stay alive (and keep their handlers registered) while another one shows.
			for (int i = 0; i < getCount(); i++) {
				Fragment page = pages[i] = pageFragment(i);
				transaction.a(container.getId(), page, pageTag(container, i));
				if (i == position) {
					fragment = page;
				} else {
					transaction.b(page);
				}
			}
		} else {
			transaction.c(fragment);
		}
		transaction.a();
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object item) {
		fragmentManager.a().b((Fragment) item).a();
	}

	public void refreshPages() {
		notifyDataSetChanged();
	}
}
