/*
 * Artemis component holding one libGDX rectangle; reset zeroes it in place instead of allocating a
 * new one.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;
import com.badlogic.gdx.math.Rectangle;

public class XitoBound implements Component {

	public Rectangle value = new Rectangle();

	@Override
	public void reset() {
		value.set(0, 0, 0, 0);

	}

}
