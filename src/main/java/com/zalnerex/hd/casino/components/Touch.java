/*
 * Stores an entity's touch state (normal, click or drag), which starts as NORMAL and returns to it
 * on reset.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Touch implements Component {
	
	public State state = State.NORMAL;
	
	public enum State {
		NORMAL,
		CLICK,
		DRAG
	}

	@Override
	public void reset() {
		state = State.NORMAL;
	}

}
