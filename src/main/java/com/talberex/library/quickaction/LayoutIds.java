/*
 * Fixed layout ids that QuickAction inflates for the popup and for each item row.
 */
package com.talberex.library.quickaction;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

	public static final int quickaction = 2130903083;
	public static final int quickaction_item = 2130903084;
}
