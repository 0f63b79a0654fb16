/*
 * Callback that receives the position of a selected item.
 */
package com.talberex.library.quickaction;

public interface OnItemSelectedListener {

	public void onItemSelected(int position);
}
