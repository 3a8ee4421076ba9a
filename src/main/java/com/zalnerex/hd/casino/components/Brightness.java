/*
 * Stores an entity's brightness factor, which is 1.0 by default and after reset.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Brightness implements Component {

	public float value = 1.0f;

	@Override
	public void reset() {
		value = 1.0f;
	}

}
