package com.rennovel.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A string map of settings. setMap adds the given entries to those already held; null adds
 * nothing.
 */
public class DataTemplate {
	private Map<String, String> map = new HashMap<String, String>();

	public String getData(String key, String defaultValue) {
		String value = map.get(key);
		return value == null ? defaultValue : value;
	}

	public void setData(String key, String value) {
		map.put(key, value);
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		if (map != null) {
			this.map.putAll(map);
		}
	}
}
