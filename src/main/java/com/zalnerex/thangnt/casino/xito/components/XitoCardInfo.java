/*
 * Artemis component describing one card entity: its numeric value, display group, scale, render
 * delay, brightness and mark state. Reset restores every field to its initializer value, so a
 * reset instance matches a newly built one.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;

public class XitoCardInfo implements Component {
	public int value = 0;

	public Group group = Group.DEFAULT;

	/**
	 * The negative X scale is only a default; XitoEntityFactory.createCard overwrites it with
	 * beginScaleX and sets scaleY from maxScale.
	 */
	public float scaleX = -0.6f;
	public float scaleY = 0.6f;

	public String name = "card";
	public float delayRenderer = 0;
	public float MAX_SCALE = 1.0f;
	public float brightness = 1.0f;

	public State state = State.NORMAL;

	@Override
	public void reset() {
		this.value = 0;
		this.group = Group.DEFAULT;
		this.name = "card";
		this.scaleX = -0.6f;
		this.scaleY = 0.6f;
		this.delayRenderer = 0;
		this.MAX_SCALE = 1.0f;
		this.brightness = 1.0f;

		this.state = State.NORMAL;
	}

	public enum Group {
		DEFAULT, CARD_1, CARD_2, CARD_3, CARD_4, CARD_5, FLY, CARD_CHOOSE
	}

	public enum State {
		NORMAL, MARK
	}

}
