/*
 * Artemis component that makes an entity touchable, with a click state that starts at NORMAL and
 * resets to NORMAL.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;

public class XitoTouch implements Component {
	public State state = State.NORMAL;

	@Override
	public void reset() {
		state = State.NORMAL;
	}

	public enum State {
		NORMAL, CLICK
	}
}
