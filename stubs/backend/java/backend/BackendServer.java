// Stand-in for the app's backend: a small JDK HTTP server answering the app's requests, with its state in Store and its reference data in stubs/backend/data.txt.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parameter names, element names and markers are the app's string resources, read from strings.xml
 * (system property backend.strings). Port: backend.port (8089), state file: backend.state, data file:
 * backend.data.
 */
public class BackendServer {
	static final int PAGE = 10;
	static final String[][] PAGES = { { "url_help", "Help" }, { "url_aboutus", "About us" }, { "url_faq", "FAQ" },
			{ "url_tnc", "Terms and conditions" }, { "url_privacy", "Privacy policy" }, { "url_refund", "Refund policy" },
			{ "url_support", "Support" } };

	final Map<String, String> res = new HashMap<String, String>();
	final Store store;
	final HttpServer server;
	final ExecutorService executor = Executors.newFixedThreadPool(4);

	public static void main(String[] args) throws Exception {
		BackendServer backend = start(Integer.getInteger("backend.port", 8089));
		System.out.println("Backend stand-in on http://localhost:" + backend.port() + "/");
	}

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	BackendServer(int port) throws IOException {
		File strings = new File(System.getProperty("backend.strings", "src/main/res/values/strings.xml"));
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(strings).getElementsByTagName("string");
			for (int i = 0; i < list.getLength(); i++)
				res.put(((Element) list.item(i)).getAttribute("name"), androidText(list.item(i).getTextContent()));
		} catch (Exception e) {
			throw new IOException("cannot read the string resources " + strings, e);
		}
		store = new Store(new File(System.getProperty("backend.data", "stubs/backend/data.txt")),
				new File(System.getProperty("backend.state", "target/backend-state.txt")));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.setExecutor(executor);
		server.start();
	}

	/* hooks for tests */

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Marks a gateway payment paid: a recharge succeeds (and makes a favourite), a top-up credits the wallet. */
	public boolean markPaid(String txnId) {
		synchronized (store) {
			Map<String, String> t = store.get("txn", txnId);
			if (t == null || t.get("for") == null)
				return false;
			if (!"success".equals(t.get("status")))
				store.complete(t);
			store.save();
			return true;
		}
	}

	/** The id of the newest transaction, or null. */
	public String lastTxnId() {
		synchronized (store) {
			String id = null;
			for (String key : store.table("txn").keySet())
				id = key;
			return id;
		}
	}

	public String txnStatus(String txnId) {
		synchronized (store) {
			Map<String, String> t = store.get("txn", txnId);
			return t == null ? null : t.get("status");
		}
	}

	/** The last mail (or SMS) sent to an e-mail (or mobile number): new passwords, verification codes. */
	public String lastMail(String to) {
		synchronized (store) {
			Map<String, String> m = store.get("mail", to.trim().toLowerCase());
			return m == null ? null : m.get("text");
		}
	}

	public String wallet(String email) {
		synchronized (store) {
			Map<String, String> u = store.user(email, false);
			return u == null ? null : u.get("wallet");
		}
	}

	/** Empties the state (and deletes the state file). */
	public void reset() {
		synchronized (store) {
			store.reset();
		}
	}

	/* HTTP */

	void serve(HttpExchange exchange) throws IOException {
		String reply;
		try {
			Req r = new Req(exchange);
			synchronized (store) {
				reply = route(r);
				store.save();
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = s("msg_error") + "Server error";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (reply.startsWith("<results") ? "text/xml"
				: reply.startsWith("<html") ? "text/html" : "text/plain") + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	String route(Req r) throws Exception {
		if (r.path.contains("ronstatusxml"))
			return status(r.query("txn"), r.host);
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (name.equals("welcome"))
			return welcome(r);
		if (name.equals("entry"))
			return entry(r);
		if (name.equals("auth"))
			return auth(r);
		if (name.equals("signup"))
			return signup(r);
		if (name.equals("forgetpasswd"))
			return forgetPassword(r);
		if (name.equals("resetpasswd"))
			return resetPassword(r);
		if (name.equals("getwalletpasswd"))
			return walletPassword(r);
		if (name.equals("favourites"))
			return favourite(r);
		if (name.equals("pull2favourites") || name.equals("pull2trans"))
			return history(r, name.equals("pull2trans"));
		if (name.equals("operators"))
			return operators(r);
		if (name.equals("circles"))
			return list("Select Circle", store.ref("circle"), 1);
		if (name.equals("states"))
			return list("Select State", store.ref("state"), 1);
		if (name.equals("cities")) {
			List<String[]> cities = new ArrayList<String[]>();
			for (String[] city : store.ref("city"))
				if (city[1].equals(r.p("state_id")))
					cities.add(city);
			return list("Select City", cities, 2);
		}
		if (name.equals("check"))
			return check(r);
		if (name.equals("checkamt"))
			return checkAmount(r);
		if (name.equals("payamt"))
			return pay(r);
		if (name.equals("profile"))
			return profile(r);
		if (name.equals("cngprofile"))
			return changeProfile(r);
		if (name.equals("walletinfo"))
			return walletInfo(r);
		if (name.equals("mobileverify"))
			return verifyMobile(r);
		String title = "Recharge";
		for (String[] page : PAGES)
			if (r.path.equals(s(page[0])))
				title = page[1];
		return "<html><head><title>" + title + "</title></head><body><h2>" + title + "</h2><p>" + title
				+ " of the recharge service.</p></body></html>";
	}

	/* raw replies */

	String ok(String... fields) {
		StringBuilder b = new StringBuilder(s("msg_success"));
		for (int i = 0; i < fields.length; i++)
			b.append(i == 0 ? "" : s("msg_splitstring")).append(fields[i]);
		return b.toString();
	}

	String err(String text) {
		return s("msg_error") + text;
	}

	static final String EXPIRED = "Your session has expired, please sign in again";

	String welcome(Req r) {
		Map<String, String> d = store.device(r.p("url_deviceid"), "");
		store.put("device", d.get("device"), "imei", r.p("url_imei"), "email", r.p("url_email"), "sdk", r.last("version"),
				"version", r.p("url_app_version_text"));
		return s("msg_success") + d.get("app");
	}

	String entry(Req r) {
		Map<String, String> d = store.device(r.p("url_deviceid"), r.p("url_app_id"));
		return ok(d.get("rone"), store.config(1), store.config(2), store.config(3), store.config(4));
	}

	String auth(Req r) {
		String email = r.p("url_l_u").trim().toLowerCase(), token;
		Map<String, String> u;
		if (!r.has("url_l_p")) {
			// a remembered login: the stored session and e-mail
			u = store.session(r.p("shared_com"));
			if (u == null || !u.get("email").equals(email))
				return err(EXPIRED);
			token = r.p("shared_com").trim().toLowerCase();
		} else {
			u = store.user(email, false);
			if (u == null || !"1".equals(u.get("registered")))
				return s("msg_invalid") + "This e-mail is not registered, please sign up";
			if (!u.get("pw").equalsIgnoreCase(r.p("url_l_p")))
				return err("Wrong e-mail or password");
			token = store.token(32);
			store.put("session", token, "email", email, "remember", r.p("url_l_r"), "since", now());
		}
		// the client shows the greeting without its first 7 and last characters
		return ok(token, u.get("wallet"), "Hello, " + u.get("name") + "!");
	}

	String signup(Req r) {
		String email = r.p("profile_map_email").trim().toLowerCase();
		if (email.length() == 0 || r.p("reg_pass").length() == 0)
			return err("Please fill in all the fields");
		Map<String, String> u = store.user(email, false);
		if (u != null && "1".equals(u.get("registered")))
			return err("This e-mail is already registered, please sign in");
		u = store.user(email, true);
		store.put("user", email, "registered", "1", "name", r.p("fav_favorite_name").trim(), "mobile",
				r.p("profile_map_mobile").trim(), "pw", r.p("reg_pass").toLowerCase());
		if (u.get("wmobile").length() == 0)
			u.put("wmobile", u.get("mobile"));
		return ok("Thank you for registering, please sign in");
	}

	String forgetPassword(Req r) {
		Map<String, String> u = store.user(r.p("profile_map_email"), false);
		if (u == null || !"1".equals(u.get("registered")))
			return err("This e-mail is not registered");
		String password = store.token(8);
		u.put("pw", Store.md5(password));
		store.mail(u.get("email"), "Your new password is " + password);
		return ok("A new password has been sent to " + u.get("email"));
	}

	String resetPassword(Req r) {
		Map<String, String> u = store.session(r.p("shared_com"));
		if (u == null)
			return err(EXPIRED);
		if (!u.get("pw").equalsIgnoreCase(r.p("change_map_old")))
			return err("The old password is wrong");
		u.put("pw", r.p("change_map_new").toLowerCase());
		return ok("Your password has been changed");
	}

	/** A guest's wallet password is made and mailed; a registered user's is the sign-in password. */
	String walletPassword(Req r) {
		Map<String, String> u = store.user(r.p("profile_map_email"), false);
		if (u == null)
			return err("No wallet is linked to this e-mail");
		if ("1".equals(u.get("registered"))) {
			store.mail(u.get("email"), "Your wallet password is the password you sign in with");
		} else {
			String password = store.token(8);
			u.put("pw", Store.md5(password));
			store.mail(u.get("email"), "Your wallet password is " + password);
		}
		return ok("Your wallet password has been sent to " + u.get("email"));
	}

	String favourite(Req r) {
		Map<String, String> u = store.session(r.p("shared_com"));
		if (u == null)
			return err(EXPIRED);
		String id = r.p("fav_favorite_id");
		Map<String, String> f = store.get("fav", id);
		if (f == null || !f.get("email").equals(u.get("email")))
			return err("This favourite no longer exists");
		if (r.p("fav_action_type").equalsIgnoreCase("delete")) {
			store.table("fav").remove(id);
			return ok("Favourite deleted");
		}
		if (r.p("fav_action_type").equalsIgnoreCase("edit")) {
			f.put("name", r.p("fav_favorite_name").trim());
			return ok("Favourite renamed");
		}
		return err("Unknown action");
	}

	String walletInfo(Req r) {
		Map<String, String> u = store.session(r.p("shared_com"));
		if (u == null)
			return err(EXPIRED);
		return u.get("wmobile").length() == 0 ? ok(u.get("wallet"), u.get("wstatus"))
				: ok(u.get("wallet"), u.get("wstatus"), u.get("wmobile"));
	}

	/** getvstatus when a code is sent, getvcode otherwise. */
	String verifyMobile(Req r) {
		Map<String, String> u = store.session(r.p("shared_com"));
		if (u == null)
			return err(EXPIRED);
		if (r.has("wallet_map_verify_vcode")) {
			Map<String, String> v = store.get("verify", r.p("wallet_map_mobileverify_id"));
			if (v == null || !v.get("email").equals(u.get("email")) || !v.get("code").equals(r.p("wallet_map_verify_vcode").trim()))
				return err("Wrong verification code");
			store.table("verify").remove(r.p("wallet_map_mobileverify_id"));
			u.put("wmobile", v.get("mobile"));
			u.put("wstatus", "verified");
			return ok("Your mobile number is verified");
		}
		String mobile = r.p("wallet_map_verify_mobile").trim();
		if (!mobile.matches("\\d{10}"))
			return err("Please enter a 10-digit mobile number");
		String id = store.nextId(), code = String.valueOf(100000 + store.random.nextInt(900000));
		store.put("verify", id, "email", u.get("email"), "mobile", mobile, "code", code);
		store.mail(mobile, "Your verification code is " + code);
		return ok(id, code, mobile, "A verification code has been sent to " + mobile);
	}

	String check(Req r) {
		String number = r.last("recharge_number").replaceAll("\\D", "");
		String[] best = null;
		for (String[] row : store.ref("prefix"))
			if (number.startsWith(row[1]) && row[2].equalsIgnoreCase(r.last("for")) && (best == null || row[1].length() > best[1].length()))
				best = row;
		if (best == null)
			return err("No operator found for this number");
		return best[5].length() == 0 ? ok(best[3], best[4]) : ok(best[3], best[4], best[5]);
	}

	String changeProfile(Req r) {
		Map<String, String> u = store.session(r.p("shared_com"));
		if (u == null)
			return err(EXPIRED);
		String[][] fields = { { "profile_map_full_name", "name" }, { "profile_map_address", "address" },
				{ "profile_map_gender", "gender" }, { "profile_map_date_complete", "dob" }, { "profile_map_state_id", "state" },
				{ "profile_map_city_id", "city" }, { "profile_map_pincode", "pincode" } };
		for (String[] f : fields)
			if (r.has(f[0]))
				u.put(f[1], r.p(f[0]).trim());
		return ok("Your profile has been updated");
	}

	/* XML replies: compact, one throw-away character before each value text */

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String el(String name, String text) {
		return "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	String er(String resName, String text) {
		return el(s(resName), text);
	}

	static String item(String tag, String id, String text, String... attrs) {
		StringBuilder b = new StringBuilder("<" + tag + " id=\"" + esc(id) + "\"");
		for (int i = 0; i + 1 < attrs.length; i += 2)
			b.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1].length() == 0 ? " " : attrs[i + 1])).append('"');
		return b.append("> ").append(esc(text)).append("</").append(tag).append('>').toString();
	}

	static String results(String msg, String body) {
		return "<results" + (msg == null ? "" : " msg=\"" + esc(msg) + "\"") + "><result>" + body + "</result></results>";
	}

	/** A spinner list: a placeholder with an empty id, then rows whose id and name are at idField, idField + 1. */
	String list(String placeholder, List<String[]> rows, int idField) {
		StringBuilder b = new StringBuilder(item("value", "", placeholder));
		for (String[] row : rows)
			b.append(item("value", row[idField], row[idField + 1]));
		return results(null, b.toString());
	}

	String operators(Req r) {
		String type = r.p("spinner_for").toLowerCase();
		StringBuilder b = new StringBuilder();
		if (type.equals("mobile"))
			b.append(item("mob_values", "", "Select Operator", "rtype", " "));
		else if (type.equals("dth"))
			b.append(item("values", "", "Select Operator", "min", " ", "length", " ", "startswith", " "));
		else
			b.append(item("value", "", "Select Operator"));
		for (String[] o : store.ref("operator"))
			if (o[1].equalsIgnoreCase(type))
				b.append(type.equals("mobile") ? item("mob_values", o[2], o[3], "rtype", o[4])
						: type.equals("dth") ? item("values", o[2], o[3], "min", o[4], "length", o[5], "startswith", o[6])
								: item("value", o[2], o[3]));
		return results(null, b.toString());
	}

	/** OK, or ERR with the operator's fixed amounts to pick from, or ERR alone (an unusual amount), or INV. */
	String checkAmount(Req r) {
		String type = r.p("rec_map_recharge_for").toLowerCase(), op = r.p("rec_map_operator_id");
		String rtype = r.p("rec_map_rtype").equalsIgnoreCase("y") ? "y" : "n";
		String[] o = store.find("operator", type, op);
		if (o == null)
			return results(s("msg_invalid") + "Unknown operator", "");
		int amount, min = Integer.parseInt(store.config(1)), max = Integer.parseInt(store.config(type.equals("dth") ? 4 : 2));
		if (type.equals("dth") && o[4].trim().length() > 0)
			min = Math.max(min, (int) Float.parseFloat(o[4]));
		try {
			amount = Integer.parseInt(r.p("rec_map_amount").trim());
		} catch (NumberFormatException e) {
			return results(s("msg_invalid") + "Please enter a valid amount", "");
		}
		if (amount < min || amount > max)
			return results(s("msg_invalid") + "The amount must be between Rs. " + min + " and Rs. " + max, "");
		String[] line = store.find("amount", type, op, rtype);
		if (line == null || Arrays.asList(line[5].split(",")).contains(String.valueOf(amount)))
			return results(ok("Amount accepted"), "");
		if (line[4].equals("open"))
			return results(err("Rs. " + amount + " is not a usual amount for " + o[3]), "");
		StringBuilder b = new StringBuilder();
		for (String[] l : store.ref("amount"))
			if (l[1].equalsIgnoreCase(type) && l[2].equalsIgnoreCase(op) && l[4].equals("fixed"))
				for (String a : l[5].split(","))
					b.append(item("mob_values", l[3] + a, "Rs. " + a + (l[3].equals("y") ? " special" : ""), "rtype", l[3]));
		return results(err("Rs. " + amount + " is not a valid amount for " + o[3]), b.toString());
	}

	String profile(Req r) {
		Map<String, String> u = store.session(r.p("shared_com"));
		if (u == null)
			return results(null, "");
		return results(null, er("profile_map_email", u.get("email")) + er("profile_map_mobile", u.get("mobile"))
				+ er("profile_map_full_name", u.get("name")) + er("profile_map_address", u.get("address"))
				+ er("profile_map_date_complete", u.get("dob")) + er("profile_map_pincode", u.get("pincode"))
				+ er("profile_map_gender", u.get("gender")) + er("profile_map_state_id", u.get("state"))
				+ er("profile_map_city_id", u.get("city")));
	}

	/**
	 * Pages newest first. The cursor is the last start/end parameter: start "" is the newest page, start S
	 * the page older than S, end E every row newer than E. Reply: start = oldest id sent, end = newest id
	 * sent (the cursor echoed when none), rows = older rows left.
	 */
	String history(Req r, boolean trans) {
		Map<String, String> u = store.session(r.p("shared_com"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (u != null)
			for (Map<String, String> row : store.table(trans ? "txn" : "fav").values())
				if (u.get("email").equals(row.get("email"))
						&& (!trans || !"pending".equals(row.get("status")) || r.p("url_pending_show").equals("show")))
					rows.add(0, row);
		String cursorName = "", cursor = "";
		for (String[] p : r.params)
			if (p[0].equals(s("url_start")) || p[0].equals(s("url_end"))) {
				cursorName = p[0];
				cursor = p[1];
			}
		boolean newer = cursorName.equals(s("url_end")) && cursor.length() > 0;
		List<Map<String, String>> page = new ArrayList<Map<String, String>>();
		int left = 0;
		for (Map<String, String> row : rows) {
			long id = Long.parseLong(row.get("id"));
			if (newer ? id > Long.parseLong(cursor) : cursor.length() == 0 || id < Long.parseLong(cursor)) {
				if (newer || page.size() < PAGE)
					page.add(row);
				else
					left++;
			}
		}
		StringBuilder b = new StringBuilder();
		SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		for (Map<String, String> row : page)
			b.append("<doc>").append(trans ? er("trans_map_order_id", row.get("id")) + er("trans_map_status", row.get("status"))
					+ er("trans_map_date_complete", date.format(new Date(Long.parseLong(row.get("time")))))
					+ er("rec_map_recharge_for", row.get("for")) + er("rec_map_number", row.get("number"))
					+ er("trans_map_transaction_amount", row.get("amount"))
					: er("fav_favorite_id", row.get("id")) + er("fav_favorite_name", row.get("name"))
							+ er("rec_map_number", row.get("number")) + er("trans_map_operator_name", row.get("opname"))
							+ er("rec_map_recharge_for", row.get("type")) + er("fav_map_type", row.get("type"))
							+ er("fav_map_operator_id", row.get("op")) + er("fav_map_circle_id", row.get("circle"))
							+ er("rec_map_amount", row.get("amount"))).append("</doc>");
		String start = page.isEmpty() ? cursor : page.get(page.size() - 1).get("id");
		String end = page.isEmpty() ? cursor : page.get(0).get("id");
		return "<results><result start=\"" + esc(start) + "\" end=\"" + esc(end) + "\" rows=\"" + left + "\">" + b
				+ "</result></results>";
	}

	/* payment */

	/** The payment page: records the payment once per q and sends the browser on to its status URL. */
	String pay(Req r) {
		String q = r.query("q");
		Map<String, String> t = null;
		for (Map<String, String> row : store.table("txn").values())
			if (q.equals(row.get("q")))
				t = row;
		if (t == null)
			t = newPayment(q, r.query("device_id"), r.query("app_id"));
		String status = "http://" + r.host + "/ronstatusxml?txn=" + t.get("id");
		// Pay goes on to the status URL (as the page itself does after 10 s); Cancel is the URL the app takes for going back
		return "<html><head><title>Payment</title><meta http-equiv=\"refresh\" content=\"10;url=" + status
				+ "\"></head><body><h3>Order " + t.get("id") + "</h3><p>" + esc(t.get("for") == null ? t.get("note")
						: "Rs. " + t.get("amount") + " for " + t.get("for") + " " + t.get("number") + " by " + paymentLabel(t.get("pay")))
				+ "</p><p><a id=\"pay\" href=\"" + status + "\">Pay</a> <a id=\"cancel\" href=\"" + esc(s("ga_recharge_url_pg"))
				+ "\">Cancel</a></p></body></html>";
	}

	Map<String, String> newPayment(String q, String deviceId, String appId) {
		String id = store.nextId();
		Map<String, String> t = store.put("txn", id, "id", id, "q", q, "time", now(), "status", "failure", "note", "");
		Map<String, String> m = new HashMap<String, String>();
		try {
			Map<String, String> d = store.device(deviceId, appId);
			String rone = d.get("rone");
			q = q.replace("KeyAmp", "&").replace("KeySpace", " ").replace("KeyPlus", "+").replace("KeySlash", "/")
					.replace("KeyHash", "#").replace("KeyAt", "@");
			Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Store.md5(rone).getBytes(), "AES"),
					new IvParameterSpec((deviceId.length() >= 16 ? deviceId.substring(0, 16) : rone.substring(0, 16)).getBytes()));
			for (String pair : new String(cipher.doFinal(Base64.getDecoder().decode(q)), StandardCharsets.UTF_8).split("&"))
				if (pair.indexOf('=') > 0)
					m.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String type = v(m, "rec_map_recharge_for"), session = v(m, "shared_com");
		if (type.length() == 0 || !v(m, "rec_map_amount").matches("\\d+")) {
			t.put("note", "The payment request could not be read");
			return t;
		}
		Map<String, String> u = store.session(session);
		String email = session.length() > 0 ? (u == null ? "" : u.get("email")) : v(m, "profile_map_email");
		if (email.length() == 0) {
			t.put("note", session.length() > 0 ? EXPIRED : "No e-mail was given");
			return t;
		}
		u = store.user(email, true);
		String[] o = store.find("operator", type, v(m, "rec_map_operator_id"));
		String[] circle = store.find("circle", v(m, "rec_map_circle_id"));
		store.put("txn", id, "email", u.get("email"), "guest", session.length() > 0 ? "0" : "1", "for", type,
				"number", type.equals("wallet") ? u.get("wmobile") : v(m, "rec_map_number"), "op", v(m, "rec_map_operator_id"),
				"opname", type.equals("wallet") ? "Wallet" : o == null ? v(m, "trans_map_operator_name") : o[3],
				"circle", v(m, "rec_map_circle_id"), "circlename", circle == null ? "" : circle[2], "amount",
				v(m, "rec_map_amount"), "rtype", v(m, "rec_map_rtype"), "pay", v(m, "detail_trans_map_payment_type"),
				"request", v(m, "rec_map_recharge_request"));
		if (!t.get("pay").equals("zw")) {
			// the gateway stand-in: unpaid until a test marks it paid
			t.put("status", "pending");
		} else if (!u.get("pw").equalsIgnoreCase(v(m, "url_l_p"))) {
			t.put("note", "Wrong wallet password");
		} else if (Double.parseDouble(u.get("wallet")) < Double.parseDouble(t.get("amount"))) {
			t.put("note", "Your wallet balance is too low");
		} else {
			store.credit(u, -Double.parseDouble(t.get("amount")));
			store.complete(t);
		}
		return t;
	}

	/** A value of the decrypted payment request; its keys are the lower-cased resource values. */
	String v(Map<String, String> m, String resName) {
		String value = m.get(s(resName).toLowerCase());
		return value == null ? "" : value.trim();
	}

	static String paymentLabel(String code) {
		return "nb".equals(code) ? "Net Banking" : "c".equals(code) ? "Credit Card" : "d".equals(code) ? "Debit Card"
				: "zw".equals(code) ? "Wallet" : "-";
	}

	/** The status XML; a gateway payment still unpaid when its status is read has failed. */
	String status(String id, String host) {
		Map<String, String> t = store.get("txn", id);
		if (t == null)
			return results(null, el("status", "failure") + el("status_message", "Transaction not found")
					+ el("button_text", "Try Again"));
		if ("pending".equals(t.get("status")))
			t.put("status", "failure");
		boolean success = "success".equals(t.get("status")), topUp = "wallet".equals(t.get("for"));
		Map<String, String> u = store.user(t.get("email"), false);
		String amount = "Rs. " + t.get("amount");
		StringBuilder b = new StringBuilder(el("status", t.get("status")));
		b.append(el("status_message", success ? (topUp ? amount + " has been added to your wallet"
				: "Recharge of " + amount + " for " + t.get("number") + " is successful") : "Your payment was not completed"));
		if (t.get("for") != null)
			b.append(el("table_title", "Transaction details")).append(tr(1, "Order ID", id))
					.append(tr(2, topUp ? "Wallet mobile" : "Number", t.get("number")))
					.append(tr(3, "Operator", t.get("opname") + (t.get("circlename").length() > 0 ? ", " + t.get("circlename") : "")))
					.append(tr(4, "Amount", amount)).append(tr(5, "Payment", paymentLabel(t.get("pay"))))
					.append(tr(6, "Date", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(Long.parseLong(t.get("time"))))));
		b.append(el("message_title", success ? "Thank you" : "Payment failed"));
		b.append(el("message_body", success ? "Thank you for recharging with us." : t.get("note").length() > 0 ? t.get("note")
				: "The bank did not confirm the payment for order " + id + ". No money was taken; please try again."));
		b.append(el("help_title", "Need help?"));
		b.append(el("help_message", "Quote order " + id + " on our <a href=\"http://" + host + "/" + s("url_support") + "\">support page</a>."));
		b.append(el("button_text", success ? "Recharge Again" : "Try Again"));
		if (u != null)
			b.append(el("wlt_amt", u.get("wallet")));
		if ("1".equals(t.get("guest")))
			b.append(el("get_wallet", "1"));
		return results(null, b.toString());
	}

	static String tr(int n, String heading, String value) {
		return "<tr_" + n + " id=\"" + esc(heading) + "\">" + esc(value) + "</tr_" + n + ">";
	}

	/* helpers */

	String s(String name) {
		String value = res.get(name);
		return value == null ? name : value;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** The text of a string resource as Android reads it: outer quotes dropped, backslash escapes undone. */
	static String androidText(String text) {
		text = text.trim();
		if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\""))
			text = text.substring(1, text.length() - 1);
		return Store.unescape(text);
	}

	class Req {
		final List<String[]> params = new ArrayList<String[]>(), query = new ArrayList<String[]>();
		final String path, host;

		Req(HttpExchange exchange) throws IOException {
			path = exchange.getRequestURI().getPath().substring(1);
			String h = exchange.getRequestHeaders().getFirst("Host");
			host = h == null ? "localhost:" + port() : h;
			// the payment URL is not percent-encoded, so its '+' stays a plus
			parse(exchange.getRequestURI().getRawQuery(), query, "UTF-8", true);
			InputStream in = exchange.getRequestBody();
			parse(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), params, "ISO-8859-1", false);
		}

		void parse(String s, List<String[]> into, String charset, boolean keepPlus) throws IOException {
			if (s != null)
				for (String pair : s.split("&"))
					if (pair.length() > 0) {
						int eq = pair.indexOf('=');
						into.add(new String[] { dec(eq < 0 ? pair : pair.substring(0, eq), charset, keepPlus),
								dec(eq < 0 ? "" : pair.substring(eq + 1), charset, keepPlus) });
					}
		}

		String dec(String s, String charset, boolean keepPlus) throws IOException {
			return URLDecoder.decode(keepPlus ? s.replace("+", "%2B") : s, charset);
		}

		/** The last value of a form parameter named by a string resource ("" if absent). */
		String p(String resName) {
			return last(s(resName));
		}

		boolean has(String resName) {
			for (String[] p : params)
				if (p[0].equals(s(resName)))
					return true;
			return false;
		}

		String last(String name) {
			String value = "";
			for (String[] p : params)
				if (p[0].equals(name))
					value = p[1];
			return value;
		}

		String query(String name) {
			for (String[] p : query)
				if (p[0].equals(name))
					return p[1];
			return "";
		}
	}
}
