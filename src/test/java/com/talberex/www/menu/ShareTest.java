/*
 * Opens the sliding pane's share and other-app rows and records the single intent each click
 * sends. Each intent is compared by its data URI, or by its target component when it has none. A
 * second test turns off the Play-services answer to get the Google+ row. That test makes
 * unresolved intents fail, so each row falls back to a browser page registered for its URL.
 */
package com.talberex.www.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;

/** Rate, Facebook, Twitter, G+ or +1, and the other apps start their intents, or fall back. */
@Config(qualifiers = "w480dp-h1400dp")
public class ShareTest extends AppTest {

	/**
	 * Opens the pane if it is closed and clears the recorded outgoing intents. It then clicks the
	 * row and requires exactly one intent, returning its data string or its component in short
	 * form.
	 */
	private String open(String row) {
		if (!MainScreenTest.paneOpen(d))
			d.menu(android.R.id.home);
		d.outside.clear();
		d.click(row);
		assertEquals(1, d.outside.size());
		Intent sent = d.outside.get(0);
		return sent.getData() != null ? sent.getDataString() : sent.getComponent().flattenToShortString();
	}

	@Test
	public void shareAndOtherAppsStartTheirIntents() {
		d.launch(ActivityWelcome.class, null);
		assertEquals("market://details?id=com.talberex.www", open("Rate App"));
		assertTrue(open("Facebook").startsWith("fb://profile/"));
		assertTrue(open("Twitter").startsWith("twitter://user"));
		assertEquals("in.zatse/.ActivityWelcome", open("More Apps"));
		assertEquals("in.zatse.delhi/.ActivityWelcome", open("Phone Book"));
		// Play services answer available: the +1 row, whose click PlusOneCallback starts for a result
		assertEquals("https://play.google.com/store/apps/details?id=com.talberex.www", open("plus_one_button"));
		// The +1 click's start-for-result uses request code 0.
		assertEquals(0, shadowOf(d.activity()).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void withoutPlayServicesGooglePlusRowAndFallbacks() {
		// The property is cleared in finally, so other tests see Play services as available.
		System.setProperty("gms.available", "false");
		try {
			d.launch(ActivityWelcome.class, null);
			assertTrue(open("Google+").startsWith("com.google.android.apps.plus/"));
			// no app takes the first intent: the browser gets the fallback page
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			for (String url : new String[] { "https://plus.google.com/+ExampleCompany", "https://twitter.com/ExampleCompany",
					"http://play.google.com/store/apps/details?id=in.zatse" }) {
				// A fake browser resolves ACTION_VIEW for exactly this URL, so only the listed
				// fallbacks find an app.
				ResolveInfo browser = new ResolveInfo();
				browser.activityInfo = new ActivityInfo();
				browser.activityInfo.packageName = "browser";
				browser.activityInfo.name = "Browser";
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
						.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
			}
			assertEquals("https://plus.google.com/+ExampleCompany", open("Google+"));
			assertEquals("https://twitter.com/ExampleCompany", open("Twitter"));
			assertEquals("http://play.google.com/store/apps/details?id=in.zatse", open("More Apps"));
		} finally {
			System.clearProperty("gms.available");
		}
	}
}
