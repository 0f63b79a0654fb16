/*
 * Checks the app's accounts through the platform AccountManager: the authenticator service found
 * from the manifest, the one-account rule in AuthenticatorActivity, and the account name that
 * follows login state. bind() resolves a service by its intent action, reads its meta-data XML up
 * to the first tag and creates the service with Robolectric to get its binder; ContactsSyncTest
 * reuses it. Since the app changes accounts on its own thread, accounts() polls the account list
 * for up to ten seconds.
 */
package com.talberex.www.sync.auth;

import static com.talberex.www.Driver.toast;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import com.talberex.www.ActivityWelcome;
import com.talberex.www.AppTest;
import com.talberex.www.R;
import com.talberex.www.menu.RechargeMainActivity;
import com.talberex.www.utils.AppUtils;

public class AccountsTest extends AppTest {

	/**
	 * Namespace of android: attributes in the meta-data XML.
	 */
	public static final String ANDROID = "http://schemas.android.com/apk/res/android";
	/**
	 * Account type the authenticator declares and every test looks up.
	 */
	static final String TYPE = "www.talberex.com";

	/** The account names, once the app's account thread has left them so (or as they are after 10 s). */
	static String accounts(String expected) {
		// Starts null so the loop reads the accounts at least once.
		String names = null;
		// Stops on a match or after 10 s and returns the last names read, so a timeout shows the
		// actual accounts in the failed assert.
		for (long end = System.currentTimeMillis() + 10000; !expected.equals(names) && System.currentTimeMillis() < end;)
			names = Arrays.toString(AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(TYPE))
					.replaceAll("Account \\{name=|, type=" + TYPE + "\\}", "");
		return names;
	}

	/** The service the manifest names for a bind intent, and the first tag of its meta-data xml. */
	public static IBinder bind(String action, XmlResourceParser[] xml) throws Exception {
		// setPackage limits resolution to the app's own services.
		Intent bind = new Intent(action).setPackage("com.talberex.www");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// GET_META_DATA is needed for loadXmlMetaData to find the meta-data; an unmatched action
		// leaves resolveService null and throws here.
		ServiceInfo service = pm.resolveService(bind, PackageManager.GET_META_DATA).serviceInfo;
		// The meta-data name equals the action for both authenticators and sync adapters, so one
		// key serves both.
		xml[0] = service.loadXmlMetaData(pm, action);
		// Skips the document start and any text so the parser sits on the root tag for attribute
		// reads.
		while (xml[0].next() != XmlResourceParser.START_TAG)
			;
		// Creates the service by its manifest class name and calls onBind directly, as the system
		// would on binding.
		return Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class)).create().get().onBind(bind);
	}


	/** The authenticator's addAccount opens AuthenticatorActivity, which adds the one account; a second is refused. */
	@Test
	public void authenticatorAddsTheOneAccount() throws Exception {
		// One-element arrays let the anonymous callback pass values out.
		final Bundle[] reply = new Bundle[1];
		final int[] error = new int[1];
		// The authenticator's binder calls need this permission.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
		XmlResourceParser[] xml = new XmlResourceParser[1];
		IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(bind(AccountManager.ACTION_AUTHENTICATOR_INTENT, xml));
		assertEquals(TYPE, xml[0].getAttributeValue(ANDROID, "accountType"));
		// addAccount answers through onResult with a bundle holding the intent for
		// AuthenticatorActivity.
		authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
			public void onResult(Bundle value) {
				reply[0] = value;
			}

			public void onRequestContinued() {
			}

			public void onError(int errorCode, String errorMessage) {
				error[0] = errorCode;
			}
		}, TYPE, null, null, new Bundle());
		Intent intent = reply[0].getParcelable(AccountManager.KEY_INTENT);

		// Adding the account answers the same response again, so reply[0] now holds the account
		// name.
		d.launch(AuthenticatorActivity.class, intent);
		assertEquals(str(R.string.message_auth_adding_successful), toast());
		assertEquals("Prepaid Topup App", reply[0].getString(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals("[" + "Prepaid Topup App" + "]", accounts("[" + "Prepaid Topup App" + "]"));

		// A second launch with the same intent finds the account already present and answers with
		// a cancel error.
		d.launch(AuthenticatorActivity.class, intent);
		assertEquals(str(R.string.message_auth_one_account), toast());
		assertEquals(AccountManager.ERROR_CODE_CANCELED, error[0]);
		assertEquals("[" + "Prepaid Topup App" + "]", accounts("[" + "Prepaid Topup App" + "]"));
	}

	/** A login leaves one account named by the e-mail, a logout one under the app's logout name. */
	@Test
	public void loginAndLogoutReplaceTheAccount() throws Exception {
		// Field names come from the app's string resources; the e-mail is URL-encoded and the
		// password sent as its md5.
		String form = str(R.string.profile_map_email) + "=asha%40example.com&" + str(R.string.reg_pass) + "=" + AppUtils.md5("secret")
				+ "&" + str(R.string.fav_favorite_name) + "=Asha&" + str(R.string.profile_map_mobile) + "=9876543210";
		HttpURLConnection c = (HttpURLConnection) new URL(str(R.string.url_pre) + "signup").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// Reading the response completes the request.
		c.getInputStream().close();

		d.launch(ActivityWelcome.class, null);
		// Before any login the welcome screen leaves one account under a guest name.
		assertEquals("[" + "Topup Portal" + "]", accounts("[" + "Topup Portal" + "]"));
		d.click(str(R.string.menu_login));
		d.type("unameEmail", "asha@example.com").type("password", "secret").click("buttonright");
		assertEquals(RechargeMainActivity.class, d.activity().getClass());
		assertEquals("[" + "asha@example.com" + "]", accounts("[" + "asha@example.com" + "]"));

		d.click("btn_user_options").click(str(R.string.menu_logout));
		assertEquals("[" + "Example Top-Up" + "]", accounts("[" + "Example Top-Up" + "]"));
	}
}
