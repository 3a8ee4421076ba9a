/*
 * Replacement for the SmartFox-style client API, which no registry serves: an ordered list of
 * typed values.
 */
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {

	int size();

	ISFSObject getSFSObject(int index);

	void addSFSObject(ISFSObject value);
}
