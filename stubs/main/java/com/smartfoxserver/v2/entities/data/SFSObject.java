/*
 * Replacement for the SmartFox-style client API, which no registry serves: the map behind
 * ISFSObject. Int and long arrays are kept as Integer[] and Long[], so WireCodec can tell them
 * apart even when empty; their getters hand them out as Lists.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps entries in insertion order, so WireCodec writes them in the order they were put, and
 * putting an existing key replaces its value but keeps its place; getters cast whatever is stored,
 * and toString prints stored arrays element by element.
 */
public class SFSObject implements ISFSObject {

	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public static SFSObject newInstance() {
		return new SFSObject();
	}

	@Override
	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	@Override
	public Boolean getBool(String key) {
		return (Boolean) values.get(key);
	}

	@Override
	public Integer getInt(String key) {
		return (Integer) values.get(key);
	}

	@Override
	public Long getLong(String key) {
		return (Long) values.get(key);
	}

	@Override
	public String getUtfString(String key) {
		return (String) values.get(key);
	}

	@Override
	public ISFSObject getSFSObject(String key) {
		return (ISFSObject) values.get(key);
	}

	@Override
	public ISFSArray getSFSArray(String key) {
		return (ISFSArray) values.get(key);
	}

	@Override
	public Collection<Integer> getIntArray(String key) {
		Integer[] array = (Integer[]) values.get(key);
		return array == null ? null : Arrays.asList(array);
	}

	@Override
	public Collection<Long> getLongArray(String key) {
		Long[] array = (Long[]) values.get(key);
		return array == null ? null : Arrays.asList(array);
	}

	@Override
	public void putBool(String key, boolean value) {
		values.put(key, value);
	}

	@Override
	public void putInt(String key, int value) {
		values.put(key, value);
	}

	@Override
	public void putLong(String key, long value) {
		values.put(key, value);
	}

	@Override
	public void putUtfString(String key, String value) {
		values.put(key, value);
	}

	@Override
	public void putSFSObject(String key, ISFSObject value) {
		values.put(key, value);
	}

	@Override
	public void putSFSArray(String key, ISFSArray value) {
		values.put(key, value);
	}

	@Override
	public void putIntArray(String key, Collection<Integer> value) {
		values.put(key, value.toArray(new Integer[0]));
	}

	@Override
	public void putLongArray(String key, Collection<Long> value) {
		values.put(key, value.toArray(new Long[0]));
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (text.length() > 1) {
				text.append(", ");
			}
			Object value = entry.getValue();
			text.append(entry.getKey()).append('=')
					.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
		}
		return text.append('}').toString();
	}
}
