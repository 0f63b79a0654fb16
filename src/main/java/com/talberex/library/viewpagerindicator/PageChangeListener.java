/*
 * Adds nothing to ViewPager.OnPageChangeListener and only gives it a local name.
 */
package com.talberex.library.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {}
