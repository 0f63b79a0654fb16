/*
 * Returns an icon resource id for the given index.
 */
package com.talberex.library.viewpagerindicator;

public interface IconProvider {
    int getIconResId(int index);
}
