/*
 * Adds the welcome and login reply callbacks to ReplyListener.
 */
package com.talberex.www;

import com.talberex.www.utils.ReplyListener;

public interface WelcomeResultListener extends ReplyListener {
	
	public void onWelcomeResult(String result);
	
	public void onLoginResult(String result);
	
}
