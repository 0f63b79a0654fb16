/*
 * Receives the raw reply string of a passstring request from ServerRequestTask.
 */
package com.talberex.www.utils;

public interface ReplyListener {

	public boolean onReply(String code);

}
