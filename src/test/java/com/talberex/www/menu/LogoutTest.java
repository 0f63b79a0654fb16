/*
 * Signs up and signs in through MainScreenTest's helper, then logs out from the user options. The
 * test checks the toast, the cleared session and login flag, and that the guest menu rows are
 * back.
 */
package com.talberex.www.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.R;

/** Logout from the user menu clears the session and shows the guest menu. */
@Config(qualifiers = "w480dp-h1400dp")
public class LogoutTest extends AppTest {

	@Test
	public void logoutClearsSessionAndShowsGuestMenu() throws Exception {
		d.launch(ActivityWelcome.class, null);
		MainScreenTest.signIn(d);
		d.click("btn_user_options");
		d.click("Logout");
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		assertEquals(str(R.string.logout), MainScreenTest.toastText());
		// The session key must be removed, not just emptied, since the default of null is what
		// comes back.
		assertNull(prefs().getString(str(R.string.shared_com), null));
		assertFalse(prefs().getBoolean(str(R.string.pref_loggedin), true));
		// Looking up the guest-only rows checks the guest menu has replaced the user menu.
		d.find("Login");
		d.find("Get Wallet Password");
	}
}
