/*
 * Stores a delay value for an entity, zero by default and after reset.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Expires implements Component {

	public float delay = 0;

	@Override
	public void reset() {
		delay = 0;
	}

}
