// Stand-in for Google Analytics' MapBuilder: builds a hit as a plain map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	final Map<String, String> map = new HashMap<String, String>();

	public MapBuilder() {
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.set("&t", "event");
		builder.set("&ec", category);
		builder.set("&ea", action);
		builder.set("&el", label);
		builder.set("&ev", value == null ? null : value.toString());
		return builder;
	}

	public static MapBuilder createException(String description, Boolean fatal) {
		MapBuilder builder = new MapBuilder();
		builder.set("&t", "exception");
		builder.set("&exd", description);
		builder.set("&exf", fatal == null ? null : (fatal.booleanValue() ? "1" : "0"));
		return builder;
	}

	public static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.set("&t", "appview");
		return builder;
	}

	public MapBuilder setAll(Map<String, String> params) {
		if (params != null)
			map.putAll(params);
		return this;
	}

	public MapBuilder set(String key, String value) {
		if (value != null)
			map.put(key, value);
		return this;
	}

	// Reads the utm_ campaign parameters of a url into the hit.
	public MapBuilder setCampaignParamsFromUrl(String url) {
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
				set("&cs", value);
			else if (name.equals("utm_medium"))
				set("&cm", value);
			else if (name.equals("utm_campaign"))
				set("&cn", value);
			else if (name.equals("utm_term"))
				set("&ck", value);
			else if (name.equals("utm_content"))
				set("&cc", value);
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
