/*
 * Works out and applies the changes that keep the sync account's raw contacts, tagged with the
 * app's custom mimetype, in step with the phone's contacts that have a mobile-like number.
 * ContactsSyncAdapter calls resetLists, loadRawContactIds, findPhoneContactIds, computeChanges,
 * collectChangedIds, deleteContacts and insertContacts in that order. Each step reads static lists
 * that earlier steps filled, so reordering them leaves a list null or stale. Contact ids are split
 * into toDelete, toInsert and toUpdate, and each successful delete feeds toInsert, so a changed
 * contact is removed and rebuilt from the phone's current data. Id lists reach SQL clauses as
 * comma-joined text taken from LinkedList.toString.
 */
package com.talberex.www.sync.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.talberex.www.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ContactsSyncHelper {
    /**
     * Contact ids that already have app rows with a matching name. resetLists empties it, and
     * because computeChanges hands the same list object to toUpdate, it is also emptied when
     * collectChangedIds clears toUpdate.
     */
    static LinkedList knownContacts;
    /**
     * Contact ids whose app-created raw contacts must be removed: loadRawContactIds and
     * collectChangedIds add to it, computeChanges merges it, and deleteContacts drains it.
     */
    static LinkedList toDelete;
    /**
     * Contact ids to build from phone data; computeChanges first sets it, so deleteContacts, which
     * appends to it, must run after computeChanges.
     */
    static LinkedList toInsert;
    /**
     * Known contact ids still on the phone and not marked for deletion; collectChangedIds reads
     * and clears it.
     */
    static LinkedList toUpdate;

    /**
     * Retrieve known contacts
     *
     * @return the raw contact ids of the entries created by this app
     */
    public static LinkedList loadRawContactIds(ContentResolver resolver) {
        Uri contentUri = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.DATA4};
        // Only the app's own custom-mimetype rows match: DATA1 holds the stored number and DATA4
        // the name written at insert time.
        String selection = ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/vnd.com.talberex.www.mobile'";
        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor mCursor = resolver.query(contentUri, projection, selection, selectionArgs, sortOrder);
        // For an empty cursor isAfterLast is true, so the loop below runs zero times.
        mCursor.moveToFirst();
        String contact_id;
        String number;
        String raw_contact_id;
        String displayName;
        String suppliedName;

        int i_contact_id = mCursor.getColumnIndexOrThrow(projection[0]);
        int i_number = mCursor.getColumnIndexOrThrow(projection[1]);
        int i_raw_contact_id = mCursor.getColumnIndexOrThrow(projection[2]);
        int i_display_name = mCursor.getColumnIndexOrThrow(projection[3]);
        int i_supplied_name = mCursor.getColumnIndexOrThrow(projection[4]);

        // numbers and knownContacts grow together, so numbers.get(i) pairs with
        // knownContacts.get(i); this holds only because resetLists leaves knownContacts empty
        // first.
        LinkedList numbers = new LinkedList();
        LinkedList raw_contact_ids = new LinkedList();
        while (!mCursor.isAfterLast()) {
            contact_id = mCursor.getString(i_contact_id);
            number = mCursor.getString(i_number);
            raw_contact_id = mCursor.getString(i_raw_contact_id);
            displayName = mCursor.getString(i_display_name);
            suppliedName = mCursor.getString(i_supplied_name);
            // Every app row's raw id is returned, even rows marked for deletion, so the phone
            // query that uses this list excludes all of the app's own raw contacts.
            raw_contact_ids.add(raw_contact_id);

            int position;
            // If the contact's current display name differs from the stored name (case ignored),
            // the contact was renamed, so the whole contact is queued for deletion and later
            // rebuilt.
            if (!displayName.equalsIgnoreCase(suppliedName)) {
                toDelete.add(contact_id);
                mCursor.moveToNext();
                continue;
            }
            // A number already seen for the same contact id is a duplicate row. For example, rows
            // (7, "5550109999") and (7, "5550109999") send 7 to toDelete on the second row.
            if (numbers.contains(number)) {
                position = numbers.indexOf(number);
                if (contact_id.equalsIgnoreCase((String) knownContacts.get(position))) {
                    toDelete.add(contact_id);
                    mCursor.moveToNext();
                    continue;
                }
            }
            knownContacts.add(contact_id);
            numbers.add(number);
            mCursor.moveToNext();
        }
        mCursor.close();
        toDelete = AppUtils.uniqueList(toDelete);
        raw_contact_ids = AppUtils.uniqueList(raw_contact_ids);
        // removeAll drops every occurrence, so a contact marked by any one of its rows leaves
        // knownContacts even if its other rows matched.
        knownContacts.removeAll(toDelete);
        knownContacts = AppUtils.uniqueList(knownContacts);
        return raw_contact_ids;
    }

    /**
     * Retrieve all mobile no
     *
     * @return the contact ids of the phone contacts with a valid mobile number
     */
    public static LinkedList findPhoneContactIds(ContentResolver resolver, String raw_cids) {
        // The SQL length test counts punctuation too, so the digit count is checked again below.
        Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

        // raw_cids goes straight into the clause, so it must be a comma-separated id list such as
        // "12, 15".
        String selection = "length(" + projection[0] + ")>9" +
                " AND " + ContactsContract.Data.RAW_CONTACT_ID + " NOT IN (" + raw_cids + ")";
        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor mCursor = resolver.query(contentUri, projection, selection, selectionArgs, sortOrder);
        mCursor.moveToFirst();

        String contact_id;
        String number;
        int i_number = mCursor.getColumnIndexOrThrow(projection[0]);
        int i_contact_id = mCursor.getColumnIndexOrThrow(projection[1]);

        LinkedList ids = new LinkedList();
        while (!mCursor.isAfterLast()) {
            number = mCursor.getString(i_number);
            // Strips all non-digits, e.g. "+1 (555) 010-9999" becomes "15550109999". "12-34-56-78"
            // passed the SQL test with 11 characters but has only 8 digits, so it is skipped here.
            number = number.replaceAll("[^0-9]+", "");
            if (number.length() > 9) {
                contact_id = mCursor.getString(i_contact_id);
                // Numbers longer than 10 digits keep their last 10, so "15550109999" becomes
                // "5550109999"; only this form is tested.
                if (number.length() > 10) {
                    int idx = number.length();
                    number = number.substring(idx - 10, idx);
                }
                if (AppUtils.isMobileNumber(number)) {
                    // A contact with several qualifying numbers is added once per number before
                    // the final AppUtils.uniqueList call.
                    ids.add(contact_id);
                }
            }
            mCursor.moveToNext();
        }
        mCursor.close();
        return AppUtils.uniqueList(ids);
    }

    /**
     * Only these two lists are reset, because computeChanges replaces toInsert and toUpdate
     * wholesale. This must run before loadRawContactIds, which adds to both lists without null
     * checks.
     */
    public static void resetLists() {
        toDelete = new LinkedList();
        knownContacts = new LinkedList();
    }

    /**
     * Delete contacts from Contact List
     */
    public static void deleteContacts(ContentResolver resolver, Account account) {
        ArrayList ops;
        Iterator it = toDelete.iterator();
        ContentProviderOperation.Builder builder;
        String contactId;
        String whereClause;
        String[] whereParams;
        while (it.hasNext()) {
            contactId = (String) it.next();
            // Build a ContentProviderOperation to delete the contact
            ops = new ArrayList();
            // Deletes the raw contacts of this account type that belong to the aggregated contact;
            // the contact id is bound as a parameter, while the account type is written into the
            // clause text.
            builder = ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI);
            whereClause = ContactsContract.RawContacts.ACCOUNT_TYPE + "='" + account.type + "' AND " +
                    ContactsContract.RawContacts.CONTACT_ID + "=? ";
            whereParams = new String[]{contactId};
            builder.withSelection(whereClause, whereParams);
            // One batch per contact, so a failure for one id does not stop the rest.
            ops.add(builder.build());

            try {
                resolver.applyBatch(ContactsContract.AUTHORITY, ops);
                // Within this loop only a successful delete adds the id to toInsert; a failed one
                // is logged and left as it was.
                toInsert.add(contactId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        toDelete.clear();
        toInsert = AppUtils.uniqueList(toInsert);
    }

    /**
     * Compute what needs to be actually done: known contacts that are no
     * longer found go to toDelete, new phone contacts go to toInsert and the
     * known contacts that are still found go to toUpdate.
     */
    public static void computeChanges(ContentResolver resolver, LinkedList ids) {
        // sourceList is the same object as knownContacts, so the retainAll and removeAll below
        // change knownContacts in place and leave it shared with toUpdate.
        LinkedList sourceList = knownContacts;
        LinkedList deleteIds = new LinkedList(sourceList);
        LinkedList insertIds = new LinkedList(ids);

        // Example: known {1,2,3}, phone {2,3,4}, toDelete empty gives deleteIds {1}, insertIds {4}
        // and sourceList {2,3}, so toDelete {1}, toInsert {4}, toUpdate {2,3}; deleteIds was
        // copied before sourceList changes.
        deleteIds.removeAll(insertIds);
        insertIds.removeAll(sourceList);

        sourceList.retainAll(ids);
        // The caller's list is emptied here.
        ids.clear();

        // now add all contacts that aren't seen anymore (or changed) to deletion-list:
        deleteIds.addAll(toDelete);
        deleteIds = AppUtils.uniqueList(deleteIds);
        // Marked contacts also leave the update set; deleteContacts queues them for insertion once
        // they are deleted.
        sourceList.removeAll(deleteIds);
        // And now, finally, as a last step, do the house keeping
        toDelete = deleteIds;
        toInsert = insertIds;
        toUpdate = sourceList;
    }

    /**
     * Marks the known contacts whose mobile numbers or names no longer match
     * the phone's contacts for deletion.
     */
    public static void collectChangedIds(ContentResolver resolver) {
        String[] projection;
        String number;
        String suppliedName;
        LinkedList rawContactIds;
        LinkedList numbers;
        LinkedList suppliedNames;
        HashMap rowIndexesByContactId;
        // Clearing toUpdate here also clears knownContacts, the same list.
        String cIds = toUpdate.toString().replace("[", "").replace("]", "");
        toUpdate.clear();

        Uri contentUri = ContactsContract.Data.CONTENT_URI;
        projection = new String[]{ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.DATA4};

        // Reads the stored app rows of those contacts: the number, raw id and name stored at
        // insert time.
        String selection = ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/vnd.com.talberex.www.mobile'"
                + " AND " + ContactsContract.Data.CONTACT_ID + " IN (" + cIds + ")";

        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor mCursor = resolver.query(contentUri, projection, selection, selectionArgs, sortOrder);

        mCursor.moveToFirst();
        String contact_id;
        String raw_contact_id;

        int i_contact_id = mCursor.getColumnIndexOrThrow(projection[0]);
        int i_number = mCursor.getColumnIndexOrThrow(projection[1]);
        int i_raw_contact_id = mCursor.getColumnIndexOrThrow(projection[2]);
        int i_supplied_name = mCursor.getColumnIndexOrThrow(projection[3]);

        rawContactIds = new LinkedList();
        rowIndexesByContactId = new HashMap();
        numbers = new LinkedList();
        suppliedNames = new LinkedList();
        while (!mCursor.isAfterLast()) {
            contact_id = mCursor.getString(i_contact_id);
            number = mCursor.getString(i_number);
            raw_contact_id = mCursor.getString(i_raw_contact_id);
            suppliedName = mCursor.getString(i_supplied_name);
            rawContactIds.add(raw_contact_id);
            numbers.add(number);
            suppliedNames.add(suppliedName);
            if (rowIndexesByContactId.containsKey(contact_id)) {
                LinkedList rowIndexes = (LinkedList) rowIndexesByContactId.get(contact_id);
                // Each contact id maps to the row indexes of its stored numbers, and those indexes
                // point into numbers and suppliedNames.
                rowIndexes.add(numbers.lastIndexOf(number));
            } else {
                LinkedList rowIndexes = new LinkedList();
                // lastIndexOf right after add returns the index of the row just appended; for
                // example, the third row gets 2 even if an earlier row had the same number.
                rowIndexes.add(numbers.lastIndexOf(number));
                rowIndexesByContactId.put(contact_id, rowIndexes);
            }
            mCursor.moveToNext();
        }

        mCursor.close();
        rawContactIds.clear();
        String raw_cids = rawContactIds.toString().replace("[", "").replace("]", "");

        // Next, reads the phone's current numbers and names for the same contacts.
        contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String displayName;
        projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

        selection = "length(" + projection[0] + ")>9 AND "
                + projection[1] + " IN (" + cIds + ") AND "
                + "raw_contact_id NOT IN (" + raw_cids + ")";

        selectionArgs = null;
        sortOrder = null;
        Cursor phoneCursor = resolver.query(contentUri, projection, selection, selectionArgs, sortOrder);

        phoneCursor.moveToFirst();
        int i_phone_number = phoneCursor.getColumnIndexOrThrow(projection[0]);
        int i_phone_contact_id = phoneCursor.getColumnIndexOrThrow(projection[1]);
        int i_display_name = phoneCursor.getColumnIndexOrThrow(projection[2]);
        while (!phoneCursor.isAfterLast()) {
            number = phoneCursor.getString(i_phone_number);
            // Each number is normalized as in findPhoneContactIds, which matches the 10-digit form
            // that insertContacts stored in DATA1.
            number = number.replaceAll("[^0-9]+", "");
            displayName = phoneCursor.getString(i_display_name);
            if (number.length() > 9) {
                String phone_contact_id = phoneCursor.getString(i_phone_contact_id);
                if (number.length() > 10) {
                    int idx = number.length();
                    number = number.substring(idx - 10, idx);
                }
                if (AppUtils.isMobileNumber(number)) {
                    boolean valid = false;
                    LinkedList rowIndexes = (LinkedList) rowIndexesByContactId.get(phone_contact_id);
                    // A phone number counts as unchanged only if some stored row of the contact
                    // has that number and a stored name equal to the current display name, both
                    // compared case-insensitively.
                    for (Object rowIndex : rowIndexes) {
                        int idx = (Integer) rowIndex;
                        if (number.equalsIgnoreCase((String) numbers.get(idx))
                                &&
                                displayName.equalsIgnoreCase((String) suppliedNames.get(idx))) {
                            valid = true;
                            break;
                        }
                    }
                    // Example: the stored row is ("5550109999", "Ann"). If the phone now shows
                    // that number under "Ann Lee", or a new number "5550108888" under "Ann", no
                    // row matches, so the contact goes to toDelete.
                    if (!valid) {
                        toDelete.add(phone_contact_id);
                    }
                }
            }
            phoneCursor.moveToNext();
        }
        phoneCursor.close();
        toDelete = AppUtils.uniqueList(toDelete);
    }

    /**
     * Insert contacts in Contact List
     */
    public static void insertContacts(ContentResolver resolver, Account account) {
        ArrayList ops;
        String number;
        ArrayList sNameNumbers;
        ContentProviderOperation.Builder builder;
        // The ids are comma-joined for the IN clause, and the list is cleared because this method
        // consumes it.
        String cIds = toInsert.toString().replace("[", "").replace("]", "");
        toInsert.clear();
        Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        String selection = "length(" + projection[0] + ")>9 AND " +
                projection[2] + " IN (" + cIds + ")";
        String[] selectionArgs = null;
        // Sorting by contact id keeps each contact's rows together.
        String sortOrder = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC";
        Cursor mCursor = resolver.query(contentUri, projection, selection, selectionArgs, sortOrder);
        String supposedName;
        String contact_id;
        int i_number = mCursor.getColumnIndexOrThrow(projection[0]);
        int i_supposed_name = mCursor.getColumnIndexOrThrow(projection[1]);
        int i_contact_id = mCursor.getColumnIndexOrThrow(projection[2]);
        // The row count is an upper bound on the number of groups.
        ArrayList namedContacts = new ArrayList(mCursor.getCount());
        boolean groupFound;
        boolean numberFound;

        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            number = mCursor.getString(i_number);
            number = number.replaceAll("[^0-9]+", "");
            if (number.length() > 9) {
                supposedName = mCursor.getString(i_supposed_name);
                contact_id = mCursor.getString(i_contact_id);
                if (number.length() > 10) {
                    int idx = number.length();
                    number = number.substring(idx - 10, idx);
                }
                if (AppUtils.isMobileNumber(number)) {
                    groupFound = false;
                    numberFound = false;
                    // Because rows arrive sorted, a contact's existing group is the last one, so
                    // the backward scan matches at once; a number repeated for the same contact is
                    // not added twice.
                    for (int i = namedContacts.size() - 1; i >= 0; i--) {
                        if (((ContactGroup) namedContacts.get(i)).getContactId().equalsIgnoreCase(contact_id)) {
                            groupFound = true;
                            Iterator numberIt = ((ContactGroup) namedContacts.get(i)).getNumbers().iterator();
                            while (numberIt.hasNext()) {
                                if (((String) numberIt.next()).equalsIgnoreCase(number)) {
                                    numberFound = true;
                                    break;
                                }
                            }
                            if (!numberFound) {
                                ((ContactGroup) namedContacts.get(i)).addNumber(number);
                            }
                            break;
                        }
                    }
                    // A new group's list holds the display name first and then the numbers, the
                    // layout the insert loop relies on; the name comes from the contact's first
                    // qualifying row.
                    if (!groupFound) {
                        sNameNumbers = new ArrayList();
                        sNameNumbers.add(supposedName);
                        sNameNumbers.add(number);
                        namedContacts.add(new NamedContactGroup(contact_id, sNameNumbers));
                    }
                }
            }
            mCursor.moveToNext();
        }

        ArrayList nrs;
        int nrs_size;
        mCursor.close();
        ContentProviderOperation nameOp;
        for (Object namedContact : namedContacts) {
            ops = new ArrayList();
            // Each group becomes one batch: the raw contact under the sync account, a structured
            // name row, and one custom-mimetype row per number.
            builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);
            builder.withYieldAllowed(true);
            ops.add(builder.build());
            // the first entry is the name, the rest are the numbers
            nrs = ((ContactGroup) namedContact).getNumbers();
            supposedName = (String) nrs.get(0);
            // withValueBackReference with index 0 fills RAW_CONTACT_ID with the id produced by the
            // first operation in ops, the raw contact insert.
            nameOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, supposedName)
                    .build();
            ops.add(nameOp);
            nrs_size = nrs.size();
            // Starts at 1 to skip the name; for example, ["Ann", "5550109999", "5550108888"] gives
            // four operations in all.
            for (int idx = 1; idx < nrs_size; idx++) {
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
                // DATA1 keeps the bare 10-digit number and DATA4 the name, the columns that
                // loadRawContactIds and collectChangedIds compare on the next sync; DATA2 and
                // DATA3 hold a fixed label and a prefixed form.
                builder.withValue(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.talberex.www.mobile");
                builder.withValue(ContactsContract.Data.DATA1, nrs.get(idx));
                builder.withValue(ContactsContract.Data.DATA2, "Recharge Online Now");
                builder.withValue(ContactsContract.Data.DATA3, "+91-" + nrs.get(idx));
                builder.withValue(ContactsContract.Data.DATA4, supposedName);
                builder.withValue(ContactsContract.Data.IS_PRIMARY, 1);
                ops.add(builder.build());
            }
            try {
                // A failed batch is logged, and the loop moves on to the next contact.
                resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
