/*
 * Checks AppUtils' validators and payment-URL helpers and the XML list parser directly, without
 * the recharge screens. Each validator takes EditText fields, returns false on the first broken
 * rule and shows a toast, which fails() reads back. The amount checks read their limits from
 * preferences, so limits() must be called first. The URL test rebuilds the expected prefix by
 * hand, undoes the special-character encoding and decrypts the query with AES/CFB8 to prove it
 * carries the form's query string.
 */
package com.talberex.www.recharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.utils.XmlResponseHandler;

/** The rules the recharge forms rest on: input checks, the payment URL and the operator/circle lists. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRulesTest {

	/**
	 * Both the application and prefs refer to the Robolectric application, so values committed
	 * through prefs reach the AppUtils calls made with app.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final PreferenceStore prefs = new PreferenceStore(app);

	EditText field(String text) {
		// An unattached EditText is enough, since the validators only read its text.
		EditText field = new EditText(app);
		field.setText(text);
		return field;
	}

	/**
	 * Minimum 10 and maximum 1000 for mobile and datacard, maximum 5000 for DTH, as the mobile and
	 * DTH cases below show.
	 */
	void limits() {
		prefs.getEditor().putFloat(app.getString(R.string.pref_min_amt), 10).putFloat(app.getString(R.string.pref_max_amt), 1000)
				.putFloat(app.getString(R.string.pref_max_amt_dth), 5000).commit();
	}

	/**
	 * Expects the check to fail and its toast to be exactly the given text.
	 */
	void fails(boolean valid, String toast) {
		assertFalse(valid);
		assertEquals(toast, com.talberex.www.Driver.toast());
	}

	@Test
	public void rechargeNumberAndAmountChecks() {
		limits();
		// The last argument picks the kind: 1 gets the DTH messages, 0 and 2 the mobile ones.
		fails(AppUtils.validateRecharge(app, field(""), field("50"), 0), app.getString(R.string.error_mobile_empty));
		fails(AppUtils.validateRecharge(app, field("98101"), field("50"), 2), app.getString(R.string.error_mobile_valid));
		fails(AppUtils.validateRecharge(app, field(""), field("50"), 1), app.getString(R.string.error_dth_empty));
		fails(AppUtils.validateRecharge(app, field("9810123456"), field(""), 0), app.getString(R.string.error_amount_empty));
		// These messages put a space before the number, unlike the per-operator minimum in
		// validateByConfig.
		fails(AppUtils.validateRecharge(app, field("9810123456"), field("5"), 0), app.getString(R.string.error_amount_less) + " 10");
		fails(AppUtils.validateRecharge(app, field("9810123456"), field("3000"), 0), app.getString(R.string.error_amount_more) + " 1000");
		// A decimal amount is refused even inside the limits.
		fails(AppUtils.validateAmount(app, field("1.5"), 10, 1000), app.getString(R.string.error_amount_valid));
		// 1000 equals the maximum and passes, so the bound is inclusive.
		assertTrue(AppUtils.validateRecharge(app, field("9810123456"), field("1000"), 0));
		// A DTH number of 3 digits passes here, and 3000 is under the DTH maximum of 5000.
		assertTrue(AppUtils.validateRecharge(app, field("123"), field("3000"), 1));
	}

	@Test
	public void dthRulesByOperator() {
		// Each value is {name, minimum amount, length, allowed first digits}; a single space means
		// no rule. Length is either a fixed count or a range such as 8,12, and first digits a
		// comma list.
		HashMap ops = new HashMap();
		ops.put("ts", new String[] { "Tata Sky", "150", "10", "1" });
		ops.put("sd", new String[] { "Sun Direct", " ", " ", "1,4" });
		ops.put("vd", new String[] { "Videocon", " ", "8,12", " " });
		// The amount field comes first and the number second.
		fails(AppUtils.validateByConfig(app, field("200"), field("123"), "ts", ops), "DTH number must be 10 digits long for Tata Sky");
		fails(AppUtils.validateByConfig(app, field("200"), field("2234567890"), "ts", ops), "DTH number starts with 1 for Tata Sky");
		fails(AppUtils.validateByConfig(app, field("100"), field("1234567890"), "ts", ops),
				app.getString(R.string.error_amount_less) + "150 for Tata Sky");
		assertTrue(AppUtils.validateByConfig(app, field("150"), field("1234567890"), "ts", ops));
		// A range rule builds its message from recharge_dthtext, whereas the fixed-length message
		// reads DTH number.
		fails(AppUtils.validateDthNumber(app, field("1234567"), "8,12", "Videocon"),
				app.getString(R.string.recharge_dthtext) + " must be 8-12 digits long for Videocon");
		// Amount 1 passes because this operator has no minimum, and 12 digits sits at the top of
		// the inclusive range.
		assertTrue(AppUtils.validateByConfig(app, field("1"), field("123456789012"), "vd", ops));
		fails(AppUtils.validateDthPrefix(app, field("3123"), "1,4", "Sun Direct"), "DTH number starts with 1,4 for Sun Direct");
		// Passes because 4 is one of the allowed first digits; with no length rule any length is
		// taken.
		assertTrue(AppUtils.validateByConfig(app, field("1"), field("4123"), "sd", ops));
		// A blank minimum skips the amount check.
		assertTrue(AppUtils.validateMinAmount(app, field("5"), " ", "Sun Direct"));
	}

	@Test
	public void paymentUrlDecryptsToTheForm() throws Exception {
		// rone is 32 characters and device 18.
		String rone = "0123456789abcdef0123456789ABCDEF", device = "a1b2c3d4e5f6a7b8c9";
		// deriveIv takes the first 16 characters of the device id; a device id under 16 falls back
		// to the first 16 of rone, and a rone under 16 gives an empty IV.
		assertEquals("a1b2c3d4e5f6a7b8", AppUtils.deriveIv(device, rone));
		assertEquals("0123456789abcdef", AppUtils.deriveIv("short", rone));
		assertEquals("", AppUtils.deriveIv(device, "short"));
		// @, #, /, +, space and & become tokens; = is left as it is.
		assertEquals("aKeyAtbKeyHashcKeySlashdKeyPluseKeySpacefKeyAmpg=", AppUtils.encodeSpecialChars("a@b#c/d+e f&g="));
		LinkedHashMap form = new LinkedHashMap();
		form.put("Email", "Asha@Example.com");
		form.put("number", "9810123456");
		form.put("pay_type", "zw");
		// Keys keep the LinkedHashMap order; the key and, as the e-mail shows, the value are
		// lower-cased.
		assertEquals("email=asha@example.com&number=9810123456&pay_type=zw", AppUtils.toQueryString(form));

		// buildPaymentUrl reads device id, app id and rone from these preferences.
		prefs.getEditor().putString(app.getString(R.string.url_deviceid), device).putString(app.getString(R.string.url_app_id), "app7")
				.putString(app.getString(R.string.url_rone), rone).commit();
		String url = AppUtils.buildPaymentUrl(app, prefs, form);
		String head = app.getString(R.string.url_pre) + "payamt?&app_id=app7&device_id=" + device + "&q=";
		assertTrue(url, url.startsWith(head));
		// Undoes the token encoding so the query is plain Base64 again.
		String q = url.substring(head.length()).replace("KeyAmp", "&").replace("KeySpace", " ").replace("KeyPlus", "+")
				.replace("KeySlash", "/").replace("KeyHash", "#").replace("KeyAt", "@");
		Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
		// The key is the bytes of md5(rone) and the IV the first 16 characters of the device id,
		// matching deriveIv.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AppUtils.md5(rone).getBytes(), "AES"),
				new IvParameterSpec(device.substring(0, 16).getBytes()));
		assertEquals(AppUtils.toQueryString(form), new String(cipher.doFinal(Base64.getDecoder().decode(q)), "UTF-8"));

		// With a rone under 16 characters deriveIv gives an empty IV, as asserted above, and
		// buildPaymentUrl returns null.
		prefs.getEditor().putString(app.getString(R.string.url_rone), "short").commit();
		assertNull(AppUtils.buildPaymentUrl(app, prefs, form));
	}

	HashMap parse(String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, SAX reports each element's local name as well as its
		// qualified name.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		XmlResponseHandler handler = new XmlResponseHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		return handler.getRecord();
	}

	@Test
	public void operatorAndCircleListsParse() throws Exception {
		HashMap mobile = parse("<results><result><mob_values id=\"\" rtype=\" \"> Select Operator</mob_values>"
				+ "<mob_values id=\"at\" rtype=\"s\"> Airtel</mob_values></result></results>");
		// Keys come back in document order, the entry with the empty id first.
		assertEquals(Arrays.asList("", "at"), Arrays.asList(mobile.keySet().toArray()));
		// Each value is {trimmed text, rtype, " ", " "}: the leading space of the text is dropped
		// and unused slots hold a single space.
		assertArrayEquals(new String[] { "Airtel", "s", " ", " " }, (String[]) mobile.get("at"));
		// DTH entries carry min, length and startswith in slots 1 to 3, the form validateByConfig
		// expects.
		HashMap dth = parse("<results><result><values id=\"ts\" min=\"150\" length=\"10\" startswith=\"1\"> Tata Sky</values>"
				+ "<values id=\"bt\" min=\" \" length=\" \" startswith=\" \"> Big TV</values></result></results>");
		assertArrayEquals(new String[] { "Tata Sky", "150", "10", "1" }, (String[]) dth.get("ts"));
		assertArrayEquals(new String[] { "Big TV", " ", " ", " " }, (String[]) dth.get("bt"));
		HashMap circles = parse("<results><result><value id=\"dl\"> Delhi NCR</value><value id=\"mb\"> Mumbai</value></result></results>");
		assertEquals(2, circles.size());
		assertArrayEquals(new String[] { "Delhi NCR", " ", " ", " " }, (String[]) circles.get("dl"));
		// An empty id and empty text still give an entry, keyed by the empty string.
		HashMap blank = parse("<results><result><value id=\"\"></value><value id=\"mb\"> Mumbai</value></result></results>");
		assertArrayEquals(new String[] { "", " ", " ", " " }, (String[]) blank.get(""));
		assertEquals(2, blank.size());
	}
}
