/*
 * Replacement for the SmartFox-style client API, which no registry serves: the list behind
 * ISFSArray. WireCodec writes and reads its values.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.List;

public class SFSArray implements ISFSArray {

	final List<Object> values = new ArrayList<Object>();

	@Override
	public int size() {
		return values.size();
	}

	@Override
	public ISFSObject getSFSObject(int index) {
		return (ISFSObject) values.get(index);
	}

	@Override
	public void addSFSObject(ISFSObject value) {
		values.add(value);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
