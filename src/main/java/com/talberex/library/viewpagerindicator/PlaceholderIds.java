/*
 * A final class with no fields or methods.
 */
package com.talberex.library.viewpagerindicator;

public final class PlaceholderIds {
	}
