package com.talberex.www.sync.contacts;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Runs a full contact sync on the framework's worker thread using the static state held in
 * ContactsSyncHelper.
 */
public class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {
    ContentResolver resolver;

    public ContactsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        resolver = context.getContentResolver();
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        try {
            // reset lists
            ContactsSyncHelper.resetLists();
            // Load the contacts already synced by this app
            LinkedList rawContactIds = ContactsSyncHelper.loadRawContactIds(resolver);
            // Load the phone's contacts with a mobile number
            String raw_cids = rawContactIds.toString().replace("[", "").replace("]", "");
            // Looks for phone contacts with a mobile number, skipping raw contacts this app
            // already wrote.
            LinkedList phoneContactIds = ContactsSyncHelper.findPhoneContactIds(resolver, raw_cids);
            rawContactIds.clear();

            // compute what needs to be done
            ContactsSyncHelper.computeChanges(resolver, phoneContactIds);
            // computeChanges has already cleared this list; it is cleared again here.
            phoneContactIds.clear();
            // Runs after computeChanges because it reads toUpdate and adds to toDelete ahead of
            // the delete and insert steps.
            ContactsSyncHelper.collectChangedIds(resolver);
            // remove the contacts that needs to be deleted
            ContactsSyncHelper.deleteContacts(resolver, account);
            // insert contacts
            ContactsSyncHelper.insertContacts(resolver, account);
        } catch (Exception e) {
            // Any failure ends this sync, leaving the static lists in whatever state they reached;
            // it is reported as a soft error, so the framework retries, and the next sync resets
            // them.
            syncResult.stats.numIoExceptions++;
            e.printStackTrace();
        }
    }
}
