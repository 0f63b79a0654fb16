/*
 * Account authenticator whose only working operation is addAccount. It hands the system an Intent
 * for AuthenticatorActivity, carrying the caller's response object so the activity can report the
 * new account back. confirmCredentials returns null, and every other operation throws
 * UnsupportedOperationException.
 */
package com.talberex.www.sync.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A custom {@link AbstractAccountAuthenticator}.
 * The addAccount method launches {@link AuthenticatorActivity} to add the account.
 */
public class SyncAccountAuthenticator extends AbstractAccountAuthenticator {

	/**
	 * Used only to build the Intent that targets AuthenticatorActivity.
	 */
	private final Context context;    

    public SyncAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
    	    String authTokenType, String[] requiredFeatures, Bundle options) {
    	//Create an Intent, sets it to the AuthenticatorActivity, and returns it
    	final Intent intent = new Intent(context, AuthenticatorActivity.class);
    	// AuthenticatorActivity is an AccountAuthenticatorActivity, which reads this response and
    	// uses it to deliver the result it sets.
    	intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

    	final Bundle bundle = new Bundle();
    	// Returning KEY_INTENT instead of an account result makes AccountManager start that
    	// activity to finish adding the account.
    	bundle.putParcelable(AccountManager.KEY_INTENT, intent);
    	return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
            Bundle options) {
        // Performs no credential check.
        return null;
    }
    
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Operations from here on are unsupported.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
            String[] features) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

}
