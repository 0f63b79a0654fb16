/*
 * A final class with no fields or methods.
 */
package com.talberex.library.quickaction;

public final class EmptyHolder {
}
