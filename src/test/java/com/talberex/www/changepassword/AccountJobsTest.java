/*
 * Drives the wallet, wallet-password, change-password and profile screens through Driver against
 * the test backend, and checks results both on screen and by posting to the backend directly. Most
 * tests start from signIn: it registers a user over HTTP, logs in for a session token, adds a
 * device account with that e-mail and stores the token with the check flag, then launches the
 * welcome activity. Backend-side facts such as sent codes, mail, wallet balance and payment state
 * come from BackendServer's helpers.
 */
package com.talberex.www.changepassword;

import static com.talberex.www.Driver.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.Driver;
import com.talberex.www.R;
import com.talberex.www.transwebview.ActivityTransWebView;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.widget.spinner.SpinnerItem;

/** Wallet, get wallet password, change password and profile, against the backend stand-in. */
public class AccountJobsTest extends AppTest {

	/**
	 * Sent at signup and read back from the screens; MOBILE also keys the lookup of the
	 * verification message.
	 */
	static final String EMAIL = "asha@example.com", MOBILE = "9876543210";

	/** Posts to the backend stand-in (names are string resource ids), as a second device would. */
	static String post(String endpoint, Object... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		// kv alternates string resource ids and values: ids become parameter names through str,
		// and values are URL-encoded, so (R.string.url_l_u, "a@b") gives the url_l_u name followed
		// by =a%40b.
		for (int i = 0; i < kv.length; i += 2)
			b.append(i > 0 ? "&" : "").append(str((Integer) kv[i])).append('=').append(URLEncoder.encode((String) kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(str(R.string.url_pre) + endpoint).openConnection();
		// With no pairs nothing is written and the request goes as a GET; writing a body makes it
		// a POST.
		c.setDoOutput(kv.length > 0);
		if (kv.length > 0)
			c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		// getInputStream sends any written body, and the \A delimiter reads the full reply as one
		// token.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}


	static String login(String password) throws Exception {
		// The password goes as its MD5 hash, which matches how signup sends it.
		return post("auth", R.string.url_l_u, EMAIL, R.string.url_l_p, AppUtils.md5(password));
	}

	/** A registered user whose login is remembered; the first run takes the e-mail from the device's account. */
	void signIn() throws Exception {
		post("signup", R.string.profile_map_email, EMAIL, R.string.reg_pass, AppUtils.md5("secret1"),
				R.string.fav_favorite_name, "Asha", R.string.profile_map_mobile, MOBILE);
		// The session token is the first field of a successful login reply.
		String token = login("secret1").replace(str(R.string.msg_success), "").split(str(R.string.msg_splitstring))[0];
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(EMAIL, "com.google"));
		// Stores the token with the check flag so the launch that follows starts signed in; the
		// wallet and user menus the tests click next depend on it.
		prefs().edit().putBoolean(str(R.string.shared_check), true).putString(str(R.string.shared_com), token).commit();
		d.launch(ActivityWelcome.class, null);
	}

	String text(String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	void select(String spinner, String name) {
		Spinner s = (Spinner) d.find(spinner);
		// Searches from the last item down and stops at 0, so position 0 is never compared and a
		// name found only there fails the assert.
		int i = s.getCount() - 1;
		while (i > 0 && !((SpinnerItem) s.getAdapter().getItem(i)).getName().trim().equals(name))
			i--;
		assertTrue(name + " listed", i > 0);
		s.setSelection(i);
		// settle lets the selection's listener and any request it starts finish, such as the city
		// list loading after a state is chosen.
		d.settle();
	}

	/** Balance and mobile load; verify by code; add money validates and opens the wallet top-up; refresh follows. */
	@Test
	public void walletVerifiesMobileAndTopsUp() throws Exception {
		signIn();
		// The menu entry's text carries the balance, so this label changes once money has been
		// added, as the end of this test shows.
		d.click("Wallet (Rs.0)");
		assertTrue(d.screen().contains("Rs.0.00"));
		assertEquals(MOBILE, text("wallet_mobile"));
		d.type("wallet_amount", "50").click("wallet_proceed");
		// Proceeding with an unverified mobile is refused before any payment option is checked.
		assertEquals(str(R.string.error_wallet_verification_status), toast());

		d.click(str(R.string.wallet_verify));
		assertTrue(d.find("wallet_numbersmslayout").isShown());
		d.type("wallet_numbervcode", "1").click("wallet_numberverify");
		assertEquals(str(R.string.error_vcode_match), toast());
		// The code is the digits of the last message sent to the mobile number.
		d.type("wallet_numbervcode", server.lastMail(MOBILE).replaceAll("\\D", "")).click("wallet_numberverify");
		assertEquals(str(R.string.wallet_change), text("wallet_mobileChange"));
		// Checked on the server as well as on screen: walletinfo now reports the number as
		// verified.
		assertTrue(post("walletinfo", R.string.shared_com, prefs().getString(str(R.string.shared_com), "")).contains("verified"));

		d.click("wallet_proceed");
		// Once the number is verified, proceeding without a payment method toasts; pay_credit then
		// opens the web payment.
		assertEquals(str(R.string.error_payment_option), toast());
		d.click("pay_credit");
		assertEquals(ActivityTransWebView.class, d.activity().getClass());
		// Loads the payment URL the activity was given, minus the backend prefix that post adds
		// back, so the server records the top-up transaction.
		post(d.activity().getIntent().getStringExtra("url").replace(str(R.string.url_pre), ""));
		// The top-up credits the wallet only once it is marked paid.
		assertTrue(server.markPaid(server.lastTxnId()));
		assertEquals("50.00", server.wallet(EMAIL));

		d.back();
		// shown again it keeps its state; chosen again from the menu it refreshes
		d.menu(android.R.id.home).click("Wallet (Rs.0)").menu(android.R.id.home).click("Wallet (Rs.0)");
		// Only the second menu choice refreshes, so the new balance of 50.00 shows after it.
		assertTrue(d.screen().contains("Rs.50.00"));
		d.menu(android.R.id.home);
		// Back at the menu, the entry text shows the balance without the .00.
		assertTrue(d.screen().contains("Wallet (Rs.50)"));
	}

	/** Change opens the number for editing with Cancel/Verify; Cancel and a cancelled code request go back to Change. */
	@Test
	public void walletSwitchesVerifyStates() throws Exception {
		signIn();
		d.click("Wallet (Rs.0)").click(str(R.string.wallet_verify));
		// Cancel right after Verify hides the code layout and shows Change again.
		d.click(str(R.string.wallet_cancel));
		assertEquals(str(R.string.wallet_change), text("wallet_mobileChange"));
		assertFalse(d.activity().findViewById(R.id.wallet_numbersmslayout).isShown());
		d.click(str(R.string.wallet_change));
		// Change makes the number field focusable and shows its action buttons.
		assertTrue(d.find("wallet_mobileaction").isShown() && d.find("wallet_mobile").isFocusable());
		d.click("wallet_mobilecancel");
		assertEquals(str(R.string.wallet_change), text("wallet_mobileChange"));
		assertFalse(d.find("wallet_mobile").isFocusable());
		// Verifying a new number sends a code to it, and the button reads Cancel while the code is
		// awaited.
		d.click(str(R.string.wallet_change)).type("wallet_mobile", "9123456789").click("wallet_mobileverify");
		assertEquals(str(R.string.wallet_cancel), text("wallet_mobileChange"));
		assertTrue(server.lastMail("9123456789").startsWith("Your verification code"));
	}

	/** As guest, the e-mail is checked and the wallet password is sent. */
	@Test
	public void guestGetsWalletPassword() throws Exception {
		// Signs up without logging in, so the launch stays as guest and the get-wallet-password
		// menu is offered.
		post("signup", R.string.profile_map_email, EMAIL, R.string.reg_pass, AppUtils.md5("secret1"));
		d.launch(ActivityWelcome.class, null).click(str(R.string.menu_getwalletpass));
		// A partial address fails the e-mail check.
		d.type("getwallet_email", "asha@").click("getwallet_button");
		assertEquals(str(R.string.error_valid_email), toast());
		d.type("getwallet_email", EMAIL).click("getwallet_button");
		assertEquals("Your wallet password has been sent to " + EMAIL, toast());
		assertTrue(server.lastMail(EMAIL).contains("wallet password"));
	}

	/** Change password validates, changes it, and the new password then logs in. */
	@Test
	public void changePasswordChangesIt() throws Exception {
		signIn();
		// Submitting the empty form is refused first.
		d.click("btn_user_options").click(str(R.string.menu_changepassword)).click("change_update");
		assertEquals(str(R.string.error_password_blank), toast());
		// New and confirm passwords differ, so the match check fails.
		d.type("change_oldpassword", "secret1").type("change_newpassword", "secret2").type("change_confirmpassword", "secret3");
		d.click("change_update");
		assertEquals(str(R.string.error_password_new_confirm_match), toast());
		d.type("change_newpassword", "secret2").type("change_confirmpassword", "secret2").click("change_update");
		assertEquals("Your password has been changed", toast());
		// A successful change clears the old-password field.
		assertEquals("", text("change_oldpassword"));
		// Checked on the server: the old password no longer logs in, the new one does.
		assertTrue(login("secret1").startsWith(str(R.string.msg_error)));
		assertTrue(login("secret2").startsWith(str(R.string.msg_success)));
	}

	/** The profile loads, states and cities chain, a bad date toasts, and an update is what the next load shows. */
	@Test
	public void profileLoadsChainsAndSaves() throws Exception {
		signIn();
		d.click("user_details");
		assertEquals(EMAIL, text("row_value"));
		assertEquals("Asha", text("profile_name"));
		select("profile_state", "Maharashtra");
		select("profile_city", "Pune");
		// A date far in the future is refused with the date_valid message.
		d.type("profile_datepicker", "31-12-2099").click("profile_update");
		assertEquals(str(R.string.date_valid), toast());
		d.type("profile_name", "Asha Rao").type("profile_datepicker", "01-02-1990").click("profile_update");
		assertEquals("Your profile has been updated", toast());

		// A new Driver launches the app afresh; only server data and preferences carry over, so
		// the fields show what the server returned.
		d = new Driver();
		d.launch(ActivityWelcome.class, null).click("user_details");
		assertEquals("Asha Rao", text("profile_name"));
		assertEquals("01-02-1990", text("profile_datepicker"));
		assertTrue(d.screen().contains("Maharashtra") && d.screen().contains("Pune"));
	}

	/** An empty state or city reply (a failed request) is asked for once more, the cities for the chosen state. */
	@Test
	public void profileAsksOnceMoreForAnEmptyList() throws Exception {
		signIn();
		d.click("user_details");
		select("profile_state", "Maharashtra");
		// The fragment is found by the tag that is the My profile menu string.
		ProfileFragment profile = (ProfileFragment) ((FragmentActivity) d.activity()).getSupportFragmentManager().findFragmentByTag(str(R.string.menu_myprofile));
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Counts tasks submitted to AsyncTask's pool, so the requests the empty replies cause can
		// be counted.
		long requests = pool.getTaskCount();
		// An empty city map after a state is chosen asks once more for that state's cities.
		profile.onCitiesReceived(new HashMap());
		d.settle();
		select("profile_city", "Pune");
		// A second empty city reply asks nothing more, while this first empty state reply asks
		// once more for the states.
		profile.onCitiesReceived(new HashMap());
		profile.onStatesReceived(new HashMap());
		d.settle();
		// A second empty state reply asks nothing more.
		profile.onStatesReceived(new HashMap());
		d.settle();
		// Exactly two new tasks: one city retry and one state retry.
		assertEquals(requests + 2, pool.getTaskCount());
	}
}
