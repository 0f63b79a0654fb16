package com.talberex.www.utils;

/**
 * Receives the raw reply of a "passstring" request.
 */
public interface PasswordHandler {

	public boolean checkPassword(String code);

}
