// Stand-in for the app's backend: its state (devices, users, sessions, wallet, favourites, transactions) and the reference data of data.txt.
package backend;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State is kept as tables of records (string maps), each saved as one line "table TAB key TAB k=v ..."
 * in the state file after every change. Tables: device (by device id), user (by e-mail), session (by
 * token), fav and txn (by numeric id, oldest first), mail (last mail sent to an e-mail), meta.
 */
public class Store {
	final Map<String, Map<String, Map<String, String>>> tables = new LinkedHashMap<String, Map<String, Map<String, String>>>();
	final List<String[]> data = new ArrayList<String[]>();
	final File stateFile;
	final SecureRandom random = new SecureRandom();

	Store(File dataFile, File stateFile) throws IOException {
		this.stateFile = stateFile;
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#"))
				data.add(line.split("\\|", -1));
		}
		if (stateFile.exists())
			for (String line : Files.readAllLines(stateFile.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\t", -1);
				Map<String, String> rec = new LinkedHashMap<String, String>();
				for (int i = 2; i < f.length; i++) {
					int eq = f[i].indexOf('=');
					rec.put(f[i].substring(0, eq), unescape(f[i].substring(eq + 1)));
				}
				table(f[0]).put(unescape(f[1]), rec);
			}
	}

	/* reference data */

	List<String[]> ref(String kind) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : data)
			if (row[0].equals(kind))
				rows.add(row);
		return rows;
	}

	/** The first row of that kind whose leading fields equal the keys (case-insensitive). */
	String[] find(String kind, String... keys) {
		next: for (String[] row : ref(kind)) {
			for (int i = 0; i < keys.length; i++)
				if (row.length <= i + 1 || !row[i + 1].equalsIgnoreCase(keys[i]))
					continue next;
			return row;
		}
		return null;
	}

	String config(int field) {
		String[] c = find("config");
		return c.length > field ? c[field] : "";
	}

	/* state */

	Map<String, Map<String, String>> table(String name) {
		Map<String, Map<String, String>> t = tables.get(name);
		if (t == null)
			tables.put(name, t = new LinkedHashMap<String, Map<String, String>>());
		return t;
	}

	Map<String, String> get(String table, String key) {
		return key == null ? null : table(table).get(key);
	}

	Map<String, String> put(String table, String key, String... kv) {
		Map<String, String> rec = get(table, key);
		if (rec == null)
			table(table).put(key, rec = new LinkedHashMap<String, String>());
		for (int i = 0; i + 1 < kv.length; i += 2)
			rec.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return rec;
	}

	String nextId() {
		Map<String, String> meta = put("meta", "ids");
		long id = meta.containsKey("next") ? Long.parseLong(meta.get("next")) : 1001;
		meta.put("next", String.valueOf(id + 1));
		return String.valueOf(id);
	}

	String token(int hexChars) {
		return String.format("%0" + hexChars + "x", new BigInteger(hexChars * 4, random));
	}

	void save() {
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, Map<String, Map<String, String>>> t : tables.entrySet())
			for (Map.Entry<String, Map<String, String>> r : t.getValue().entrySet()) {
				out.append(t.getKey()).append('\t').append(escape(r.getKey()));
				for (Map.Entry<String, String> f : r.getValue().entrySet())
					out.append('\t').append(f.getKey()).append('=').append(escape(f.getValue()));
				out.append('\n');
			}
		try {
			if (stateFile.getAbsoluteFile().getParentFile() != null)
				stateFile.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(stateFile.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void reset() {
		tables.clear();
		stateFile.delete();
	}

	static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
			}
			b.append(c);
		}
		return b.toString();
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String money(double amount) {
		return String.format(java.util.Locale.US, "%.2f", amount);
	}

	/* shared rules */

	/** The device by id (or, failing that, by app id); registered with a new app id and key if unknown. */
	Map<String, String> device(String deviceId, String appId) {
		Map<String, String> d = get("device", deviceId);
		for (Map<String, String> other : table("device").values())
			if (d == null && appId.length() > 0 && appId.equals(other.get("app")))
				d = other;
		if (d == null)
			d = put("device", deviceId, "device", deviceId, "app", "a" + token(12), "rone", token(32), "since", String.valueOf(System.currentTimeMillis()));
		return d;
	}

	/** The user record for an e-mail, made as an unregistered (guest) record if asked to. */
	Map<String, String> user(String email, boolean create) {
		email = email == null ? "" : email.trim().toLowerCase();
		Map<String, String> u = get("user", email);
		if (u == null && create && email.length() > 0)
			u = put("user", email, "email", email, "registered", "0", "name", "", "mobile", "", "pw", md5(token(16)),
					"wallet", "0.00", "wmobile", "", "wstatus", "unverified", "address", "", "gender", "male",
					"dob", "", "state", "", "city", "", "pincode", "");
		return u;
	}

	/** The user holding a session token, or null. */
	Map<String, String> session(String token) {
		Map<String, String> s = get("session", token == null ? null : token.trim().toLowerCase());
		return s == null ? null : user(s.get("email"), false);
	}

	void credit(Map<String, String> user, double amount) {
		user.put("wallet", money(Double.parseDouble(user.get("wallet")) + amount));
	}

	void mail(String email, String text) {
		put("mail", email, "text", text, "time", String.valueOf(System.currentTimeMillis()));
	}

	/** Completes a paid transaction: a top-up credits the wallet, a recharge makes or updates a favourite. */
	void complete(Map<String, String> t) {
		t.put("status", "success");
		Map<String, String> u = user(t.get("email"), true);
		if (t.get("for").equals("wallet")) {
			credit(u, Double.parseDouble(t.get("amount")));
			return;
		}
		Map<String, String> fav = null;
		for (Map<String, String> f : table("fav").values())
			if (f.get("email").equals(t.get("email")) && f.get("number").equals(t.get("number")) && f.get("type").equals(t.get("for")))
				fav = f;
		if (fav == null) {
			String id = nextId();
			fav = put("fav", id, "id", id, "email", t.get("email"), "name", "", "number", t.get("number"), "type", t.get("for"));
		}
		put("fav", fav.get("id"), "op", t.get("op"), "opname", t.get("opname"), "circle", t.get("circle"), "amount", t.get("amount"));
	}
}
