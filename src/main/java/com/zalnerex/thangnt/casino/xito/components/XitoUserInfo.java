/*
 * Artemis component holding a player's profile, money, seat, timers, VIP flag and state and action
 * enums. Reset clears every field except id, which keeps its last value.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;

public class XitoUserInfo implements Component {

	public String avatar = "";
	public String name = "";
	public String id = "";

	/**
	 * Only timeRendererAfterAction has an explicit initializer; time and duration start at 0 as
	 * Java float fields.
	 */
	public float time, timeRendererAfterAction = 0f, duration;
	public int level;
	public long money;
	public int seat;
	public boolean isVIP = false;

	public State state = State.DEFAULT;
	public Action action = Action.DEFAULT;

	@Override
	public void reset() {
		this.state = State.DEFAULT;
		this.action = Action.DEFAULT;
		avatar = "";
		name = "";
		time = 0f;
		timeRendererAfterAction = 0f;
		duration = 0f;
		level = 0;
		money = 0;
		seat = 0;
		isVIP = false;
	}

	public enum State {
		DEFAULT, VIEW, PLAYING
	}

	public enum Action {
		DEFAULT, FOLD, RAISE, CALL, CHECK, ALL_IN
	}
}
