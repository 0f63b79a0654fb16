/*
 * Static helpers for a recharge and payment client. They validate form fields and report the first
 * failure through a shared toast and a focus change. They also build and AES-encrypt payment
 * request URLs, post form parameters over HTTP, turn maps into spinner items or query strings, and
 * build the connection and rating dialogs. In validateLogin and validateRegistration, &&
 * short-circuits, so only the first failing check shows a message. The static toast is created
 * once and reused, so makeToast must run before any show call. Settings are read through
 * PreferenceStore, and checkConnectivity writes the connection state back to it.
 */
package com.talberex.www.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.talberex.www.ActivityWelcome;
import com.talberex.www.R;
import com.talberex.www.menu.RechargeMainActivity;
import com.talberex.www.widget.spinner.SpinnerItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

/**
 * Common utility methods used in the application. The utils typically include
 * Toasts, Dialogs, validation and Android App State management related utils.
 * 
 */

public class AppUtils
{

	/**
	 * Single toast shared by every toast helper. makeToast creates it lazily from the application
	 * context and gives it a fresh view on each call, so a new message replaces the content of the
	 * previous one.
	 */
	public static Toast										toast;
	/**
	 * Static state written by bindOperatorLookupWatcher and setLookedUpPrefix; a later call
	 * overwrites the value left by an earlier one.
	 */
	static String											lookedUpPrefix;
	/**
	 * Matches d-m-yyyy or dd-mm-yyyy with day 1 to 31, month 1 to 12 and year 1900 to 2099. Each
	 * field is range-checked on its own, so 31-02-2020 still matches.
	 */
	public static final Pattern	datePattern						= Pattern
																			.compile("(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d)");
	/**
	 * A local part of 1 to 256 allowed characters, then @, then a domain label starting with a
	 * letter or digit, then one or more groups after a dot. isValidEmail uses matches(), so the
	 * whole string must fit.
	 */
	public static final Pattern	emailPattern					= Pattern
																			.compile("[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}\\.(.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");

	public static int getMapTypeIndex(Context context, HashMap currentMap)
	{
		
		// Compares the value stored under the fav_map_type key case-insensitively: mobile gives 0,
		// dth 1, datacard 2, and any other value 0. This order matches TabConfig's tab names. A
		// missing key gives null and a NullPointerException.
		return
				((String) currentMap
						.get(context.getString(R.string.fav_map_type)))
						.equalsIgnoreCase("mobile") ? 0 : (((String) currentMap
						.get(context.getString(R.string.fav_map_type)))
						.equalsIgnoreCase("dth") ? 1 : (((String) currentMap
						.get(context.getString(R.string.fav_map_type)))
						.equalsIgnoreCase("datacard") ? 2 : 0));
	}

	public static String getPaymentCode(int id)
	{
		// An id outside the four payment options returns this empty string. getPaymentLabel maps
		// the same ids to display labels.
		String code = "";
		switch (id)
		{
			case R.id.pay_netbanking:
				code = "nb";
				break;
			case R.id.pay_credit:
				code = "c";
				break;
			case R.id.pay_debit:
				code = "d";
				break;
			case R.id.pay_zat:
				code = "zw";
				break;
		}
		return code;
	}

	/**
	 * Encrypts the request map and appends it as the q parameter of the payamt URL, next to the
	 * stored app id and device id. It returns null when deriveIv cannot produce a 16-character IV.
	 * The stored rone value supplies the key through md5 inside encryptAes, and it also supplies
	 * the IV when the device id is short.
	 */
	public static String buildPaymentUrl(Context context,
			PreferenceStore preferenceStore, HashMap urlMap)
	{
		String url = null;

		String iv =
				deriveIv(preferenceStore.getPreferences().getString(
						context.getString(R.string.url_deviceid), ""),
						preferenceStore.getPreferences().getString(
								context.getString(R.string.url_rone), ""));

		// deriveIv returns either an empty string or exactly 16 characters, so in effect this
		// tests that rone is 32 characters long; 16 bytes is the IV size AES needs.
		if (iv.length() == 16)
		{
			String encryptedObjectToServer =
					AppUtils.encryptAes(AppUtils.toQueryString(urlMap),
							iv, preferenceStore.getPreferences().getString(
									context.getString(R.string.url_rone), ""));
			// The encrypted text goes through encodeSpecialChars rather than URL encoding, so any
			// @, #, /, +, space or & in it becomes a word token inside the q value.
			url =
					context.getString(R.string.url_pre)
							+ "payamt?&app_id="
							+ preferenceStore.getPreferences().getString(
									context.getString(R.string.url_app_id), "")
							+ "&device_id="
							+ preferenceStore.getPreferences().getString(
									context.getString(R.string.url_deviceid),
									"")
							+ "&q="
							+ encodeSpecialChars(encryptedObjectToServer);
		}
		return url;
	}
	/**
	 * Picks a 16-character IV: the first 16 characters of deviceId when it has at least 16,
	 * otherwise the first 16 of ronE. Any ronE that is not exactly 32 characters gives the empty
	 * string, which buildPaymentUrl treats as failure. Example: a 15-character device id with a
	 * 32-character ronE yields ronE.substring(0, 16).
	 */
	public static String deriveIv(String deviceId, String ronE)
	{
		String iv = "";
		if (ronE.length() != 32)
		{
			return iv;
		}

		if (deviceId.length() >= 16)
		{
			iv = deviceId.substring(0, 16);
		}
		else
		{
			iv = ronE.substring(0, 16);
		}
		return iv;
	}
	/**
	 * Encrypts with AES in CFB8 mode without padding, so the ciphertext has as many bytes as the
	 * plain text. The key is the 32 lowercase hex characters of md5(rone), which makes 32 bytes,
	 * an AES-256 key. The cipher bytes go through ByteEncoder.encode and are read back as UTF-8
	 * text. Any exception is printed and null is returned.
	 */
	public static String encryptAes(String plainText, String iv, String rone)
	{
		String encrypted = null;
		try
		{
			SecretKeySpec skeySpec = new SecretKeySpec(md5(rone).getBytes(),
					"AES");

			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
			Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
			byte[] cipherBytes = cipher.doFinal(plainText.getBytes());

			cipherBytes = ByteEncoder.encode(cipherBytes);
			encrypted = new String(cipherBytes, "UTF8");

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return encrypted;
	}

	/**
	 * Posts params as a URL-encoded form on a new DefaultHttpClient and blocks the calling thread
	 * until the whole body has been read. readLine strips line breaks and the lines are appended
	 * directly, so the result has none. Every failure path leaves the literal text "error", which
	 * is also the initial value.
	 */
	public static String httpPost(String url, ArrayList params)
	{
		String responseText = "error";

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try
		{
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			try
			{
				HttpResponse response = httpClient.execute(httpPost);

				InputStream inputStream = response.getEntity().getContent();

				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);

				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);

				StringBuilder stringBuilder = new StringBuilder();

				String bufferedStrChunk = null;

				while ((bufferedStrChunk = bufferedReader.readLine()) != null)
				{
					stringBuilder.append(bufferedStrChunk);
				}

				responseText = "" + stringBuilder.toString();
			}
			catch (ClientProtocolException e)
			{
				responseText = "error";
				e.printStackTrace();
			}
			catch (IOException e)
			{
				responseText = "error";
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		return responseText;

	}
	public static String toQueryString(HashMap objectToServer)
	{
		// The string comes from the map's toString form, so the pair order follows HashMap
		// iteration and nothing is URL-encoded. Keys and values are all lower-cased, and an empty
		// map gives an empty result.
		String stringQuery = objectToServer.toString().toLowerCase(Locale.ENGLISH).trim();

		// turns "{k1=v1, k2=v2}" into "k1=v1&k2=v2"
		stringQuery = stringQuery.replace(", ", "&");

		// Drops the leading { and the trailing } of the map's text form. A value that itself
		// contains ", " would already have been split into two pairs above.
		stringQuery = stringQuery.substring(1, stringQuery.length() - 1);
		return stringQuery;
	}
	
	/**
	 * Returns a new list on each call holding three form pairs, each named by a string resource:
	 * the stored device id, the app version resource, and the stored app id. A missing stored
	 * value becomes "".
	 */
	public static ArrayList buildBaseParams(Context context,
			PreferenceStore preferenceStore)
	{
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair(context
				.getString(R.string.url_deviceid), preferenceStore.getPreferences().getString(
				context.getString(R.string.url_deviceid), "")));
		params.add(new BasicNameValuePair(context
				.getString(R.string.url_app_version_text), context
				.getString(R.string.url_app_version)));
		params.add(new BasicNameValuePair(context
				.getString(R.string.url_app_id), preferenceStore.getPreferences().getString(
				context.getString(R.string.url_app_id), "")));
		return params;
	}
	/**
	 * Keeps each key with only element 0 of its String[] value, in insertion order. A value that
	 * is not a String[] throws ClassCastException, and an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static LinkedHashMap flattenMap(LinkedHashMap objectMap) {
		LinkedHashMap returnMap = new LinkedHashMap();
		Iterator iterator = objectMap.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			returnMap.put(entry.getKey(), ((String[]) entry.getValue())[0]);
		}
		return returnMap;
	}
	/**
	 * Removes duplicates through a HashSet using equals and hashCode, so the result follows the
	 * set's hash order, not the input order.
	 */
	public static LinkedList uniqueList(LinkedList linkedList) {
		Set listSet = new HashSet(linkedList);
		LinkedList returnList = new LinkedList();
		returnList.clear();
		returnList.addAll(listSet);
		return returnList;
	}
	/**
	 * Creates one SpinnerItem per entry, in map iteration order. The name is always element 0 of
	 * the String[] value. The type is element 1 when typeFromValue is true, otherwise the key, so
	 * typeFromValue true needs at least two elements per value.
	 */
	public static List buildSpinnerItems(HashMap retrievedMap, boolean typeFromValue) {
		List spinItems = new ArrayList();
		Iterator iterator = retrievedMap.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			SpinnerItem spinnerItem = new SpinnerItem();
			spinnerItem.setType(typeFromValue ? ((String[]) entry.getValue())[1]
					: (String) entry.getKey());
			spinnerItem.setName(((String[]) entry.getValue())[0]);
			spinItems.add(spinnerItem);
		}
		return spinItems;
	}

	/**
	 * Wraps the entity's content stream for a SAX parser. If getContent throws, the exception is
	 * dropped and null is returned.
	 */
	public static InputSource toInputSource(HttpEntity responseEntity) {
		InputSource inputSource = null;
		try {
			inputSource = new InputSource(responseEntity.getContent());
		} catch (Exception ex) {

		}
		return inputSource;
	}

	
	/**
	 * Needs an Activity context with a focused view. A failed cast or a null getCurrentFocus()
	 * raises an exception that is printed and ignored, leaving the keyboard as it was.
	 */
	public static void hideKeyboard(Context context) {
		try {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(((Activity) context)
					.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Calls makeToast first because it creates the toast and sets its view, then shows it for the
	 * long duration.
	 */
	public static void showToast(Context context, int textId) {
		makeToast(context, textId, null);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Inflates a new layout on every call and fills it with the resource text when textId is not
	 * 0, otherwise with showText. The caller sets the duration and calls show.
	 */
	public static void makeToast(Context context, int textId,
			String showText) {
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
		}
		LayoutInflater inflater = LayoutInflater.from(context);

		View layout = inflater.inflate(R.layout.toast, null);

		TextView text = (TextView) layout.findViewById(R.id.toast_layout_text);

		text.setText(textId != 0 ? context.getText(textId)
				: showText);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setView(layout);
	}
					
	/**
	 * Each call adds another listener, so binding the same field twice runs two
	 * BalanceVisibilityWatcher instances.
	 */
	public static void bindBalanceWatcher(Context context, TextView amountView,
			View walletOption) {
		amountView.addTextChangedListener(new BalanceVisibilityWatcher(context,
				walletOption));
	}
	/**
	 * Passes 0 as the id so makeToast uses showText.
	 */
	public static void showToastText(Context context, String showText) {
		makeToast(context, 0, showText);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	public static void showNoInternetToast(Context context) {
		showToast(context, R.string.error_no_internet);
	}
	public static void bindButtonWatcher(EditText editText, Button addButton,
			String originalName) {
		editText.addTextChangedListener(new ButtonEnableWatcher(addButton, originalName));
	}
	public static void bindOperatorLookupWatcher(TextView numberField, int expectedLength,
			String endpoint, Object callbackHost, ArrayList baseParams,
			String prefix, String purpose) {

		// The static prefix is stored before the watcher is attached, and the most recent binding
		// decides the shared value.
		lookedUpPrefix = prefix;
		numberField.addTextChangedListener(new OperatorLookupWatcher(expectedLength,
				baseParams, numberField, purpose, callbackHost, endpoint));
	}
	public static void bindLimitWatcher(TextView field, Context context, int maxLength) {
		field.addTextChangedListener(new CharLimitWatcher(maxLength, context));
	}	
	public static void bindViewWatcher(TextView field, View nextView,
			int threshold) {
		field.addTextChangedListener(new ViewVisibilityWatcher(threshold, nextView));
	}
	/**
	 * Posts the task after 2500 ms on a Handler tied to the calling thread's Looper, so this must
	 * be called on a thread that has one. DelayedShowTask then skips showing if its Activity is
	 * finishing.
	 */
	public static void scheduleShow(DelayedShowTask delayedShowTask) {
		new Handler().postDelayed(delayedShowTask, 2500);
	}
	public static boolean supportsHoneycomb()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * After the not-empty check, the text must be exactly 10 ASCII digits. Example: "98765 43210"
	 * fails because of the space and shows the invalid-mobile toast.
	 */
	public static boolean validateMobile(Context context, EditText userMobile) {
		boolean valid = false;

		if (validateNotEmpty(context, userMobile, R.string.error_mobile_empty)) {
			if (userMobile.getText().toString().matches("[0-9]+")
					&& userMobile.getText().toString().length() == 10) {
				valid = true;
			} else {
				showToast(context, R.string.error_mobile_valid);
				userMobile.requestFocus();
			}
		}
		return valid;
	}

	/**
	 * Only a zero-length text fails; whitespace-only text counts as filled.
	 */
	public static boolean validateNotEmpty(Context context, EditText field,
			int errorId) {
		boolean valid = true;
		String value = field.getText().toString();
		if (value.equalsIgnoreCase("") || value == null) {
			showToast(context, errorId);
			field.requestFocus();
			valid = false;
		}
		return valid;
	}

	/**
	 * Checks in order: not empty, digits only, at least minValue, at most maxValue, and stops at
	 * the first failure. Example with min 10 and max 1000: "5" shows the less-than text followed
	 * by " 10". A digit string beyond int range makes parseInt throw NumberFormatException.
	 */
	public static boolean validateAmount(Context context, EditText amountField,
			int minValue, int maxValue) {
		boolean valid = false;
		String value = amountField.getText().toString();
		if (validateNotEmpty(context, amountField, R.string.error_amount_empty)) {
			if (!value.matches("[0-9]+")) {
				showToast(context, R.string.error_amount_valid);
			} else if (Integer.parseInt(value) < minValue) {
				showToastText(context, context
						.getString(R.string.error_amount_less)
						+ " "
						+ minValue);
				amountField.requestFocus();
			} else if (Integer.parseInt(value) > maxValue) {
				showToastText(context, context
						.getString(R.string.error_amount_more)
						+ " "
						+ maxValue);
				amountField.requestFocus();
			} else {
				valid = true;
			}
		}
		return valid;
	}

	public static boolean validateLogin(Context context, EditText userEmail,
			EditText userPassword) {
		// Stops at the first failure, in this order: blank email, email format, blank password.
		return validateNotEmpty(context, userEmail,
				R.string.error_username_blank)
				&& validateEmailField(context, userEmail,
						R.string.error_username_valid_email)
				&& validateNotEmpty(context, userPassword,
						R.string.error_password_blank);
	}

	public static boolean validateRegistration(Context context,
			EditText userName, EditText userEmail, EditText userMobile,
			EditText userPassword, EditText userPasswordConfirm) {
		// Runs the checks in form order and stops at the first failure. The order is: name
		// present, name characters, mobile, then email and password through validateLogin,
		// confirmation present, and finally length and match.
		return validateNotEmpty(context, userName,
				R.string.error_full_name)
				&& validateName(context, userName)
				&& validateMobile(context, userMobile)
				&& validateLogin(context, userEmail, userPassword)
				&& validateNotEmpty(context, userPasswordConfirm,
						R.string.error_password_confirm_blank)
				&& validatePasswordMatch(context, userPassword,
						userPasswordConfirm,
						R.string.error_password_confirm_match);
	}

	public static boolean validateByConfig(Context context, EditText amount,
			EditText number, String tag, HashMap operatorMap) {

		// Element 0 is the provider name used in messages, 1 the minimum amount, 2 the length or
		// "min,max" range, and 3 the comma-separated prefixes. A single space in elements 1 to 3
		// disables that check. A length-1 array skips every check, while a longer one needs at
		// least four elements. A missing tag throws NullPointerException.
		String[] operatorParams = (String[]) operatorMap.get(tag);
		if (operatorParams.length > 1) {
			if (!validateDthNumber(context, number, operatorParams[2],
					operatorParams[0]))
				return false;
			if (!validateDthPrefix(context, number, operatorParams[3],
					operatorParams[0]))
				return false;
			if (!validateMinAmount(context, amount, operatorParams[1],
					operatorParams[0])) {
				return false;
			}
		}
		return true;
	}

	public static boolean validateRecharge(Context context, EditText number,
			EditText amount, int tabID) {
		// Tabs 0 and 2 need a 10-digit mobile number and tab 1 only a non-empty number. Any other
		// tab id returns false without a message. The amount limits are stored floats truncated to
		// int, and tab 1 uses the DTH maximum. A missing maximum reads as 0, so any amount above 0
		// then fails.
		boolean valid = false;
		if (tabID == 0 || tabID == 2) {
			valid = validateMobile(context, number);
		} else if (tabID == 1) {
			valid = validateDth(context, number);
		}
		if (valid) {
			PreferenceStore preferenceStore = new PreferenceStore(context);
			valid = validateAmount(context, amount, (int) preferenceStore.getPreferences().getFloat(
					context.getString(R.string.pref_min_amt), 0),
					(int) preferenceStore.getPreferences().getFloat(
							tabID == 1 ? context
									.getString(R.string.pref_max_amt_dth)
									: context
											.getString(R.string.pref_max_amt),
							0));
		}
		return valid;
	}

	public static boolean validateDthNumber(Context context,
			EditText dthNumber, String dthLength, String provider) {
		boolean valid = true;
		String value = dthNumber.getText().toString();
		// dthLength is a single space (no check), a "min,max" range, or one exact length, counted
		// in characters. Example: "10,12" accepts an 11-character number and rejects a 9-character
		// one. Non-numeric parts make parseInt throw.
		if (!dthLength.equalsIgnoreCase(" ")) {
			if (dthLength.contains(",")) {
				String[] range = dthLength.split(",");
				if (value.length() < Integer.parseInt(range[0])
						|| value.length() > Integer.parseInt(range[1])) {
					showToastText(context, context
							.getString(R.string.recharge_dthtext)
							+ " must be "
							+ range[0]
							+ "-"
							+ range[1]
							+ " digits long for " + provider);
					dthNumber.requestFocus();
					valid = false;
				}
			} else if (value.length() != Integer.parseInt(dthLength)) {
				showToastText(context, "DTH number must be " + dthLength
						+ " digits long for " + provider);
				dthNumber.requestFocus();
				valid = false;
			}
		}
		return valid;
	}
	public static boolean isValidEmail(String email) {
		return emailPattern.matcher(email).matches();
	}
	/**
	 * @return current timestamp as yyyyMMddHHmmss, or an empty string on error
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimestamp(){
		String timestamp = "";
		SimpleDateFormat formatter;
		try {
			// The timestamp is formatted in the device's default time zone.
			formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			timestamp = formatter.format(new Date()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestamp;
	}
	public static final String getPaymentLabel(int id) {
		
		// Uses the same payment-option ids as getPaymentCode; any other id gives the empty string.
		String label = "";
		switch (id) {
			case R.id.pay_netbanking:
				label = "Net Banking";
				break;
			case R.id.pay_credit:
				label = "Credit Card";
				break;
			case R.id.pay_debit:
				label = "Debit Card";
				break;
			case R.id.pay_zat:
				label = "Wallet";
				break;
		}
		return label;
	}
	public static final String getAnalyticsUser(Context context, PreferenceStore preferenceStore) {
		// The logged-in flag defaults to false, so a missing preference yields the ga_guest
		// string.
		return preferenceStore.getPreferences().getBoolean(context.getString(R.string.pref_loggedin), false) ? context.getString(R.string.ga_user) : context.getString(R.string.ga_guest);
	}
	public static List buildSpinnerItemsPlain(HashMap retrievedMap)
	{
		return buildSpinnerItems(retrievedMap, false);
	}
	public static void showShortToast(Context context, int textId) {
		makeToast(context, textId, null);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();

	}
	public static final void replaceAccountAsync(Context context, String accountName) {
		// Starts AuthSyncRunnable on a new thread and returns at once; nothing here waits for it.
		new Thread(new AuthSyncRunnable(context, accountName)).start();
	}
	public static boolean checkConnectivity(Context context) {
		// Reads the active network state and may report it with a toast. It then stores the state
		// under pref_connected and returns the stored value.
		boolean connected = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if ((networkInfo != null && networkInfo.isConnected()))
			connected = true;

		PreferenceStore preferenceStore = new PreferenceStore(context);

		// Toasts appear only when the toast-status preference is on and RechargeMainActivity
		// reports itself resumed. When connected and this preference is on, a showing
		// ActivityWelcome error dialog is dismissed.
		if (preferenceStore.getPreferences().getBoolean(context.getString(R.string.pref_toast_status), false)) {

			if (connected) {

				if (RechargeMainActivity.isResumed)
					showToast(context, R.string.connected_internet);

				if (ActivityWelcome.getErrorDialog() != null
						&& ActivityWelcome.getErrorDialog().getDialog().isShowing()) {
					ActivityWelcome.getErrorDialog().getDialog().dismiss();
				}

			} else {
				// disconnected
				if (RechargeMainActivity.isResumed)
					showToast(context, R.string.disconnected_internet);

			}
		}

		preferenceStore.getEditor().putBoolean(
				context.getString(R.string.pref_connected), connected);

		// commit writes synchronously, so the read below sees the value just put.
		preferenceStore.getEditor().commit();

		return preferenceStore.getPreferences().getBoolean(
				context.getString(R.string.pref_connected), false);
	}
	public static boolean validateDth(Context context, EditText dthNumber) {
		return validateNotEmpty(context, dthNumber,
				R.string.error_dth_empty);
	}
	public static String encodeSpecialChars(String encryptedObjectToServer)
	{
		// Replaces @, #, /, +, space and & in that order. The plus is escaped because replaceAll
		// takes a regular expression. Example: "a+b/c" becomes "aKeyPlusbKeySlashc".
		return encryptedObjectToServer.replaceAll("@", "KeyAt")
				.replaceAll("#", "KeyHash")
				.replaceAll("/", "KeySlash")
				.replaceAll("\\+", "KeyPlus")
				.replaceAll(" ", "KeySpace")
				.replaceAll("&", "KeyAmp");
	}
	public static boolean validateEmailField(Context context, EditText userEmail, int errorId) {
		boolean valid = true;
		// Empty text fails emailPattern as well, and then shows errorId.
		if (!isValidEmail(userEmail.getText().toString())) {
			showToast(context, errorId);
			userEmail.requestFocus();
			valid = false;
		}
		return valid;
	}
	public static boolean validateEmailWithEmpty(Context context,
			EditText userEmail, int blankError, int validError) {
		// The blank check runs first, so an empty field gets blankError instead of validError.
		return validateNotEmpty(context, userEmail, blankError)
				&& validateEmailField(context, userEmail, validError);
	}
	public static boolean validatePasswordMatch(Context context,
			EditText userPassword, EditText userPasswordConfirm, int mismatchErrorId) {
		boolean valid = false;
		// The password needs at least 4 characters and must equal the confirmation exactly,
		// case-sensitive. On either failure both fields are cleared and the password field gets
		// focus. Example: "abc" fails the length rule even when both fields match.
		if (userPassword.getText().toString().length() <= 3) {
			showToast(context, R.string.error_password_small);
			userPassword.requestFocus();
			userPassword.setText("");
			userPasswordConfirm.setText("");
		} else if (!userPassword.getText().toString().equals(
				userPasswordConfirm.getText().toString())) {
			showToast(context, mismatchErrorId);
			userPassword.requestFocus();
			userPassword.setText("");
			userPasswordConfirm.setText("");
		} else {
			valid = true;
		}
		return valid;
	}
	public static boolean validateDthPrefix(Context context, EditText dthNumber,
			String dthPrefix, String provider) {
		boolean valid = true;
		String value = dthNumber.getText().toString();
		if (!dthPrefix.equalsIgnoreCase(" ")) {

			String[] dthPrefixes = dthPrefix.split(",");

			// count resets to 0 on a match and the loop breaks, so a non-zero count afterwards
			// means no prefix matched. Example: prefixes "1,3" accept "3012" and reject "2012".
			int count = 0;
			for (String prefix : dthPrefixes) {
				if (value.startsWith(prefix)) {
					count = 0;
					break;
				} else {
					count = count + 1;
				}
			}

				if (count!=0) {
				showToastText(context, "DTH number starts with " + dthPrefix
						+ " for " + provider);
				dthNumber.requestFocus();
				valid = false;
				}
		}
		return valid;
	}

	public static boolean isAlphanumeric(String string)
	{
		// Accepts letters, digits, underscore and space, including the empty string; a new Pattern
		// is compiled on each call.
		Pattern pattern = Pattern.compile("^[a-z_A-Z0-9 ]*$");
		Matcher match = pattern.matcher(string);
		return match.matches();
	}
	/**
	 * Builds and shows the connection Error Dialog. The positive button opens
	 * the wireless settings; action selects what the negative button does and, when
	 * 1, also installs the key listener.
	 * 
	 * @param context
	 *            Context of the calling Activity
	 * @return Dialog that was displayed
	 */
	public static ObjectDialog buildErrorDialog(Context context, int action)
	{
		ObjectDialog errorDialog = new ObjectDialog(context, 0x00);
		errorDialog.getIconView().setImageResource(R.drawable.error);
		errorDialog.getTitleView().setText(R.string.dialog_connection_title);
		errorDialog.getMessageView().setText(R.string.dialog_connection_message);
		errorDialog.getPositiveButton().setText(
				R.string.dialog_connection_positive);
		errorDialog.getNegativeButton().setText(
				R.string.dialog_connection_negative);
		// Outside touches and the Back key do not cancel the dialog.
		errorDialog.getDialog().setCanceledOnTouchOutside(false);
		errorDialog.getDialog().setCancelable(false);
		errorDialog.getPositiveButton().setOnClickListener(
				new WirelessSettingsClickListener(errorDialog, context));
		errorDialog.setNegativeListener(action);
		if (action == 1)
		{
			errorDialog.setKeyListener();
		}
		errorDialog.show();
		return errorDialog;
	}
	/**
	 * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex characters; %032x
	 * keeps the leading zeros that BigInteger drops. If MD5 is unavailable, the empty string is
	 * returned.
	 */
	public static String md5(String s) {
		String hash = "";
		try {
			// Create MD5 Hash
			byte messageDigest[] = MessageDigest.getInstance("MD5")
					.digest(s.getBytes());

			// Create Hex String
			hash = String.format("%032x", new BigInteger(1, messageDigest));

		} catch (NoSuchAlgorithmException e) {
		}
		return hash;
	}
	/**
	 * Check whether the field holds a valid name.
	 * 
	 * @param userName
	 *            field to check
	 * @return <b>true</b> if the text is a valid name
	 */
	public static boolean validateName(Context context, EditText userName) {
		boolean valid = true;
		// Follows isAlphanumeric, so a name with a hyphen or an apostrophe fails.
		if (!isAlphanumeric(userName.getText().toString())) {
			showToast(context, R.string.error_valid_name);
			userName.requestFocus();
			valid = false;
		}
		return valid;
	}
	public static boolean validateMinAmount(Context context,
			EditText dthAmount, String minAmount, String provider) {
		boolean valid = true;
		if (!minAmount.equalsIgnoreCase(" ")) {

			 // The amount text is parsed as an int and compared with minAmount parsed as a float.
			 // So a minimum of 10.5 rejects 10 and accepts 11, and non-numeric amount text throws
			 // NumberFormatException.
			 if (Integer.parseInt(dthAmount.getText().toString()) < Float
					.parseFloat(minAmount)) {
				showToastText(context, context
						.getString(R.string.error_amount_less)
						+ minAmount
						+ " for "
						+ provider);
				dthAmount.requestFocus();
				valid = false;
			}
		}
		return valid;
	}
	public static void setLookedUpPrefix(String value) {
		lookedUpPrefix = value;
	}
	public static boolean isPlayServicesAvailable(Context context) {
		// The Play services call runs only on API level 9 or later, because && short-circuits.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				&& GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}
	/**
	 * Validates a dd-MM-yyyy date field; empty is accepted, a future date is
	 * not.
	 * 
	 * @param field
	 *            field holding the date
	 * @return boolean valid for valid value.
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean validateDate(Context context, EditText field,
			int errorId) {
		boolean valid = true;
		String value = field.getText().toString();
		if (value.equalsIgnoreCase("")) {

		} else if (!matchesDate(value)) {
			showToast(context, errorId);
			field.requestFocus();
			valid = false;
		} else {
			// If parsing fails after the pattern matched, dateTime keeps the current time, and the
			// future check below passes.
			Date dateTime = new Date();
			Date today = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			try {
				dateTime = sdf.parse(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The comparison includes the time of day, so today's date, parsed as midnight, is not
			// in the future.
			if (today.before(dateTime)) {
				showToast(context, R.string.date_valid);
				field.requestFocus();
				valid = false;
			}
		}
		return valid;
	}
	private static boolean matchesDate(String date) {
		return datePattern.matcher(date).matches();
	}
	/**
	 * Builds a Rate This App Dialog, unless the user has already rated.
	 * 
	 * @param context
	 *            Context of the calling Activity
	 * @return Dialog to be displayed, or null if already rated
	 */
	public static ObjectDialog buildRateDialog(Context context)
	{
		PreferenceStore preferenceStore = new PreferenceStore(context);
		ObjectDialog rateDialog = null;
		// Unlike buildErrorDialog, this does not show the dialog; a caller can show it later
		// through scheduleShow with a DelayedShowTask.
		if (!preferenceStore.getPreferences().getBoolean(context.getString(R.string.pref_rated),false))
		{
			rateDialog = new ObjectDialog(context, 0x00);
			rateDialog.getIconView().setImageResource(R.drawable.recharge_ic_launcher);
			rateDialog.getTitleView().setText(context.getString(R.string.menu_rate));
			rateDialog.getMessageView().setText(R.string.dialog_rate_message);
			rateDialog.getPositiveButton().setText(
					context.getString(R.string.dialog_rate_positive));
			rateDialog.getNegativeButton().setText(
					context.getString(R.string.dialog_rate_negative));

			rateDialog.getPositiveButton().setOnClickListener(
					new RateAppClickListener(context, preferenceStore,rateDialog));
			rateDialog.setNegativeListener(0);
		}
		return rateDialog;
	}
	public static boolean isMobileNumber(String mobile) {
		// Only the first character is checked (7, 8 or 9); the length is not.
		Pattern p = Pattern.compile("^(7|8|9).*$");

		Matcher m = p.matcher(mobile);
		return m.matches();
	}
    /**
     * Upper-cases the first character and every character after a space, apostrophe, hyphen or
     * slash, and lower-cases all the others. Example: "o'neil-SMITH" becomes "O'Neil-Smith".
     */
    public static String capitalizeWords(String message){
        char[] chars = new char[message.length()];
        message.getChars(0,message.length(),chars,0);
        StringBuilder result = new StringBuilder();
        boolean upperCase = true;
        for(char ch : chars) {
            if(upperCase)
                ch = Character.toUpperCase(ch);
            else
                ch = Character.toLowerCase(ch);
            upperCase =  " '-/".indexOf(ch) >= 0;
            result.append(ch);
        }
        return result.toString();
    }

}
