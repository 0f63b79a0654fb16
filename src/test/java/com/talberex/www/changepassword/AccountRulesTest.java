/*
 * Checks AppUtils's form validators directly on EditText fields in a bare Activity, with no
 * backend. Each failing check is followed by toasted, which reads the latest toast through
 * Driver.toast. A validator's failure is therefore seen both in its false result and in the
 * message it shows.
 */
package com.talberex.www.changepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.EditText;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;

/** The form rules the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/**
	 * A plain Activity is enough as the context for the fields and for the validators' toasts.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	EditText field(String text) {
		EditText field = new EditText(activity);
		field.setText(text);
		return field;
	}

	void toasted(int id) {
		// Driver.toast reads the app's own toast layout or else falls back to the plain toast
		// text, so either kind of toast matches.
		assertEquals(activity.getString(id), com.talberex.www.Driver.toast());
	}

	@Test
	public void passwordMustBeLongEnoughAndMatch() {
		EditText password = field("abc"), confirm = field("abc");
		// Three characters fail the length rule before the match is looked at, so the
		// small-password message shows, not the id passed in.
		assertFalse(AppUtils.validatePasswordMatch(activity, password, confirm, R.string.error_password_new_confirm_match));
		toasted(R.string.error_password_small);
		// The too-short check also empties both fields.
		assertEquals("", password.getText().toString() + confirm.getText());
		assertFalse(AppUtils.validatePasswordMatch(activity, field("abcd"), field("abce"), R.string.error_password_new_confirm_match));
		toasted(R.string.error_password_new_confirm_match);
		assertTrue(AppUtils.validatePasswordMatch(activity, field("abcd"), field("abcd"), R.string.error_password_new_confirm_match));
	}

	@Test
	public void dateMayBeEmptyOrAPastDayAsDdMmYyyy() {
		assertTrue(AppUtils.validateDate(activity, field(""), R.string.error_date_format));
		// Single-digit day and month pass, so the format is not fixed width.
		assertTrue(AppUtils.validateDate(activity, field("1-2-1990"), R.string.error_date_format));
		assertFalse(AppUtils.validateDate(activity, field("1990-02-01"), R.string.error_date_format));
		toasted(R.string.error_date_format);
		// Day 32 fails with the format message, not the future-date one.
		assertFalse(AppUtils.validateDate(activity, field("32-01-1990"), R.string.error_date_format));
		toasted(R.string.error_date_format);
		// A well-formed future date fails with date_valid instead of the format id passed in.
		assertFalse(AppUtils.validateDate(activity, field("01-01-2099"), R.string.error_date_format));
		toasted(R.string.date_valid);
	}

	@Test
	public void nameTakesLettersDigitsAndSpaces() {
		assertTrue(AppUtils.validateName(activity, field("Asha Rao 2")));
		// A hyphen and an exclamation mark make the name fail.
		assertFalse(AppUtils.validateName(activity, field("Asha-Rao!")));
		toasted(R.string.error_valid_name);
	}

	@Test
	public void emailMustBeGivenAndValid() {
		// Empty input gets the blank-email id; other bad input gets the valid-email id.
		assertFalse(AppUtils.validateEmailWithEmpty(activity, field(""), R.string.error_blank_email, R.string.error_valid_email));
		toasted(R.string.error_blank_email);
		// asha@example fails, so a domain with no dot is not accepted.
		assertFalse(AppUtils.validateEmailWithEmpty(activity, field("asha@example"), R.string.error_blank_email, R.string.error_valid_email));
		toasted(R.string.error_valid_email);
		assertTrue(AppUtils.validateEmailWithEmpty(activity, field("asha@example.com"), R.string.error_blank_email, R.string.error_valid_email));
	}
}
