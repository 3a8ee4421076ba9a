/*
 * Artemis component naming a sprite image along with its index, scale, rotation, RGBA tint and
 * layer. Reset restores every field except layer, which keeps its last value.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;

public class XitoSprite implements Component {
	public String name = "";
	/**
	 * -1 is the default both at creation and after reset.
	 */
	public int index = -1;

	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	public float rotation = 0.0f;

	public float r = 1.0f;
	public float g = 1.0f;
	public float b = 1.0f;
	public float a = 1.0f;

	public Layer layer = Layer.DEFAULT;

	@Override
	public void reset() {
		name = "";
		index = -1;
		scaleX = 1.0f;
		scaleY = 1.0f;
		rotation = 0.0f;
		r = 1;
		g = 1;
		b = 1;
		a = 1;
	}

	public enum Layer {
		DEFAULT, BACKGROUND, TABLE, CHAIR
	}

}
