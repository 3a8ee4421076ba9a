/*
 * Holds how an entity's sprite is drawn: name, index, x/y scale, rotation, RGBA tint and layer.
 * reset restores each default, including an index of -1 and full white opacity.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Sprite implements Component {

	public String name = "";
	public int index = -1;
	public float scaleX = 1;
	public float scaleY = 1;
	public float rotation = 0;
	public float r = 1;
	public float g = 1;
	public float b = 1;
	public float a = 1;
	public Layer layer = Layer.DEFAULT;
	
	public enum Layer {
		DEFAULT,
		BACKGROUND,
		ACTORS_1,
		ACTORS_2,
		ACTORS_3;
		/**
		 * The layer id is the enum ordinal, so DEFAULT is 0 and ACTORS_3 is 4.
		 */
		public int getLayerId() {
			return ordinal();
		}
	}
	
	@Override
	public void reset() {
		name = "";
		index = -1;
		scaleX = 1;
		scaleY = 1;
		rotation = 0;
		r = 1;
		g = 1;
		b = 1;
		a = 1;
		layer = Layer.DEFAULT;
	}
}
