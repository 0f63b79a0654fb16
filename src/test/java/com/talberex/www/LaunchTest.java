package com.talberex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.talberex.www.menu.RechargeMainActivity;

import backend.BackendServer;

public class LaunchTest extends AppTest {

	/** A first launch registers the device, gets the limits and key, and goes on as guest to the main screen. */
	@Test
	public void firstLaunchRegistersAndOpensMainScreenAsGuest() {
		d.launch(ActivityWelcome.class, null);
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		// The stored value must be exactly 32 characters long.
		assertEquals(32, prefs().getString(str(R.string.url_rone), "").length());
		assertTrue(prefs().getFloat(str(R.string.pref_max_amt), 0) > 0);
		// The login menu entry shows only to a guest.
		assertTrue(d.screen().contains(str(R.string.menu_login)));
	}

	/** A registration that fails stores no app id and keeps first run, so the next launch registers. */
	@Test
	public void failedRegistrationIsMadeAgainOnTheNextLaunch() throws Exception {
		server.stop();
		d.launch(ActivityWelcome.class, null);
		assertTrue(prefs().getBoolean(str(R.string.shared_firstrun), true));
		assertEquals("", prefs().getString(str(R.string.url_app_id), ""));
		// Same port as AppTest, so url_pre reaches the new server, which the @After method then
		// stops.
		server = BackendServer.start(8089);
		// A new Driver leaves the failed launch's activity stack behind.
		d = new Driver().launch(ActivityWelcome.class, null);
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		assertFalse(prefs().getBoolean(str(R.string.shared_firstrun), true));
	}
}
