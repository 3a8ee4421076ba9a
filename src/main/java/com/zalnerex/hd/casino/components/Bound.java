/*
 * Stores an entity's bounding rectangle; reset zeroes the existing Rectangle in place rather than
 * creating a new one.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;
import com.badlogic.gdx.math.Rectangle;

public class Bound implements Component {

	public Rectangle value = new Rectangle();

	@Override
	public void reset() {
		value.set(0, 0, 0, 0);
	}

}
