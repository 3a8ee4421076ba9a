/*
 * Holds a card's value, group, display state, scale and brightness; reset returns each field to
 * its declared default.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Card implements Component {

	public int value = 0;
	public Group group = Group.DEFAULT;
	public State state = State.NORMAL;
	public float scale = 1f;
	public float brightness = 1.0f;
	
	public enum Group {
		DEFAULT,
		BAI_DANH,
		BAI_PHOM,
		BAI_AN,
		BAI_TREN_TAY,
		BAI_NGUOI_CHOI;
		/**
		 * The group id is the enum ordinal, so DEFAULT is 0 and BAI_NGUOI_CHOI is 5.
		 */
		public int getLayerId() {
			return ordinal();
		}
	}
	
	public enum State {
		NORMAL,
		MARK,
		EFFECT
	}
	
	@Override
	public void reset() {
		value = 0;
		group = Group.DEFAULT;
		state = State.NORMAL;
		scale = 1f;
		brightness = 1.0f;
	}

}
