/*
 * Holds a player's profile and table state: avatar, name, id, host and VIP flags, money, level,
 * playing or viewing state, sorting action, seat, and a time and duration pair. reset clears each
 * field back to its default, with state VIEWING and action DEFAULT.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class User implements Component {

	public String avatar = "";
	public String name = "";
	public String id = "";
	public boolean isHost = false;
	public boolean isVIP = false;
	/**
	 * money is a long, so amounts beyond the int range still fit.
	 */
	public long money;
	public int level;
	public State state = State.VIEWING;
	public Action action = Action.DEFAULT;
	public int seat ;
	public float time;
	public float duration;
	
	public enum State {
		PLAYING,
		VIEWING
	}
	
	public enum Action {
		DEFAULT,
		SORTING,
		SORT_DONE,
		SORT_AGAIN
	}
	
	@Override
	public void reset() {
		avatar = "";
		name = "";
		id = "";
		time = 0;
		duration = 0;
		level = 0;
		money = 0;
		isHost = false;
		isVIP = false;
		state = State.VIEWING;
		action = Action.DEFAULT;
		seat = 0;
	}

}
