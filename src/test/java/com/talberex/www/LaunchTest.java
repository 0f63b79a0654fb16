package com.talberex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talberex.www.menu.RechargeMainActivity;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(8089);
		server.reset();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** J1: a first launch registers the device, gets the limits and key, and goes on as guest to the main screen. */
	@Test
	public void firstLaunchRegistersAndOpensMainScreenAsGuest() {
		Driver d = new Driver().launch(ActivityWelcome.class, null);
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		android.content.SharedPreferences prefs = new com.talberex.www.utils.PreferenceStore(d.activity()).getPreferences();
		assertEquals(32, prefs.getString(d.activity().getString(R.string.url_rone), "").length());
		assertTrue(prefs.getFloat(d.activity().getString(R.string.pref_max_amt), 0) > 0);
		assertTrue(d.screen().contains(d.activity().getString(R.string.menu_login)));
	}
}
