/*
 * Callback that takes a map of states in a single call.
 */
package com.talberex.www.utils;

import java.util.HashMap;

public interface StateListener {

	public void onStatesReceived(HashMap states);

}
