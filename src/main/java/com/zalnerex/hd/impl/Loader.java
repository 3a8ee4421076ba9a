/*
 * Contract for objects that load and later release resources.
 */
package com.zalnerex.hd.impl;

public interface Loader 
{
	void load();
	void unload();
}
