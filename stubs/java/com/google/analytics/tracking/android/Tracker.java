// Stand-in for Google Analytics' Tracker: keeps its fields and only records the hits it is sent.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	final Map<String, String> fields = new HashMap<String, String>();

	// Every hit sent, with the tracker's fields merged in; nothing leaves the device.
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(fields);
		sent.putAll(hit);
		hits.add(sent);
	}
}
