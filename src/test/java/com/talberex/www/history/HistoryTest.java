package com.talberex.www.history;

import static com.talberex.www.Driver.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.PreferenceStore;

/** Favourites and transactions, as a signed-in user whose history runs over more than one page. */
public class HistoryTest extends AppTest {

	/**
	 * Sends a GET when body is null and a POST otherwise, since setDoOutput switches
	 * HttpURLConnection to POST, then reads the whole reply as UTF-8.
	 */
	static String http(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		InputStream in = c.getInputStream();
		String s = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return s;
	}

	/**
	 * The arguments alternate string-resource ids and values. Each id is turned into its resource
	 * text, and both sides are URL-encoded. For example, form(R.string.url_l_r, "1") gives that
	 * resource's text followed by "=1". An odd count throws on kv[i + 1].
	 */
	static String form(Object... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(URLEncoder.encode(str((Integer) kv[i]), "UTF-8")).append('=')
					.append(URLEncoder.encode((String) kv[i + 1], "UTF-8"));
		return b.toString();
	}

	/** Registers the device, signs a new user up and in at the backend, and starts again with the login remembered. */
	void signedIn() throws Exception {
		d.launch(ActivityWelcome.class, null);
		String pre = str(R.string.url_pre), pw = AppUtils.md5("secret1");
		http(pre + "signup", form(R.string.profile_map_email, "asha@example.com", R.string.reg_pass, pw,
				R.string.fav_favorite_name, "Asha", R.string.profile_map_mobile, "9876543210"));
		String reply = http(pre + "auth", form(R.string.url_l_u, "asha@example.com", R.string.url_l_p, pw, R.string.url_l_r, "1"));
		// The session is the reply's first separator-delimited field once the success marker is
		// removed. It is stored with the remember flag so the next launch signs in with it.
		prefs().edit().putBoolean(str(R.string.shared_check), true)
				.putString(str(R.string.shared_com), reply.replace(str(R.string.msg_success), "").split(str(R.string.msg_splitstring))[0])
				.putString(str(R.string.shared_user), "asha@example.com").commit();
		d.launch(ActivityWelcome.class, null);
		// the user's fingers: the window is in touch mode, so the grid keeps no selection
		Object root = d.activity().getWindow().getDecorView().getViewRootImpl();
		// ensureTouchModeLocally is not public, so it is looked up by reflection and made
		// accessible before it is called with true.
		Method touch = root.getClass().getDeclaredMethod("ensureTouchModeLocally", boolean.class);
		touch.setAccessible(true);
		touch.invoke(root, true);
	}

	/** A recharge through the payment page the app's own URL opens; paid ones succeed and make a favourite. */
	void recharge(String number, boolean paid) throws Exception {
		// The keys are the app's string resources. Every recharge is for 98 on circle "dl" and
		// paid by "nb", so only the number and operator differ between them.
		HashMap map = new HashMap();
		map.put(str(R.string.shared_com), prefs().getString(str(R.string.shared_com), ""));
		map.put(str(R.string.rec_map_number), number);
		map.put(str(R.string.rec_map_operator_id), number.startsWith("1") ? "ts" : "at"); // 1...: a DTH number
		map.put(str(R.string.rec_map_circle_id), "dl");
		map.put(str(R.string.rec_map_amount), "98");
		map.put(str(R.string.rec_map_recharge_for), number.startsWith("1") ? "dth" : "mobile");
		map.put(str(R.string.detail_trans_map_payment_type), "nb");
		// Fetching the built URL records a transaction on the server. Only paid ones are then
		// marked by their id, so an unpaid one stays pending.
		http(AppUtils.buildPaymentUrl(RuntimeEnvironment.getApplication(), new PreferenceStore(RuntimeEnvironment.getApplication()), map), null);
		if (paid)
			server.markPaid(server.lastTxnId());
	}

	/**
	 * Clicks the item's text directly. If that throws an AssertionError, the home button is
	 * pressed to open the menu and the click is tried once more. A second failure propagates.
	 */
	void openMenuItem(int item) {
		try {
			d.click(str(item));
		} catch (AssertionError closed) {
			d.menu(android.R.id.home);
			d.click(str(item));
		}
	}

	/**
	 * Assumes the spinner's selected view is a TextView and returns its shown text, for example
	 * "Airtel".
	 */
	String selected(String spinner) {
		return ((TextView) ((Spinner) d.find(spinner)).getSelectedView()).getText().toString();
	}

	/**
	 * The pull-to-refresh view is found by its id name, and the grid itself is the child with
	 * android.R.id.list.
	 */
	GridView grid() {
		return (GridView) d.find("pull_refresh_grid").findViewById(android.R.id.list);
	}

	/**
	 * Each pass selects the last row and lets loading settle. A loaded page lengthens the adapter,
	 * so the next pass reaches further. Five passes cap it: with 11 rows it selects index 10, the
	 * next page arrives, and the count becomes 12.
	 */
	void scrollToEnd() {
		for (int i = 0; i < 5; i++) {
			grid().setSelection(grid().getAdapter().getCount() - 1);
			d.settle();
		}
	}

	/**
	 * Synthesizes a 390-pixel downward drag from y=10 to y=400 over 60 ms. The favourites test
	 * moves the selection to row 0 before calling this.
	 */
	void pull() {
		View view = d.find("pull_refresh_grid");
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 400, 0));
		d.settle();
	}


	/**
	 * Opens the row's overflow popup and finds the entry by its text. It then climbs to the first
	 * clickable ancestor, because the matching TextView itself need not take clicks.
	 */
	void popup(String item) {
		d.click("fav_menu");
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View v = find(popup.getContentView(), item);
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
		d.settle();
	}

	/**
	 * A depth-first search by exact text, in child order, that returns the first match or null.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), text) != null)
				return find(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	/** Pages, pull-to-refresh, recharge from a favourite, rename and delete through the popup. */
	@Test
	public void favourites() throws Exception {
		signedIn();
		for (int i = 10; i < 22; i++)
			recharge("98765000" + i, true);
		openMenuItem(R.string.menu_favorite_item);
		assertEquals(11, grid().getAdapter().getCount()); // the first page and the pending row
		assertTrue(d.screen().contains("(NickName)\n9876500021\nAirtel (mobile)"));
		// The second page adds the two oldest favourites in place of the pending row: 10 + 2 = 12.
		// 9876500010 comes last, so the list runs newest first.
		scrollToEnd();
		assertEquals(12, grid().getAdapter().getCount());
		assertEquals("9876500010", ((HashMap) grid().getAdapter().getItem(11)).get(str(R.string.rec_map_number)));

		// One DTH number starting with 1, operator "ts", and one mobile number, operator "at".
		recharge("1234567890", true);
		recharge("9810000099", true); // its number's own lookup would give another amount
		grid().setSelection(0);
		d.settle();
		pull();
		// After the refresh, all 14 favourites show: the 12 from before plus the two new ones,
		// with the newest at the top.
		assertEquals(14, grid().getAdapter().getCount());
		assertTrue(d.screen().contains("(NickName)\n9810000099"));

		// Recharging from the top favourite fills the form with its number, its amount of 98, and
		// its operator and circle, "at" and "dl" shown as Airtel and Delhi NCR.
		d.click("fav_recharge");
		assertEquals("9810000099", ((TextView) d.find("rechargenumber")).getText().toString());
		assertEquals("98", ((TextView) d.find("rechargeamount")).getText().toString());
		assertEquals("Airtel/Delhi NCR", selected("operator") + "/" + selected("circle"));
		openMenuItem(R.string.menu_favorite_item);
		d.click("1234567890");
		// The DTH favourite opens the pager's second page, with operator "ts" shown as Tata Sky.
		assertEquals(1, ((ViewPager) d.find("pager")).getCurrentItem());
		assertEquals("Tata Sky", selected("operator"));

		openMenuItem(R.string.menu_favorite_item);
		popup("Add/Edit Name");
		d.click("positive");
		// An empty name is refused with the full-name toast, and the dialog stays open for typing.
		assertEquals(str(R.string.error_full_name), toast());
		d.type("name", "Home");
		assertTrue(d.find("positive").isEnabled());
		d.click("positive");
		assertTrue(d.screen().contains("Home\n9810000099"));
		popup("Delete");
		d.click("positive");
		assertFalse(d.screen().contains("9810000099"));
		// Deleting leaves 13 favourites, and the reload shows the first page of 10 plus the
		// pending row.
		assertEquals(11, grid().getAdapter().getCount()); // reloaded from the first page
	}

	/** The rows of a paged history, and the options-menu pending check. */
	@Test
	public void transactions() throws Exception {
		signedIn();
		// The first recharge is left unpaid, so of the twelve transactions only 9876500010 is
		// pending, and it is the oldest.
		recharge("9876500010", false);
		for (int i = 11; i < 22; i++)
			recharge("98765000" + i, true);
		openMenuItem(R.string.menu_transaction_item);
		// The top row is the newest transaction, 9876500021, whose id is the server's last one.
		assertTrue(d.screen().contains(str(R.string.trans_row_order_id) + server.lastTxnId() + "\n(mobile) 9876500021\n"
				+ str(R.string.trans_row_trans_amt) + "98\n" + str(R.string.trans_status_msg) + " success\n"));
		scrollToEnd();
		assertEquals(11, grid().getAdapter().getCount());
		// Scrolling alone stays at 11 rows. Only after the options-menu pending check does
		// scrolling reach the twelfth row, the unpaid recharge, now with status pending.
		d.menu(R.id.menu_transaction_menu);
		scrollToEnd();
		assertEquals(12, grid().getAdapter().getCount());
		assertEquals("pending", ((HashMap) grid().getAdapter().getItem(11)).get(str(R.string.trans_map_status)));
	}
}
