package com.talberex.www.transwebview;

import java.util.HashMap;

/**
 * Receives the reply message and the alternative amounts of a "checkamt" request.
 */
public interface ResultListener {

	void onResult(String message, HashMap amounts);
}
