/*
 * Artemis component storing x, y and z coordinates, all zero at creation and after reset.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;

public class XitoPosition implements Component {

	public float x = 0.0f;
	public float y = 0.0f;
	public float z = 0.0f;

	@Override
	public void reset() {
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}

}
