/*
 * For each options-menu entry of the welcome flow, the test checks the item's title, selects it,
 * and inspects the dialog that opens. The dialog's title must match the item, and its WebView must
 * have loaded the backend prefix plus the entry's path. That URL is then fetched directly to show
 * the backend serves an HTML page there. The dialog is closed before the next entry.
 */
package com.talberex.www.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.R;

/** Each options-menu item opens its page from the backend in the web dialog. */
public class InfoPageTest extends AppTest {

	@Test
	public void optionsMenuItemsOpenTheirPagesInTheWebDialog() throws Exception {
		// Each row holds the menu item id, its title string, and the path appended to url_pre.
		int[][] items = { { R.id.menu_help, R.string.menu_help, R.string.url_help },
				{ R.id.menu_aboutus, R.string.menu_aboutus, R.string.url_aboutus },
				{ R.id.menu_faq, R.string.menu_faq, R.string.url_faq }, { R.id.menu_tnc, R.string.menu_tnc, R.string.url_tnc },
				{ R.id.menu_privacy, R.string.menu_privacy, R.string.url_privacy },
				{ R.id.menu_refund, R.string.menu_refund, R.string.url_refund },
				{ R.id.menu_support, R.string.menu_support, R.string.url_support } };
		d.launch(ActivityWelcome.class, null);
		for (int[] item : items) {
			// A new RoboMenu is used on each pass, so the title check reads what
			// onCreateOptionsMenu inflates, not a menu left over from the previous pass.
			RoboMenu menu = new RoboMenu(d.activity());
			d.activity().onCreateOptionsMenu(menu);
			assertEquals(str(item[1]), menu.findItem(item[0]).getTitle().toString());
			d.menu(item[0]);
			assertEquals(str(item[1]), ((TextView) d.dialog().findViewById(R.id.title)).getText().toString());
			String url = shadowOf((WebView) d.dialog().findViewById(R.id.dialog_webView)).getLastLoadedUrl();
			assertEquals(str(R.string.url_pre) + str(item[2]), url);
			// The backend must answer the loaded URL with 200 and a page containing a body tag.
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, c.getResponseCode());
			assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("<body>"));
			// Dismissed so the next pass starts with no dialog open.
			d.dialog().dismiss();
		}
	}
}
