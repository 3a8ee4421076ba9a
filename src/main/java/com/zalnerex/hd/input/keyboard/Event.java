/*
 * A plain holder: both fields are public and can be changed after construction.
 */
package com.zalnerex.hd.input.keyboard;

/**
 * What a keyboard hands a KeyboardObserver: the action and the text at that moment.
 */
public class Event {
	public Action action;
	public String text;

	public Event(Action action, String text) {
		this.action = action;
		this.text = text;
	}
}
