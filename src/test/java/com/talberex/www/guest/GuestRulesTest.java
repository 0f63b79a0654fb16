/*
 * Checks the rules that sign-in, sign-up and launch depend on, calling the app's code directly
 * instead of through screens. AppUtils.validateLogin and validateRegistration are given EditTexts
 * built in memory, and each outcome is asserted together with the toast a refusal shows.
 * ActivityWelcome.onReply is fed hand-built reply strings, and the values it stores are read back
 * through PreferenceStore's preferences. Each refused case makes one field invalid and leaves the
 * others valid, so the toast can only name that field's error.
 */
package com.talberex.www.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.PreferenceStore;

/** The rules sign-in, sign-up and launch rest on: the form checks and the entry reply's optional fields. */
@RunWith(RobolectricTestRunner.class)
public class GuestRulesTest {

	/**
	 * The Robolectric application that every field, string lookup and preference store in this
	 * class is built on.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Makes a standalone EditText holding the given text, so a validator reads it as user input
	 * without any layout or activity.
	 */
	EditText field(String text) {
		EditText e = new EditText(app);
		e.setText(text);
		return e;
	}

	/** Asserts the check's outcome and, when refused, the toast it shows. */
	void check(boolean ok, int error, boolean result) {
		// When ok is true the error id is never used, which is why the passing cases give 0.
		assertEquals(ok, result);
		if (!ok)
			assertEquals(app.getString(error), com.talberex.www.Driver.toast());
	}

	@Test
	public void loginNeedsAnEmailAndAPassword() {
		// "asha@" has an @ but no domain, and it is refused with the valid-email message, not the
		// blank one.
		check(false, R.string.error_username_blank, AppUtils.validateLogin(app, field(""), field("secret1")));
		check(false, R.string.error_username_valid_email, AppUtils.validateLogin(app, field("asha@"), field("secret1")));
		check(false, R.string.error_password_blank, AppUtils.validateLogin(app, field("asha@example.com"), field("")));
		check(true, 0, AppUtils.validateLogin(app, field("asha@example.com"), field("secret1")));
	}

	@Test
	public void registrationChecksEachFieldInTurn() {
		// The name "Asha!" is refused for its punctuation, while "Asha K" with a space is accepted
		// in every later case.
		check(false, R.string.error_valid_name, AppUtils.validateRegistration(app, field("Asha!"), field("a@b.in"), field("9876543210"), field("secret1"), field("secret1")));
		// The mobile number has nine digits, one short of the ten used in the cases that pass.
		check(false, R.string.error_mobile_valid, AppUtils.validateRegistration(app, field("Asha K"), field("a@b.in"), field("987654321"), field("secret1"), field("secret1")));
		check(false, R.string.error_password_confirm_blank, AppUtils.validateRegistration(app, field("Asha K"), field("a@b.in"), field("9876543210"), field("secret1"), field("")));
		// "abc" is refused as too short and "abcd" passes below, so three characters are too few
		// and four are enough.
		check(false, R.string.error_password_small, AppUtils.validateRegistration(app, field("Asha K"), field("a@b.in"), field("9876543210"), field("abc"), field("abc")));
		check(false, R.string.error_password_confirm_match, AppUtils.validateRegistration(app, field("Asha K"), field("a@b.in"), field("9876543210"), field("secret1"), field("secret2")));
		check(true, 0, AppUtils.validateRegistration(app, field("Asha K"), field("a@b.in"), field("9876543210"), field("abcd"), field("abcd")));
	}

	/** Without the circle flag and DTH maximum, circles stay hidden and the DTH maximum is the ordinary one. */
	@Test
	public void entryReplyOptionalFields() {
		// create() runs only onCreate, and onReply is then called directly on that instance, so no
		// network reply is involved.
		ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).create().get();
		SharedPreferences prefs = new PreferenceStore(app).getPreferences();
		String ok = app.getString(R.string.msg_success), sep = app.getString(R.string.msg_splitstring);
		String key = "0123456789abcdef0123456789abcdef";
		// The reply is the success marker, a 32-character key, then separator-delimited fields:
		// here a minimum amount of 10 and a maximum of 1000, with no circle flag.
		welcome.onReply(ok + key + sep + "10" + sep + "1000");
		assertEquals(key, prefs.getString(app.getString(R.string.url_rone), ""));
		// The default is true, so false can only come from a value onReply wrote.
		assertFalse(prefs.getBoolean(app.getString(R.string.pref_circle_visible), true));
		assertEquals(1000f, prefs.getFloat(app.getString(R.string.pref_max_amt_dth), 0), 0);
		// Adding "circle_show" and 5000 turns circles on and makes 5000 the DTH maximum in place
		// of the 1000 from the third field, while the minimum stays 10.
		welcome.onReply(ok + key + sep + "10" + sep + "1000" + sep + "circle_show" + sep + "5000");
		assertTrue(prefs.getBoolean(app.getString(R.string.pref_circle_visible), false));
		assertEquals(5000f, prefs.getFloat(app.getString(R.string.pref_max_amt_dth), 0), 0);
		assertEquals(10f, prefs.getFloat(app.getString(R.string.pref_min_amt), 0), 0);
	}
}
