package com.talberex.www.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.Driver;
import com.talberex.www.R;
import com.talberex.www.guest.ActivityGuest;
import com.talberex.www.library.internal.SlidingPaneLayout;
import com.talberex.www.utils.AppUtils;

/** The main screen's sliding menu pane, its guest and user menus, and back. */
@Config(qualifiers = "w480dp-h1400dp")
public class MainScreenTest extends AppTest {

	static boolean paneOpen(Driver d) {
		return ((SlidingPaneLayout) d.activity().findViewById(R.id.sliding_pane_layout)).isOpen();
	}

	static String title(Driver d) {
		return d.activity().getActionBar().getTitle().toString();
	}

	/** The text of the app's own toast (a custom view). */
	static String toastText() {
		// The toast has a custom view, so its text is read from toast_layout_text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout_text)).getText().toString();
	}

	/** Signs Asha up with the backend, then signs her in from the guest menu's Login page (guest main screen shown). */
	static void signIn(Driver d) throws Exception {
		// Built by hand: '@' is written as %40, and the hash is URL-encoded.
		String form = str(R.string.fav_favorite_name) + "=Asha&" + str(R.string.profile_map_email) + "=asha%40example.com&"
				+ str(R.string.profile_map_mobile) + "=9876543210&" + str(R.string.reg_pass) + "="
				+ URLEncoder.encode(AppUtils.md5("secret1"), "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(str(R.string.url_pre) + "signup").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// Reading the code sends the request and checks the sign-up was accepted.
		assertEquals(200, c.getResponseCode());
		// The guest main screen may already show the pane, and home would then close it.
		if (!paneOpen(d))
			d.menu(android.R.id.home);
		d.click("Login");
		d.type("unameEmail", "asha@example.com");
		d.type("password", "secret1");
		d.click("buttonright");
	}

	@Test
	public void menusOpenTheirScreensWithTheirTitles() throws Exception {
		d.launch(ActivityWelcome.class, null);
		assertTrue(paneOpen(d));
		assertEquals("Recharge", title(d));
		d.click("Get Wallet Password");
		assertFalse(paneOpen(d));
		assertEquals("Get Wallet Password", title(d));
		String[] pages = { "Login", "Register", "Forgot Password" };
		for (int page = 0; page < pages.length; page++) {
			d.menu(android.R.id.home);
			d.click(pages[page]);
			assertEquals(ActivityGuest.class, d.activity().getClass());
			// The "page" extra is the entry's index: 0 Login, 1 Register, 2 Forgot Password.
			assertEquals(page, d.activity().getIntent().getIntExtra("page", -1));
			d.back();
		}
		signIn(d);
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		assertTrue(paneOpen(d));
		d.find("Asha\n asha@example.com");
		// a stale wallet amount shows on resume, and the wallet screen's reload puts in the backend's
		prefs().edit().putFloat(str(R.string.pref_wlt_amt), 55f).commit();
		// Pausing and resuming the top activity makes it show the stored 55. After the wallet
		// screen reloads, the entry reads Rs.0.
		d.stack.get(d.stack.size() - 1).pause().resume();
		d.settle();
		d.click("Wallet (Rs.55)");
		assertEquals("Wallet", title(d));
		d.menu(android.R.id.home);
		d.find("Wallet (Rs.0)");
		d.click("btn_user_options");
		d.click("Change Password");
		assertEquals("Change Password", title(d));
		d.menu(android.R.id.home);
		d.click("user_details");
		assertEquals("My Profile", title(d));
		d.menu(android.R.id.home);
		d.click("Recharge");
		assertEquals("Recharge", title(d));
	}

	/** A fresh main screen shows recharge though the tag saved before the process ended names it already. */
	@Test
	public void freshMainScreenShowsRechargeWhateverTheSavedTag() {
		// The saved tag names recharge before launch, and a fresh screen must still show the
		// recharge form.
		prefs().edit().putString(str(R.string.pref_current_frag_tag), str(R.string.menu_recharge_item)).commit();
		d.launch(RechargeMainActivity.class, null);
		assertTrue(d.find("rechargenumber").isShown());
	}

	/** Back: closes an open pane, then returns to recharge, then asks once and exits on a second press within 2 s. */
	@Test
	public void backClosesPaneThenReturnsToRechargeThenExitsOnSecondPress() {
		d.launch(ActivityWelcome.class, null);
		d.click("Get Wallet Password");
		d.menu(android.R.id.home);
		d.back();
		assertFalse(paneOpen(d));
		assertEquals("Get Wallet Password", title(d));
		d.back();
		assertEquals("Recharge", title(d));
		d.back();
		assertEquals(str(R.string.dialog_exit_message), toastText());
		// 2500 ms passes the 2 s window, so the next press asks again instead of exiting.
		d.advance(2500);
		d.back();
		assertFalse(d.activity().isFinishing());
		d.back();
		// A second press within the window finishes the activity and empties the stack.
		assertTrue(d.stack.isEmpty());
	}
}
