/*
 * Fixed view ids that QuickAction looks up in its inflated popup and row layouts.
 */
package com.talberex.library.quickaction;

/**
 * View id resources.
 */
public final class ViewIds {

	public static final int iv_icon = 2131230908;
	public static final int scroller = 2131230906;
	public static final int tracks = 2131230907;
	public static final int tv_title = 2131230909;
}
