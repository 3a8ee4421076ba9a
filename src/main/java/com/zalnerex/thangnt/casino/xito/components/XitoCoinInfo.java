/*
 * Artemis component tagging a coin entity with name, value, group and render delay. Reset sets
 * value to 0, while a fresh instance starts at 1.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;

public class XitoCoinInfo implements Component {

	public String name = "coin";
	public int value = 1;
	public Group group = Group.DEFAULT;

	public float delayRenderer = 0;

	@Override
	public void reset() {
		this.group = Group.DEFAULT;
		this.name = "coin";
		this.value = 0;
		delayRenderer = 0;
	}

	public enum Group {
		DEFAULT, FLY, STAND
	}

}
