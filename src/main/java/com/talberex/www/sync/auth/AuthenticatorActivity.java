package com.talberex.www.sync.auth;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.PreferenceStore;

/**
 * A thin {@link AccountAuthenticatorActivity} that adds the app's account and
 * sets the result back to {@link AccountManager} before finishing self.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {

    /**
     * Add a new account to the AccountManager.
     *
     * @param context the host {@link Context}
     * @param accountName the new account's name.
     * @return the new account's name.
     */
    public static final String addAccount(Context context, String accountName) {
        // Create an Account of this app's account type
        Account account = new Account(accountName, "www.talberex.com");
        // Add to the AccountManager
        AccountManager mgr = AccountManager.get(context);
        // Added with no password and no user data; the boolean result is not checked.
        mgr.addAccountExplicitly(account, null, null);

        // Enable automatic syncing.
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);

        return accountName;
    }
    
    /**
     * Remove all {@link Account} instances from the {@link AccountManager}.
     *
     * @param context the host {@link Context}
     */
    public static final void removeAccounts(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts =
                accountManager.getAccountsByType("www.talberex.com");
        for (Account account : accounts) {
            // Removal is asynchronous; with no callback the loop does not wait for it to finish.
            accountManager.removeAccount(account, null, null);
        }
    }
    
    /**
     * Uses the stored user as the account name when logged in, otherwise the fixed app name.
     */
    protected void addAccountAndFinish() {
        SharedPreferences preferences = new PreferenceStore(this).getPreferences();

        String accountName = "Prepaid Topup App";
        if(preferences.getBoolean(getString(R.string.pref_loggedin), false))
        {
            // Falls back to the app name when no user is stored even though logged in.
            accountName = preferences.getString(getString(R.string.shared_user), "Prepaid Topup App");
        }
        // Add the account and account type, no password or user data
        addAccount(this, accountName);


                final Intent intent = new Intent();
                intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
                intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "www.talberex.com");
                // The result must be set before finish() so AccountManager receives the new
                // account.
                setAccountAuthenticatorResult(intent.getExtras());
                setResult(RESULT_OK, intent);
                AppUtils.showToast(this, R.string.message_auth_adding_successful);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // We can't always handle getting a new account (possibly because
        // another account already exists), so bail if we can't.
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts =
                accountManager.getAccountsByType("www.talberex.com");
        // Only one account of this type is allowed; an existing one ends the activity without
        // adding.
        if (accounts.length != 0) {
            // Can only handle one account at a time. Bail!
            AppUtils.showToast(this, R.string.message_auth_one_account);
            finish();
        } else {
            // Create the new account
            AppUtils.showToast(this, R.string.message_auth_adding_account);
            addAccountAndFinish();
        }
    }
}
