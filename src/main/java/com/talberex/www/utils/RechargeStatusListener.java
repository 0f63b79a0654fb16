/*
 * Receives the parsed map of a recstatus request from FormRequestTask.
 */
package com.talberex.www.utils;

import java.util.HashMap;

public interface RechargeStatusListener {

	public void onStatusReceived(HashMap status);
}
