package com.talberex.www;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talberex.www.utils.PreferenceStore;

import backend.BackendServer;

/** Base of the app's tests: a fresh backend stand-in on the port url_pre names, and a driver for the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected BackendServer server;
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh Driver.
	 */
	protected Driver d = new Driver();

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(8089);
		server.reset();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static SharedPreferences prefs() {
		// The same preferences the app reads, so tests can seed or check them.
		return new PreferenceStore(RuntimeEnvironment.getApplication()).getPreferences();
	}
}
