/*
 * Stores an entity's width and height, both zero by default and after reset.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Dimension implements Component {

	public float width = 0;
	public float height = 0;

	@Override
	public void reset() {
		width = 0;
		height = 0;
	}

}
