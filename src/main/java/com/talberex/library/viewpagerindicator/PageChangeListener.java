package com.talberex.library.viewpagerindicator;

import android.support.v4.view.bx;

/**
 * Adds no methods of its own.
 */
public interface PageChangeListener extends bx {}
