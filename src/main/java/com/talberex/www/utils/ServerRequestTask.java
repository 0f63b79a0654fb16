/*
 * Posts form fields to a URL off the main thread through AppUtils.httpPost and returns the reply
 * as a raw string to the listener that requestType selects. welcome and entry requests are tried
 * once, and every other type retries while the reply is empty, up to three tries. Replies for
 * welcome, entry and auths reach their listener only if ActivityWelcome.isVisible is true at
 * dispatch time.
 */
package com.talberex.www.utils;

import android.os.AsyncTask;

import com.talberex.www.ActivityWelcome;

import java.util.ArrayList;

public class ServerRequestTask extends
		AsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		// Copies the varargs into an ArrayList[]; a parameter that is not an ArrayList makes the
		// copy throw ArrayStoreException.
		return requestWithRetry(java.util.Arrays.copyOf(params, params.length, ArrayList[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread after the request finishes, so listeners can update views.
		dispatchResult((String) result);
	}

	/* Server Communication variables and resources */
	String url;
	String requestType;

	ReplyListener replyListener;
	com.talberex.www.recharge.RechargeCallback operatorService;
	com.talberex.www.changepassword.ProfileCallback profileService;
	com.talberex.www.changepassword.VerificationService verificationService;
	com.talberex.www.WelcomeResultListener welcomeService;
	com.talberex.www.guest.ServerCallback guestService;

	public ServerRequestTask(String url, String requestType) {
		super();
		this.url = url;
		this.requestType = requestType;
	}

	protected String requestWithRetry(ArrayList... params) {
		// Starting with an empty string makes the retry loop run at least once.
		String result = "";

		if (requestType.equalsIgnoreCase("welcome")
				|| (requestType.equalsIgnoreCase("entry"))) {
			result = AppUtils.httpPost(url, params[0]);
		} else {
			int loops = 0;
			// Example: replies of "", "" and then "OK" stop after three tries with "OK", while
			// three empty replies return "". Any non-empty reply, even an error body, stops the
			// retries at once.
			while (result.equals("") && loops != 3) {
				result = AppUtils.httpPost(url, params[0]);
				loops++;
			}
		}

		return result;
	}

	public void setOperatorService(
			com.talberex.www.recharge.RechargeCallback operatorService) {
		this.operatorService = operatorService;
	}

	public void setProfileService(
			com.talberex.www.changepassword.ProfileCallback profileService) {
		this.profileService = profileService;
	}

	public void setVerificationService(
			com.talberex.www.changepassword.VerificationService verificationService) {
		this.verificationService = verificationService;
	}

	public void setWelcomeService(
			com.talberex.www.WelcomeResultListener welcomeService) {
		this.welcomeService = welcomeService;
	}

	public void setGuestService(
			com.talberex.www.guest.ServerCallback guestService) {
		this.guestService = guestService;
	}

	public void setReplyListener(ReplyListener replyListener) {
		this.replyListener = replyListener;
	}

	/**
	 * Only the setter matching requestType needs to have been called; a missing listener throws
	 * and the exception is printed.
	 */
	protected void dispatchResult(String result) {
		try {
			if (requestType.equalsIgnoreCase("passstring")) {
				replyListener.onReply(result);
			} else if (requestType.equalsIgnoreCase("profile")) {
				profileService.onReply(result);
			} else if (requestType.equalsIgnoreCase("getvcode")) {
				verificationService.onVerificationCodeReply(result);
			} else if (requestType.equalsIgnoreCase("getvstatus")) {
				verificationService.onVerificationStatusReply(result);
			} else if (requestType.equalsIgnoreCase("welcome")) {
				// Checked on the main thread at dispatch, so a reply that arrives after the
				// welcome screen is hidden is dropped.
				if (ActivityWelcome.isVisible)
					welcomeService.onWelcomeResult(result);
			} else if (requestType.equalsIgnoreCase("entry")) {
				if (ActivityWelcome.isVisible)
					welcomeService.onReply(result);
			} else if (requestType.equalsIgnoreCase("auths")) {
				if (ActivityWelcome.isVisible)
					welcomeService.onLoginResult(result);
			} else if (requestType.equalsIgnoreCase("auth")) {
				guestService.onAuthResult(result);
			} else if (requestType.equalsIgnoreCase("signup")) {
				guestService.onRegisterResult(result);
			} else if (requestType.equalsIgnoreCase("forgetpasswd")) {
				guestService.onForgotResult(result);
			} else if (requestType.equalsIgnoreCase("walletinfo")) {
				// walletinfo goes to verificationService and operatorupdate to operatorService, so
				// the matching setter must be called for these types too.
				verificationService.onReply(result);
			} else if (requestType.equalsIgnoreCase("operatorupdate")) {
				operatorService.onReply(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
