/*
 * Drives the three recharge tabs through the UI with the driver d, starting from the welcome
 * screen, and checks what each tab fills in, refuses and finally sends. Each step types or taps,
 * then asserts on spinner selections, field text, toasts or dialogs. A successful submit lands on
 * the payment web-view screen, whose url extra is fetched over HTTP so the server's page can be
 * checked for amount, number and pay mode. The wallet test first creates and funds a user by
 * calling the server directly, then logs in through the UI. Contacts answers the contact picker
 * with a fixed two-row cursor.
 */
package com.talberex.www.recharge;

import static com.talberex.www.Driver.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.R;
import com.talberex.www.changepassword.HomeFragment;
import com.talberex.www.transwebview.ActivityTransWebView;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.PreferenceStore;

/** The recharge tabs, from the main screen, against the backend stand-in. */
public class RechargeFormTest extends AppTest {

	/** The phone's contacts, as the contacts provider answers the loader's query. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true tells the framework the provider loaded, so Robolectric can serve queries
		 * from it.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The cursor takes the caller's projection, and each row supplies two values, name
			// then number, so the query must ask for exactly two columns in that order or addRow
			// throws on the length mismatch.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "Asha", "+91 98101 23456" });
			// This row is the one the test picks; it is a bare ten-digit number, so the form shows
			// it unchanged.
			cursor.addRow(new Object[] { "Ravi", "9927000000" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Setting doOutput makes HttpURLConnection send a POST with the form body; with a null form it
	 * is a plain GET. The body is encoded as ISO-8859-1, so forms must stay within that charset.
	 */
	static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("ISO-8859-1"));
		}
		// getInputStream throws on an HTTP error status, so a failed server call fails the test
		// here; the reply is decoded as UTF-8.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}


	String selected(String spinner) {
		// getSelectedView is the row view built for the current selection; the cast throws if the
		// adapter's item view is not a TextView.
		return ((TextView) ((Spinner) d.find(spinner)).getSelectedView()).getText().toString();
	}

	/** Taps a tab; the pager shows its page and the tab is the selected one. */
	void tab(String name, int index) {
		d.click(name);
		assertEquals(index, ((ViewPager) d.find("pager")).getCurrentItem());
		// The indicator's first child holds one view per tab in pager order, so exactly the child
		// at index must be the selected one.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) d.find("indicator")).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++)
			assertEquals(i == index, tabs.getChildAt(i).isSelected());
	}

	/** The payment screen was started with a payment URL; the backend's page reads the order back from it. */
	String paymentPage() throws Exception {
		// Fails unless the last submit navigated to the payment screen.
		assertEquals(ActivityTransWebView.class, d.activity().getClass());
		return http(d.activity().getIntent().getStringExtra("url"), null);
	}

	@Test
	public void mobileTabAsGuest() throws Exception {
		// Registers Contacts under the contacts authority so the picker's query reaches it instead
		// of an empty provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		d.launch(ActivityWelcome.class, null).click(str(R.string.menu_recharge_item));
		tab("DTH", 1);
		tab("Mobile", 0);
		assertEquals(8, ((Spinner) d.find("operator")).getCount());
		assertEquals(11, ((Spinner) d.find("circle")).getCount());
		// The list is held by reference, so its size can be compared again after the contact
		// lookup.
		ArrayList lookup = ((MobileRechargeFragment) HomeFragment.mobileHandler).requestParams;
		int sent = lookup.size();
		// A four-digit prefix is enough to start the operator and circle lookup, which then fills
		// operator, circle and a default amount of 149.
		d.type("rechargenumber", "9810");
		assertEquals("Airtel", selected("operator"));
		assertEquals("Delhi NCR", selected("circle"));
		assertEquals("149", ((TextView) d.find("rechargeamount")).getText().toString());
		assertTrue(d.find("rtype").isShown());
		// Picking a contact fills the number and name and runs a new lookup, whose operator has no
		// recharge-type row, so rtype hides.
		d.click("Contacts");
		d.click("Ravi");
		// Choosing a contact closes the picker dialog.
		assertNull(d.dialog());
		assertEquals("9927000000", ((TextView) d.find("rechargenumber")).getText().toString());
		assertEquals("Ravi", ((TextView) d.find("contact_name")).getText().toString());
		assertEquals("Idea Cellular", selected("operator"));
		assertFalse(d.activity().findViewById(R.id.rtype).isShown());
		assertEquals(sent, lookup.size()); // each lookup sends its own copy
		// A guest must give an e-mail: this submit is refused with a toast and the form stays.
		d.click("Credit Card");
		assertEquals(str(R.string.error_blank_email), toast());
		d.type("recharge_email", "ravi@example.com");
		d.click("Credit Card");
		// The amount is 100, not the 149 shown earlier, because the contact's lookup replaced the
		// default amount.
		assertTrue(paymentPage().contains("Rs. 100 for mobile 9927000000 by Credit Card"));
	}

	@Test
	public void dthTabAsUserPaysFromWallet() throws Exception {
		d.launch(ActivityWelcome.class, null);
		// Signup and auth carry the md5 of the password; the UI login later types the plain one.
		String email = "asha@example.com", pw = AppUtils.md5("secret1");
		http("http://localhost:8089/signup", "fav_name=Asha&email=" + email + "&mobile=9876543210&reg_pass=" + pw);
		// The session is the part of the auth reply before the first ##, minus its first 8
		// characters.
		String session = http("http://localhost:8089/auth", "login=" + email + "&pass=" + pw).split("##")[0].substring(8);
		HashMap topUp = new HashMap();
		topUp.put("session", session);
		topUp.put("login", email);
		topUp.put("amount", "500");
		topUp.put("recharge_for", "wallet");
		topUp.put("pay_type", "nb");
		// Builds the same encrypted payment URL the app would for a 500 wallet top-up by net
		// banking and GETs it, so the server records a transaction.
		http(AppUtils.buildPaymentUrl(RuntimeEnvironment.getApplication(), new PreferenceStore(RuntimeEnvironment.getApplication()), topUp), null);
		// Marking it paid gives the wallet 500 before the recharge; the last check expects 500 −
		// 150 = 350.00.
		server.markPaid(server.lastTxnId());
		d.click(str(R.string.menu_login)).type("unameEmail", email).type("password", "secret1").click("buttonright");
		d.click(str(R.string.menu_recharge_item));
		tab("DTH", 1);
		((Spinner) d.find("operator")).setSelection(2);
		// Lets the selection reach the form before the operator is checked.
		d.settle();
		assertEquals("Tata Sky", selected("operator"));
		// This operator's rules are checked in turn on each submit: 10 digits, first digit 1, then
		// a minimum amount of 150.
		d.type("rechargenumber", "12345").type("rechargeamount", "100").click("Net Banking");
		assertEquals("DTH number must be 10 digits long for Tata Sky", toast());
		d.type("rechargenumber", "2234567890").click("Net Banking");
		assertEquals("DTH number starts with 1 for Tata Sky", toast());
		d.type("rechargenumber", "1234567890").click("Net Banking");
		assertEquals(str(R.string.error_amount_less) + "150 for Tata Sky", toast());
		// Paying by wallet asks for the account password in a dialog first.
		d.type("rechargeamount", "150").click("Wallet");
		assertTrue(d.screen().contains(str(R.string.dialog_wallet_password)));
		// Cancelling closes the dialog and leaves the pay button clickable, so the payment can be
		// retried.
		d.click("negative");
		assertNull(d.dialog());
		assertTrue(d.find("rec_trans_button").isClickable());
		d.click("Proceed");
		// The dialog's password field is the view named name.
		d.type("name", "secret1").click("positive");
		assertTrue(paymentPage().contains("Rs. 150 for dth 1234567890 by Wallet"));
		assertEquals("350.00", server.wallet(email));
	}

	@Test
	public void datacardTabAsGuest() throws Exception {
		d.launch(ActivityWelcome.class, null).click(str(R.string.menu_recharge_item));
		tab("DataCard", 2);
		// A ten-digit number triggers the lookup, which fills the operator and a default amount of
		// 350.
		d.type("rechargenumber", "9123456789");
		assertEquals("Tata Photon", selected("operator"));
		assertEquals("350", ((TextView) d.find("rechargeamount")).getText().toString());
		d.type("recharge_email", "dc@example.com").click("Debit Card");
		assertTrue(paymentPage().contains("Rs. 350 for datacard 9123456789 by Debit Card"));
	}
}
