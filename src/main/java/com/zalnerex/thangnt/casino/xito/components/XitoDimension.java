/*
 * Artemis component for an entity's width and height, both zero initially and after reset. The
 * factory attaches it without setting a size.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;

public class XitoDimension implements Component {

	public float width = 0.0f;
	public float height = 0.0f;

	@Override
	public void reset() {
		width = 0.0f;
		height = 0.0f;

	}

}
