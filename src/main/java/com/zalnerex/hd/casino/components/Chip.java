/*
 * Holds how a chip is drawn: its scale, alpha, horizontal justification and a name, which starts
 * as "phinh" and is set back to it on reset.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Chip implements Component {

	public float scale = 1f;
	public float alpha = 1f;
	public String name = "phinh";
	public Justification justification = Justification.CENTER;
	public enum Justification {
		LEFT,
		CENTER,
		RIGHT
	}
	
	@Override
	public void reset() {
		scale = 1f;
		alpha = 1f;
		justification = Justification.CENTER;
		name = "phinh";
	}
}
