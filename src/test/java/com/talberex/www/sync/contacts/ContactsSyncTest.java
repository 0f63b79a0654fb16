package com.talberex.www.sync.contacts;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.content.SyncResult;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.EditText;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.sync.auth.AccountsTest;
import static com.talberex.www.sync.auth.AccountsTest.ANDROID;

public class ContactsSyncTest extends AppTest {

	/**
	 * MIME type of the data rows the sync adapter writes.
	 */
	static final String MOBILE = "vnd.android.cursor.item/vnd.com.talberex.www.mobile";
	FakeContactsProvider contacts;
	ContentResolver resolver;
	/**
	 * The sync adapter's meta-data must declare this account type, as sync() checks.
	 */
	Account account = new Account("Topup Portal", "www.talberex.com");

	@Before
	public void contactsHost() {
		// Creating with this ProviderInfo registers the provider under the authority, so resolver
		// calls on contacts URIs reach it.
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		contacts = Robolectric.buildContentProvider(FakeContactsProvider.class).create(info).get();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** A phone contact (a raw contact of no account) with a name and numbers; returns its raw contact id. */
	long addContact(String name, String... numbers) {
		// Empty values give a raw contact with no account; its id is taken from the returned URI.
		long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		// i = -1 writes the name row first, so the provider links the raw contact to a contact
		// before any phone rows exist.
		for (int i = -1; i < numbers.length; i++) {
			ContentValues v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, raw);
			v.put(Data.MIMETYPE, i < 0 ? StructuredName.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE);
			v.put(Data.DATA1, i < 0 ? name : numbers[i]);
			resolver.insert(Data.CONTENT_URI, v);
		}
		return raw;
	}

	/**
	 * Rewrites data1 of this raw contact's rows of one MIME type; the provider then recomputes
	 * display names.
	 */
	void change(long raw, String mimetype, String value) {
		ContentValues v = new ContentValues();
		v.put(Data.DATA1, value);
		resolver.update(Data.CONTENT_URI, v, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] { "" + raw, mimetype });
	}

	/** The app's rows: "contact name|number|summary|detail|name written", one line each. */
	String rows() {
		// SQLite's || joins the columns into one string; display_name comes from the provider's
		// joined view. Rows sort by name, then number.
		Cursor c = resolver.query(Data.CONTENT_URI, new String[] { "display_name||'|'||data1||'|'||data2||'|'||data3||'|'||data4" },
				Data.MIMETYPE + "=?", new String[] { MOBILE }, Data.DISPLAY_NAME + ", " + Data.DATA1);
		StringBuilder out = new StringBuilder();
		while (c.moveToNext())
			out.append(c.getString(0)).append('\n');
		c.close();
		return out.toString();
	}

	/** Runs one sync the way the system does: binds SyncService and starts a sync on its adapter. */
	void sync() throws Exception {
		XmlResourceParser[] xml = new XmlResourceParser[1];
		IBinder binder = AccountsTest.bind("android.content.SyncAdapter", xml);
		// Checks the adapter's meta-data names the contacts authority and this account type.
		assertEquals(ContactsContract.AUTHORITY + account.type, xml[0].getAttributeValue(ANDROID, "contentAuthority")
				+ xml[0].getAttributeValue(ANDROID, "accountType"));
		final SyncResult[] done = new SyncResult[1];
		// Retries while the adapter reports a sync already running, waiting for onFinished each
		// time.
		do {
			final CountDownLatch finished = new CountDownLatch(1);
			// startSync runs with the system uid as the caller; reset right after so later binder
			// calls see the default uid.
			ShadowBinder.setCallingUid(Process.SYSTEM_UID);
			ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
				public void sendHeartbeat() {
				}

				public void onFinished(SyncResult result) {
					done[0] = result;
					finished.countDown();
				}
			}, ContactsContract.AUTHORITY, account, new Bundle());
			ShadowBinder.reset();
			finished.await(30, TimeUnit.SECONDS);
		} while (done[0].syncAlreadyInProgress);
	}

	/** A sync writes one row per mobile number, leaves them alone the next time; a row opens the recharge form. */
	@Test
	public void syncWritesMobileRowsThatOpenTheRechargeForm() throws Exception {
		// Only mobile numbers become rows, as ten digits: +91 and spacing are removed, a leading 0
		// dropped, and the landline, the 5-digit and the 6-leading numbers are not written.
		addContact("Asha", "+91 98765-43210", "044 2345 6789");
		addContact("Ravi", "9123456780", "08123456789", "12345", "6123456789");
		sync();
		// Columns: name, number, summary, number with +91-, and the name written by the sync.
		String written = "Asha|9876543210|Recharge Online Now|+91-9876543210|Asha\n"
				+ "Ravi|8123456789|Recharge Online Now|+91-8123456789|Ravi\n"
				+ "Ravi|9123456780|Recharge Online Now|+91-9123456780|Ravi\n";
		assertEquals(written, rows());
		// Noted so the next sync can be shown to send no batch.
		int batches = contacts.batches;
		sync();
		assertEquals(written, rows());
		assertEquals(batches, contacts.batches);

		// Looks up the row id of one written number to build its data URI.
		Uri row = ContentUris.withAppendedId(Data.CONTENT_URI, DatabaseUtils.longForQuery(contacts.db,
				"SELECT _id FROM data WHERE data1='9876543210' AND mimetype=?", new String[] { MOBILE }));
		Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(row, MOBILE);
		// The manifest must route a view of this MIME type to the welcome activity.
		ActivityInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo;
		assertEquals(ActivityWelcome.class.getName(), opens.name);
		d.launch(ActivityWelcome.class, open.setClassName(opens.packageName, opens.name));
		assertEquals("9876543210", ((EditText) d.find("rechargenumber")).getText().toString());
	}

	/** computeChanges: known but no longer found (and those already queued) go to delete, new ones to insert, the rest to update. */
	@Test
	public void computeChangesSplitsKnownAndFound() {
		// The lists are static, so earlier syncs would leak into this test without the reset.
		ContactsSyncHelper.resetLists();
		ContactsSyncHelper.knownContacts.addAll(Arrays.asList("1", "2", "5"));
		ContactsSyncHelper.toDelete.add("5");
		// Known 1, 2, 5 against found 2, 3, 5: 1 is gone and goes to delete, 5 stays queued though
		// found, 3 is new, and 2 is both known and found.
		ContactsSyncHelper.computeChanges(resolver, new LinkedList(Arrays.asList("2", "3", "5")));
		assertEquals("[1, 5]", ContactsSyncHelper.toDelete.toString());
		assertEquals("[3]", ContactsSyncHelper.toInsert.toString());
		assertEquals("[2]", ContactsSyncHelper.toUpdate.toString());
	}

	/** A renamed contact, a changed number and a repeated row (queued for deletion) are rewritten; the others stay. */
	@Test
	public void changedContactsAreRewritten() throws Exception {
		long asha = addContact("Asha", "9876543210");
		long ravi = addContact("Ravi", "9123456780");
		addContact("Mina", "7012345678");
		sync();
		// Copies one row so its number appears twice under the same raw contact.
		contacts.db.execSQL("INSERT INTO data (raw_contact_id, mimetype, data1, data2, data3, data4) SELECT raw_contact_id,"
				+ " mimetype, data1, data2, data3, data4 FROM data WHERE data1='7012345678' AND mimetype=?", new Object[] { MOBILE });
		ContactsSyncHelper.resetLists();
		// That raw contact has id 3, being the third added.
		ContactsSyncHelper.loadRawContactIds(resolver);
		assertEquals("[3]", ContactsSyncHelper.toDelete.toString()); // Mina's contact
		change(asha, StructuredName.CONTENT_ITEM_TYPE, "Asha K");
		change(ravi, Phone.CONTENT_ITEM_TYPE, "+91 81234 56789");
		// The rename, the changed number, written as 8123456789, and the repeated row are all
		// rewritten, leaving one row each.
		sync();
		assertEquals("Asha K|9876543210|Recharge Online Now|+91-9876543210|Asha K\n"
				+ "Mina|7012345678|Recharge Online Now|+91-7012345678|Mina\n"
				+ "Ravi|8123456789|Recharge Online Now|+91-8123456789|Ravi\n", rows());
	}
}
