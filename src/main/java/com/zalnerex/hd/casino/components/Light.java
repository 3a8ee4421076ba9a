/*
 * Describes a point or cone light with a color, a radius and an x/y position.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;
import com.badlogic.gdx.graphics.Color;

public class Light implements Component {
	
	public enum Type {
		POINT,
		CONE	
	}
	public Type type = Type.POINT;
	/**
	 * The default and reset both assign the shared Color.WHITE object itself, so an in-place
	 * change to color alters that constant everywhere.
	 */
	public Color color = Color.WHITE;
	public float radius;
	public float x;
	public float y;
	
	@Override
	public void reset() {
		type = Type.POINT;
		radius = 0;
		color = Color.WHITE;
		x = 0;
		y = 0;
	}

}
