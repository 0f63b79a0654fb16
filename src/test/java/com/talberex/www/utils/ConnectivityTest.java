package com.talberex.www.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.R;
import com.talberex.www.menu.RechargeMainActivity;
import static com.talberex.www.Driver.toast;

public class ConnectivityTest extends AppTest {

	/** Switches the network and sends the system's connectivity broadcast. */
	void network(boolean on) {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network means offline; otherwise a connected Wi-Fi network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED) : null);
		// Changing the shadow sends nothing; the app's receivers only react to this broadcast.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		d.settle();
	}

	/** Offline, the welcome screen's dialog closes when the network is back; the main screen toasts the changes. */
	@Test
	public void networkChangesAreStoredAndShown() {
		// Offline before launch, so the welcome screen opens with its connection dialog.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		d.launch(ActivityWelcome.class, null);
		assertTrue(d.screen().contains("[dialog]\n" + str(R.string.dialog_connection_title)));

		network(true);
		assertNull(d.dialog());
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		// The receiver stores the connection state as well as showing it.
		assertTrue(prefs().getBoolean(str(R.string.pref_connected), false));

		// (the Driver resumes the main screen before it pauses the finished welcome screen; a visit to
		// Login and back leaves it resumed)
		d.click(str(R.string.menu_login)).back();
		network(false);
		assertEquals(str(R.string.disconnected_internet), toast());
		assertFalse(prefs().getBoolean(str(R.string.pref_connected), true));
		network(true);
		assertEquals(str(R.string.connected_internet), toast());
	}
}
