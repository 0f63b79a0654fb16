/*
 * Checks the test backend's own rules over plain HTTP. A device is registered and its keys are
 * stored in preferences, then the app's AppUtils.buildPaymentUrl builds payment URLs that are
 * fetched directly. The replies are checked for decrypted details, session checks, paging cursors
 * and payment status. The fields helper strips the success marker and splits on the app's
 * separator string, which is the shape of the replies read here.
 */
package com.talberex.www.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.talberex.www.AppTest;
import com.talberex.www.R;
import com.talberex.www.guest.GuestJobsTest;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.PreferenceStore;

/** The backend stand-in's own rules: payment URL decryption, session check, paging cursors, unpaid card payments. */
public class BackendRulesTest extends AppTest {

	/**
	 * Fixed device id, sent at registration and stored in preferences so the app code builds its
	 * payment URLs for the same device.
	 */
	static final String DEVICE = "9774d56d682e549c";

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes next() return the whole stream as one token; an empty reply makes
		// it throw NoSuchElementException.
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return reply;
	}

	static String[] fields(String reply) {
		// The reply minus its success marker, split on the separator: success marker + "a" +
		// separator + "b" gives {"a", "b"}.
		return reply.replace(str(R.string.msg_success), "").split(str(R.string.msg_splitstring));
	}

	/** Registers this device and stores what the server gave, as the app's launch does. */
	void device() throws Exception {
		// The welcome reply without its success marker is the app id; the entry call then needs
		// both the device id and the app id, and its first field is stored as url_rone.
		String app = GuestJobsTest.post("welcome", GuestJobsTest.param(R.string.url_deviceid, DEVICE)).replace(str(R.string.msg_success), "");
		String rone = fields(GuestJobsTest.post("entry", GuestJobsTest.param(R.string.url_deviceid, DEVICE)
				+ GuestJobsTest.param(R.string.url_app_id, app)))[0];
		prefs().edit().putString(str(R.string.url_deviceid), DEVICE).putString(str(R.string.url_app_id), app)
				.putString(str(R.string.url_rone), rone).commit();
	}

	/** Opens the payment page of a card payment built by the app; returns the page. */
	String pay(String session, String number, int amount) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// With no session the map carries a guest e-mail; with one it carries the session and the
		// registered user's e-mail instead.
		if (session == null)
			map.put(str(R.string.profile_map_email), "guest@example.com");
		else {
			map.put(str(R.string.shared_com), session);
			map.put(str(R.string.url_l_u), GuestJobsTest.EMAIL);
		}
		map.put(str(R.string.rec_map_number), number);
		map.put(str(R.string.rec_map_operator_id), "at");
		map.put(str(R.string.rec_map_amount), String.valueOf(amount));
		map.put(str(R.string.rec_map_recharge_for), "mobile");
		// Payment type "c" is the one whose page reads "by Credit Card" in the first test.
		map.put(str(R.string.detail_trans_map_payment_type), "c");
		// Fetching the URL is what makes the server record the transaction, which the status and
		// paging tests rely on.
		return get(AppUtils.buildPaymentUrl(RuntimeEnvironment.getApplication(), new PreferenceStore(RuntimeEnvironment.getApplication()), map));
	}

	String status(String txn) throws Exception {
		return get(str(R.string.url_pre) + "ronstatusxml?txn=" + txn);
	}

	@Test
	public void paymentUrlBuiltByTheAppIsDecrypted() throws Exception {
		device();
		assertTrue(pay(null, "9876543210", 50).contains("Rs. 50 for mobile 9876543210 by Credit Card"));
	}

	@Test
	public void rememberedLoginNeedsTheRightSession() throws Exception {
		String session = GuestJobsTest.registeredUser();
		String login = GuestJobsTest.param(R.string.url_l_u, GuestJobsTest.EMAIL);
		assertEquals(session, fields(GuestJobsTest.post("auth", GuestJobsTest.param(R.string.shared_com, session) + login))[0]);
		// Changes only the first character of the session, 0 to 1 and anything else to 0, so a
		// token one character off must be rejected.
		assertTrue(GuestJobsTest.post("auth", GuestJobsTest.param(R.string.shared_com, (session.startsWith("0") ? "1" : "0") + session.substring(1)) + login)
				.startsWith(str(R.string.msg_error)));
	}

	/** Newest first, ten a page: start is the next older page's cursor, rows the older rows left, end the refresh cursor. */
	@Test
	public void transactionPagesFollowTheirCursors() throws Exception {
		String session = GuestJobsTest.registeredUser();
		device();
		// Twelve payments give one full page of ten plus two older rows: numbers 9876543210 to
		// 9876543221, amounts 10 to 21.
		for (int i = 0; i < 12; i++)
			pay(session, "98765432" + (10 + i), 10 + i);
		String base = GuestJobsTest.param(R.string.shared_com, session) + GuestJobsTest.param(R.string.url_pending_show, "show");
		String first = GuestJobsTest.post("pull2trans", base + GuestJobsTest.param(R.string.url_start, ""));
		// Splitting on <doc> gives one piece more than there are rows, hence the minus one.
		assertEquals(10, first.split("<doc>").length - 1);
		// rows="2" says two older rows remain beyond this first page of ten.
		Matcher m = Pattern.compile("start=\"(\\d+)\" end=\"(\\d+)\" rows=\"2\"").matcher(first);
		assertTrue(first, m.find());
		String older = GuestJobsTest.post("pull2trans", base + GuestJobsTest.param(R.string.url_start, m.group(1)));
		assertEquals(2, older.split("<doc>").length - 1);
		assertTrue(older.contains("rows=\"0\""));
		String newer = GuestJobsTest.post("pull2trans", base + GuestJobsTest.param(R.string.url_end, m.group(2)));
		// Asking past the end cursor returns that same cursor and zero rows, with the next tag
		// following at once.
		assertTrue(newer, newer.contains("end=\"" + m.group(2) + "\" rows=\"0\"><"));
		assertEquals(0, newer.split("<doc>").length - 1);
	}

	@Test
	public void cardPaymentStaysUnpaidUnlessMarkedPaid() throws Exception {
		device();
		pay(null, "9876543210", 50);
		// Kept before the second payment replaces lastTxnId, so the first one can be checked again
		// at the end.
		String unpaid = server.lastTxnId();
		assertTrue(status(unpaid).contains("<status>failure</status>"));
		pay(null, "9876543211", 60);
		assertTrue(server.markPaid(server.lastTxnId()));
		assertTrue(status(server.lastTxnId()).contains("<status>success</status>"));
		// Marking the second payment paid leaves the first one failed.
		assertEquals("failure", server.txnStatus(unpaid));
	}
}
