package com.talberex.www.guest;

import static com.talberex.www.Driver.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.Driver;
import com.talberex.www.R;
import com.talberex.www.menu.RechargeMainActivity;
import com.talberex.www.utils.AppUtils;

/** Launch, sign in, sign up, forgot password and skip, from the start screen and the menu. */
public class GuestJobsTest extends AppTest {

	/**
	 * The e-mail registeredUser signs up with and relaunchWith remembers. Tests look for it on
	 * screen to tell the user is signed in.
	 */
	public static final String EMAIL = "asha@example.com";

	/** Posts to the backend stand-in as the app does (form parameters named by string resources). */

	public static String post(String endpoint, String body) throws Exception {
		// The endpoint is appended to the url_pre string resource, the same base the app posts to.
		HttpURLConnection c = (HttpURLConnection) new URL(str(R.string.url_pre) + endpoint).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// param percent-encodes every value, so the values reach the body as ASCII whatever the
		// charset.
		out.write(body.getBytes("ISO-8859-1"));
		out.close();
		InputStream in = c.getInputStream();
		// The "\\A" delimiter makes next() return the whole reply as one token. An empty reply
		// throws NoSuchElementException.
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return reply;
	}

	/**
	 * Every parameter starts with "&", so a body built from these begins with "&" too.
	 */
	public static String param(int name, String value) throws Exception {
		return "&" + str(name) + "=" + URLEncoder.encode(value, "ISO-8859-1");
	}

	/** A registered user (password "secret1"); returns a session of theirs. */
	public static String registeredUser() throws Exception {
		// The password goes up as AppUtils.md5("secret1"), so typing "secret1" in the app's form
		// has to match it.
		post("signup", param(R.string.fav_favorite_name, "Asha") + param(R.string.profile_map_email, EMAIL)
				+ param(R.string.profile_map_mobile, "9876543210") + param(R.string.reg_pass, AppUtils.md5("secret1")));
		String reply = post("auth", param(R.string.url_l_u, EMAIL) + param(R.string.url_l_p, AppUtils.md5("secret1"))
				+ param(R.string.url_l_r, "y"));
		// The reply is the success marker followed by fields joined by msg_splitstring, and the
		// session is the first field. For example, marker + "S" + sep + "x" gives "S".
		return reply.replace(str(R.string.msg_success), "").split(str(R.string.msg_splitstring))[0];
	}


	/**
	 * Only the active network info changes here. Callers send CONNECTIVITY_ACTION themselves for
	 * the app to hear of it.
	 */
	static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up));
	}

	/** A later launch: the remembered session logs in straight to the main screen as the user. */
	void relaunchWith(String session) {
		// shared_check marks the login as remembered. commit, unlike apply, writes before
		// returning, so the launch below reads these values.
		prefs().edit().putBoolean(str(R.string.shared_check), true).putString(str(R.string.shared_com), session)
				.putString(str(R.string.shared_user), EMAIL).commit();
		// A new Driver replaces d, so the earlier launch's activities are not on the new one's
		// stack.
		d = new Driver().launch(ActivityWelcome.class, null);
	}

	/** With a remembered login, a later launch logs in by its session. */
	@Test
	public void laterLaunchLogsInByRememberedSession() throws Exception {
		String session = registeredUser();
		// The first launch, as in HistoryTest.signedIn, comes before the session is remembered.
		d.launch(ActivityWelcome.class, null);
		relaunchWith(session);
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		// The default is false, so this passes only if the flag was stored true.
		assertTrue(prefs().getBoolean(str(R.string.pref_loggedin), false));
		assertTrue(d.screen().contains(EMAIL));
	}

	/** Offline: the connection dialog shows; when the network is back it closes and the launch goes on. */
	@Test
	public void offlineLaunchShowsConnectionDialogAndGoesOnWhenBack() {
		network(false);
		d.launch(ActivityWelcome.class, null);
		assertTrue(d.screen().contains(str(R.string.dialog_connection_title)));
		network(true);
		// The broadcast is what tells the app the network is back. settle then lets the dialog
		// close and the launch carry on.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		d.settle();
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		// The entry reply's key is stored under url_rone as 32 characters, as in GuestRulesTest.
		assertEquals(32, prefs().getString(str(R.string.url_rone), "").length());
	}

	/** Sign-in from the menu: a wrong password shows the error, an unknown user gets the sign-up form, a good one signs in and is remembered. */
	@Test
	public void signInFromMenu() throws Exception {
		registeredUser();
		d.launch(ActivityWelcome.class, null).click(str(R.string.menu_login));
		assertTrue(d.find("unameEmail").isShown());
		assertFalse(d.screen().contains(str(R.string.welcome_login)));
		// An unknown e-mail is refused with "not registered", and the sign-up form (fullname)
		// appears.
		d.type("unameEmail", "nobody@example.com").type("password", "secret1").click(str(R.string.menu_login));
		assertTrue(toast().contains("not registered"));
		assertTrue(d.find("fullname").isShown());
		// detail_back leaves the sign-up form for sign-in again before the wrong password is
		// tried.
		d.click(str(R.string.detail_back)).type("unameEmail", EMAIL).type("password", "wrong1").click(str(R.string.menu_login));
		assertEquals("Wrong e-mail or password", toast());
		d.type("password", "secret1");
		((CheckBox) d.find("remember")).setChecked(true);
		d.click(str(R.string.menu_login));
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		assertTrue(d.screen().contains(EMAIL));
		assertTrue(prefs().getBoolean(str(R.string.shared_check), false));
	}

	/** Sign-up from the menu: an empty field shows its toast; a good form signs up and returns to sign-in with the e-mail kept. */
	@Test
	public void signUpFromMenu() {
		d.launch(ActivityWelcome.class, null).click(str(R.string.menu_register));
		// The first click opens the sign-up page. This second one submits the empty form, so the
		// first missing field, the full name, is toasted.
		d.click(str(R.string.menu_register));
		assertEquals(str(R.string.error_full_name), toast());
		d.type("fullname", "Asha").type("mobile", "9876543210");
		// a full mobile number moves on to the e-mail field
		assertTrue(d.activity().findViewById(R.id.unameEmail).isFocused());
		d.type("unameEmail", EMAIL).type("password", "secret1").type("cpassword", "secret1").click(str(R.string.menu_register));
		assertTrue(toast().contains("Thank you"));
		// After sign-up the form returns to sign-in: fullname hidden, the e-mail kept, and the
		// login button shown.
		assertFalse(d.activity().findViewById(R.id.fullname).isShown());
		assertEquals(EMAIL, ((EditText) d.find("unameEmail")).getText().toString());
		assertTrue(d.find(str(R.string.menu_login)).isShown());
	}

	/** Forgot password from the menu: the forgot button sends a new password by mail and toasts. */
	@Test
	public void forgotPasswordFromMenu() throws Exception {
		registeredUser();
		d.launch(ActivityWelcome.class, null).click(str(R.string.menu_forgot));
		// Nothing is sent until the dialog's positive button confirms the forgot request.
		d.type("unameEmail", EMAIL).click(str(R.string.menu_forgot)).click(str(R.string.dialog_forgot_positive));
		assertTrue(toast().contains("new password"));
		assertTrue(server.lastMail(EMAIL).contains("new password"));
	}

	/** Skip on the menu's guest screen returns to the main screen; on the welcome page (after a refused session) it opens it. */
	@Test
	public void skipReturnsOrOpensMainScreen() throws Exception {
		registeredUser();
		d.launch(ActivityWelcome.class, null).click(str(R.string.menu_login)).click("skipcenter");
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		// The backend refuses the session "0000", so the relaunch stays on the welcome page.
		relaunchWith("0000");
		assertEquals(ActivityWelcome.class, d.activity().getClass());
		d.click("skipcenter");
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		// The default is true, so this passes only if the flag was stored false.
		assertFalse(prefs().getBoolean(str(R.string.pref_loggedin), true));
	}
}
