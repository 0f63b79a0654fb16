package com.talberex.www;

import com.talberex.www.utils.PasswordHandler;

/**
 * Callbacks for server replies to the entry and login requests on the welcome screen.
 */
public interface WelcomeResultListener extends PasswordHandler {
	
	public void onEntryResult(String result);
	
	public void onLoginResult(String result);
	
}
