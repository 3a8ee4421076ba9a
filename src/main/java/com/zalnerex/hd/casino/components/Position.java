/*
 * Stores an entity's x, y and z coordinates, all zero by default and after reset.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Position implements Component {
	public float x = 0;
	public float y = 0;
	public float z = 0;

	@Override
	public void reset() {
		x = 0;
		y = 0;
		z = 0;
	}

}
