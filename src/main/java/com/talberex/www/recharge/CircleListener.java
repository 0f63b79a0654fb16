/*
 * Callback that hands over a received map of circles.
 */
package com.talberex.www.recharge;

import java.util.HashMap;

public interface CircleListener {
	public void onCirclesReceived(HashMap params);
}
