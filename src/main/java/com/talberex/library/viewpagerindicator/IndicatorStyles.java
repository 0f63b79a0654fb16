/*
 * Fixed style attribute ids; TabView passes the tab style as its default style attribute.
 */
package com.talberex.library.viewpagerindicator;

/**
 * Style attribute resource ids.
 */
public final class IndicatorStyles {

		public static final int vpiIconPageIndicatorStyle = 2130771968;
		public static final int vpiTabPageIndicatorStyle = 2130771969;
	}
