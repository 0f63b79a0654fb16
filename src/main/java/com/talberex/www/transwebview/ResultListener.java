package com.talberex.www.transwebview;

import java.util.HashMap;

/**
 * Receives the amount text and parsed record of a "checkamt" request.
 */
public interface ResultListener {

	void onResult(String amountCharged, HashMap result);
}
