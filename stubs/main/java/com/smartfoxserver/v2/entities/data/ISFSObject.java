/*
 * Replacement for the SmartFox-style client API, which no registry serves: a map of typed values
 * by key. Each getter returns null for a missing key and fails on a value of another type.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;

public interface ISFSObject {

	boolean containsKey(String key);

	Boolean getBool(String key);

	Integer getInt(String key);

	Long getLong(String key);

	String getUtfString(String key);

	ISFSObject getSFSObject(String key);

	ISFSArray getSFSArray(String key);

	Collection<Integer> getIntArray(String key);

	Collection<Long> getLongArray(String key);

	void putBool(String key, boolean value);

	void putInt(String key, int value);

	void putLong(String key, long value);

	void putUtfString(String key, String value);

	void putSFSObject(String key, ISFSObject value);

	void putSFSArray(String key, ISFSArray value);

	void putIntArray(String key, Collection<Integer> value);

	void putLongArray(String key, Collection<Long> value);
}
