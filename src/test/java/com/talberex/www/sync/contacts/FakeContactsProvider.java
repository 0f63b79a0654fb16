/*
 * Keeps contacts in an in-memory SQLite database. Queries on data URIs go through VIEW, which
 * joins each data row to its raw contact and contact so display_name and contact_id can be
 * selected and sorted on; raw_contacts URIs read that table directly. insert and update keep the
 * contacts table in step with name rows, and delete removes data rows whose raw contact is gone.
 * The inherited applyBatch applies each operation through these same methods, counted in batches.
 */
package com.talberex.www.sync.contacts;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;

/**
 * Test stand-in for the phone's contacts host: raw contacts, data and the Phone view in an in-memory SQLite database,
 * so the app's selections run as written. A raw contact joins the contact of its name; a contact's name is its first.
 */
public class FakeContactsProvider extends ContentProvider {

	/**
	 * A parenthesised subquery, used by db.query in place of a table name.
	 */
	static final String VIEW = "(SELECT data.*, raw_contacts.contact_id AS contact_id, contacts.display_name AS display_name"
			+ " FROM data JOIN raw_contacts ON data.raw_contact_id=raw_contacts._id JOIN contacts ON raw_contacts.contact_id=contacts._id)";
	/**
	 * Raised once per applyBatch call, so tests can tell whether a sync wrote anything.
	 */
	public int batches;
	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		// The account columns stay null for raw contacts inserted with empty values, as phone
		// contacts have none.
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, account_type TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT,"
				+ " data2 TEXT, data3 TEXT, data4 TEXT, is_primary INTEGER)");
		return true;
	}

	private String table(Uri uri) {
		// Any URI whose first segment is not raw_contacts, data/phones included, maps to the data
		// table.
		return uri.getPathSegments().get(0).equals("raw_contacts") ? "raw_contacts" : "data";
	}

	private static String and(String a, String b) {
		// Combines two selections, either of which may be null.
		return a == null ? b : b == null ? a : "(" + a + ") AND (" + b + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (table(uri).equals("raw_contacts"))
			return db.query("raw_contacts", projection, selection, args, null, null, sortOrder);
		String path = uri.getPath();
		// Phone.CONTENT_URI ends in data/phones, so that path keeps only phone rows.
		if (path.equals("/data/phones"))
			selection = and("mimetype='" + Phone.CONTENT_ITEM_TYPE + "'", selection);
		else if (uri.getPathSegments().size() > 1)
			selection = and("_id=" + ContentUris.parseId(uri), selection);
		// An id segment on any other data URI restricts the query to that row.
		return db.query(VIEW, projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The null-column hack lets an empty ContentValues insert a raw contact row.
		long id = db.insert(table(uri), "contact_id", values);
		// A name row links its raw contact to the contact of that name, creating it if new.
		if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
			String name = values.getAsString(StructuredName.DISPLAY_NAME);
			Cursor c = db.rawQuery("SELECT _id FROM contacts WHERE display_name=?", new String[] { name });
			ContentValues contact = new ContentValues();
			contact.put("display_name", name);
			// An existing contact of the same name is reused, so raw contacts with equal names
			// share one contact.
			long contactId = c.moveToFirst() ? c.getLong(0) : db.insert("contacts", null, contact);
			c.close();
			// Only a raw contact not yet linked is set, so its first name row decides its contact.
			db.execSQL("UPDATE raw_contacts SET contact_id=? WHERE _id=? AND contact_id IS NULL",
					new Object[] { contactId, values.getAsLong("raw_contact_id") });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = db.delete(table(uri), selection, args);
		// Removes data rows left without a raw contact after any delete.
		db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int n = db.update(table(uri), values, selection, args);
		// Recomputes every contact's name from its lowest raw contact id's name row; a contact
		// left with no name row gets null.
		db.execSQL("UPDATE contacts SET display_name=(SELECT data1 FROM data JOIN raw_contacts r ON raw_contact_id=r._id"
				+ " WHERE r.contact_id=contacts._id AND mimetype=? ORDER BY r._id LIMIT 1)", new Object[] { StructuredName.CONTENT_ITEM_TYPE });
		return n;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws android.content.OperationApplicationException {
		batches++;
		return super.applyBatch(operations);
	}

	public String getType(Uri uri) {
		return null;
	}
}
