/*
 * Drives the payment flow through the app's screens with the driver d. A helper either fills the
 * recharge form or starts a wallet top-up. The Pay link of the page the WebView loaded is then
 * passed to the WebView client's onPageStarted, which acts as the browser following it. Tests read
 * the status screen, dialogs, toasts and notifications, and move driver time with d.advance to
 * reach delayed events. The inherited server field is stopped and replaced in statusReplies, so
 * later server calls in that test reach the new instance.
 */
package com.talberex.www.transwebview;

import static com.talberex.www.Driver.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.R;
import com.talberex.www.menu.RechargeMainActivity;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.ObjectStartIntent;
import com.talberex.www.utils.PreferenceStore;

import backend.BackendServer;

/** The amount check, the payment page, the status screen and the countdown notification. */
public class PaymentTest extends AppTest {

	/** A guest's mobile recharge from the form, paid at the gateway: success, rate dialog, recharge again. */
	@Test
	public void paidRechargeShowsSuccessThenRateDialogAndRechargesAgain() throws Exception {
		// A plain amount of 100 passes the amount check, so the payment activity comes to the top
		// straight away.
		Activity main = form("100", false);
		assertEquals(ActivityTransWebView.class, d.activity().getClass());
		// markPaid returns false when the transaction is missing or has no recharge type recorded,
		// so this assertion also shows the page recorded a complete request.
		String status = payLink();
		assertTrue(server.markPaid(server.lastTxnId()));
		// The preference is seeded with 5, and the later read also defaults to 5, so getting 0
		// proves that loading the status screen rewrote it.
		prefs().edit().putFloat(str(R.string.pref_wlt_amt), 5f).commit();
		open(status);
		String screen = d.screen();
		assertTrue(screen, screen.contains(str(R.string.payment_status_confirmation)));
		assertTrue(screen, screen.contains("Recharge of Rs. 100 for 9810012345 is successful"));
		// Screen text is joined with newlines, so these checks also fix the order of the rows.
		assertTrue(screen, screen.contains("Order ID\n" + server.lastTxnId() + "\nNumber\n9810012345"));
		assertTrue(screen, screen.contains("Thank you for recharging with us.\nNeed help?"));
		assertTrue(screen, screen.contains("Recharge Again\n" + str(R.string.menu_getwalletpass)));
		assertEquals(0f, prefs().getFloat(str(R.string.pref_wlt_amt), 5f), 0);
		// No dialog right after the status loads; the rate dialog only shows once 2500 ms of
		// driver time have passed.
		assertNull(d.dialog());
		d.advance(2500);
		assertTrue(d.screen().contains(str(R.string.dialog_rate_message)));
		// After the rate dialog is dismissed, Recharge Again opens a new main screen rather than
		// returning to the first one.
		d.click(str(R.string.dialog_rate_negative)).click("Recharge Again");
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		assertNotSame(main, d.activity());
	}

	/** onResult: a refused amount with a list, the pick, a refusal without a list, invalid and unreadable replies. */
	@Test
	public void amountCheckReplies() throws Exception {
		// Special makes the check a special recharge. The refusal comes with a list to pick from,
		// so a toast shows and no WebView exists yet.
		form("100", true);
		ActivityTransWebView pay = (ActivityTransWebView) d.activity();
		assertEquals(str(R.string.invalid_check_msg), toast());
		assertNull(pay.findViewById(R.id.frag_webView));
		// Picking the listed amount goes on to payment, and the page shows 98 instead of the 100
		// typed.
		d.click("Rs. 98 special");
		assertTrue(page().contains("Rs. 98 for mobile 9810012345"));
		String url = pay.getIntent().getStringExtra("url");
		assertEquals(url, shadowOf(webView()).getLastLoadedUrl());

		// A msg_error reply without a list makes the activity build a fresh WebView that loads the
		// same intent url.
		WebView before = webView();
		pay.onResult(str(R.string.msg_error) + "Not a usual amount", new HashMap());
		d.settle();
		assertNotSame(before, webView());
		assertEquals(url, shadowOf(webView()).getLastLoadedUrl());

		// A msg_invalid reply toasts the text after the prefix and finishes the activity.
		pay.onResult(str(R.string.msg_invalid) + "Bad amount", new HashMap());
		assertEquals("Bad amount", toast());
		assertTrue(pay.isFinishing());
		// A null reply is treated as a network failure.
		pay.onResult(null, new HashMap());
		assertEquals(str(R.string.msg_network_error), toast());
	}

	/** onStatusReceived: no reply shows Reload, an unpaid payment fails, Try Again closes, Get Wallet opens it. */
	@Test
	public void statusReplies() throws Exception {
		Activity main = form("100", false);
		String status = payLink();
		// With the server stopped, the status request fails: Reload is shown and no transaction
		// rows appear.
		server.stop();
		open(status);
		assertTrue(d.find("rec_reload").isShown());
		assertFalse(d.screen().contains("Order ID"));
		// A new server on port 8089 is stored in the field. The later lastTxnId call relies on it
		// still knowing the transaction made before the restart.
		server = BackendServer.start(8089);
		d.click("Reload");
		String screen = d.screen();
		// The payment was never marked paid, so reading its status turns it from pending to
		// failure, as the server-side check below confirms.
		assertTrue(screen, screen.contains("Your payment was not completed\nTransaction details"));
		assertTrue(screen, screen.contains("Payment failed\nThe bank did not confirm the payment"));
		assertTrue(screen, screen.contains("Try Again\n" + str(R.string.menu_getwalletpass)));
		assertEquals("failure", server.txnStatus(server.lastTxnId()));
		// A failed payment gets no rate dialog, even after the same 2500 ms delay.
		d.advance(2500);
		assertNull(d.dialog());
		// Try Again goes back to the existing main screen instance.
		d.click("Try Again");
		assertSame(main, d.activity());

		d.click("Proceed");
		open(payLink());
		// A guest's status page offers the get-wallet button, which opens the main screen with the
		// wallet e-mail field shown.
		d.click(str(R.string.menu_getwalletpass));
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		assertTrue(d.find("getwallet_email").isShown());
	}

	/** A wallet top-up skips checkamt; the failure and back URLs; the countdown while the page is left. */
	@Test
	public void walletTopUpPageUrlsAndCountdown() throws Exception {
		d.launch(ActivityWelcome.class, null);
		// A top-up goes straight to the gateway, so the WebView has already loaded the intent url
		// with no amount check.
		ActivityController<? extends Activity> page = topUp();
		assertEquals(page.get().getIntent().getStringExtra("url"), shadowOf(webView()).getLastLoadedUrl());
		String status = payLink();
		// Leaving the page starts a countdown: nothing at 19900 ms, and exactly one notification
		// once 20000 ms have passed.
		leave(page);
		d.advance(19900);
		assertTrue(notes().isEmpty());
		d.advance(100);
		assertEquals(1, notes().size());
		assertEquals(str(R.string.trans_notification), shadowOf(notes().get(0)).getContentText());
		// Coming back to the page ends the countdown thread, and after it is joined the
		// notification is gone.
		Thread countdown = countdown();
		page.restart().resume();
		countdown.join();
		assertTrue(notes().isEmpty());
		open(status);
		assertTrue(d.screen().contains(str(R.string.payment_status_confirmation)));
		d.back();

		topUp();
		// The gateway's failure URL sends the WebView back to the local payment.html asset.
		open(str(R.string.url_pre) + str(R.string.ga_recharge_url_pg_fail));
		assertEquals("file:///android_asset/www/payment.html", shadowOf(webView()).getLastLoadedUrl());
		// The page's Cancel URL leaves the payment for the main screen.
		open(str(R.string.ga_recharge_url_pg));
		assertEquals(RechargeMainActivity.class, d.activity().getClass());

		page = topUp();
		leave(page);
		d.advance(20000);
		assertEquals(1, notes().size());
		countdown = countdown();
		while (countdown.isAlive()) { // plays the minute the thread sleeps through
			countdown.interrupt();
			countdown.join(5);
		}
		// Once the interrupted countdown runs out while the page is away, the page finishes and
		// the notification is removed.
		assertTrue(page.get().isFinishing());
		assertTrue(notes().isEmpty());
	}

	/** Fills the mobile form as a guest and pays by net banking; returns the main screen. */
	private Activity form(String amount, boolean special) {
		d.launch(ActivityWelcome.class, null);
		Activity main = d.activity();
		d.type("rechargenumber", "9810012345").type("rechargeamount", amount).type("recharge_email", "asha@example.com");
		if (special)
			d.click("Special");
		d.click("Net Banking");
		return main;
	}

	/** Starts the payment for a top-up as the wallet screen does, from the main screen. */
	private ActivityController<? extends Activity> topUp() {
		// Keys and values are the app's string resources, built the same way the wallet screen
		// builds them for a 50-rupee net-banking top-up.
		HashMap map = new HashMap();
		map.put(str(R.string.url_app_version_text), str(R.string.url_app_version));
		map.put(str(R.string.rec_map_amount), "50");
		map.put(str(R.string.rec_map_recharge_for), "wallet");
		map.put(str(R.string.detail_trans_map_payment_type), "nb");
		Activity main = d.activity();
		ObjectStartIntent.startPayment(main, AppUtils.buildPaymentUrl(main, new PreferenceStore(main), map), map);
		d.settle();
		assertFalse(d.activity().isFinishing());
		// The newest controller on the driver's stack is the payment page; tests use it to drive
		// its lifecycle.
		return d.stack.get(d.stack.size() - 1);
	}

	private void leave(ActivityController<? extends Activity> page) {
		// Pause, stop and saveInstanceState are the steps of leaving the app, which is what starts
		// the countdown.
		page.pause().stop().saveInstanceState(new Bundle());
	}

	private WebView webView() {
		return (WebView) d.activity().findViewById(R.id.frag_webView);
	}

	private TransWebViewClient client() {
		return (TransWebViewClient) shadowOf(webView()).getWebViewClient();
	}

	/** The payment page the WebView was sent to, as the backend stand-in serves it. */
	private String page() throws Exception {
		// Fetches the page again over HTTP. The server finds the transaction already recorded for
		// the same q, so no second payment is made.
		InputStream in = new URL(shadowOf(webView()).getLastLoadedUrl()).openStream();
		return new String(in.readAllBytes(), "UTF-8");
	}

	/** Where the page's Pay link sends the browser. */
	private String payLink() throws Exception {
		// (?s) lets .* cross line breaks, so the whole page is replaced by the href of the
		// id="pay" link. If there is no match, the page is returned unchanged.
		return page().replaceAll("(?s).*id=\"pay\" href=\"([^\"]*)\".*", "$1");
	}

	/** The browser starts loading a URL. */
	private void open(String url) {
		// Only the start callback is invoked, so the test sees how the client reacts to a URL,
		// with no real load.
		client().onPageStarted(webView(), url, null);
		d.settle();
	}


	private List<Notification> notes() {
		return shadowOf((NotificationManager) d.activity().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Thread countdown() {
		// Scans every live thread for the countdown's type and fails the test if none is running.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof CountdownThread && t.isAlive())
				return t;
		throw new AssertionError("no countdown running");
	}
}
