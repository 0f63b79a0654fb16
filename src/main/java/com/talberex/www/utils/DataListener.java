/*
 * Callback contract that takes one HashMap of received data.
 */
package com.talberex.www.utils;

import java.util.HashMap;

public interface DataListener {

	public void onDataReceived(HashMap data);
}
