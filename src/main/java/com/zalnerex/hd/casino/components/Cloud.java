/*
 * Stores a url string for an entity, which is empty by default and after reset.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Cloud implements Component {
	public String url = "";
	
	@Override
	public void reset() {
		url = "";
	}
}
