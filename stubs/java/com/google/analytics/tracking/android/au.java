// Stand-in for Google Analytics' MapBuilder (shrunk name): builds a hit as a plain map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class au {

	final Map<String, String> map = new HashMap<String, String>();

	public au() {
	}

	public static au a(String category, String action, String label, Long value) {
		au builder = new au();
		builder.a("&t", "event");
		builder.a("&ec", category);
		builder.a("&ea", action);
		builder.a("&el", label);
		builder.a("&ev", value == null ? null : value.toString());
		return builder;
	}

	public static au a(String description, Boolean fatal) {
		au builder = new au();
		builder.a("&t", "exception");
		builder.a("&exd", description);
		builder.a("&exf", fatal == null ? null : (fatal.booleanValue() ? "1" : "0"));
		return builder;
	}

	public static au b() {
		au builder = new au();
		builder.a("&t", "appview");
		return builder;
	}

	public au a(Map<String, String> params) {
		if (params != null)
			map.putAll(params);
		return this;
	}

	public au a(String key, String value) {
		if (value != null)
			map.put(key, value);
		return this;
	}

	// Reads the utm_ campaign parameters of a url into the hit.
	public au a(String url) {
		if (url == null)
			return this;
		String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			String name = pair.substring(0, eq);
			String value = pair.substring(eq + 1);
			if (name.equals("utm_source"))
				a("&cs", value);
			else if (name.equals("utm_medium"))
				a("&cm", value);
			else if (name.equals("utm_campaign"))
				a("&cn", value);
			else if (name.equals("utm_term"))
				a("&ck", value);
			else if (name.equals("utm_content"))
				a("&cc", value);
		}
		return this;
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(map);
	}
}
