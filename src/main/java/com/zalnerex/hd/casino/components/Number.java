/*
 * Holds a number drawn as text: the string value, a name, scale, alpha and justification. reset
 * empties both strings and restores the other defaults.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Number implements Component {

	public String value = "";
	public String name = "";
	public float scale = 1f;
	public float alpha = 1f;
	public Justification justification = Justification.CENTER;
	public enum Justification {
		LEFT,
		CENTER,
		RIGHT
	}
	
	@Override
	public void reset() {
		value = "";
		name = "";
		scale = 1f;
		alpha = 1f;
		justification = Justification.CENTER;
	}
}
