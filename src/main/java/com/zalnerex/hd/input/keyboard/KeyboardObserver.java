/*
 * Declares what a keyboard client supplies (limits, hint, mode, type) and how events reach it.
 */
package com.zalnerex.hd.input.keyboard;

public interface KeyboardObserver {
	int getMaxLength();
	String getHint();
	int getMode();
	int getType();
	int getMaxLine();
	void dispatch(Event event);
	Event getLatestEvent();
}
