package com.zalnerex.hd.input;

public enum InputType 
{
	MOTION,			// mouse & touch input event
	GESTURE,		// gesture event(tap, long-press, pan, fling, zoom, pinch, etc...)
	KEY,			// key event(key down, up, typed, scroll)
	/**
	 * No adapter here produces WINDOW, and ManualState.register ignores it.
	 */
	WINDOW			// window event
}
