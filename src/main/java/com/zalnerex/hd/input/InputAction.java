package com.zalnerex.hd.input;

/**
 * One list covers all event types. KEYDOWN, KEYUP, KEYTYPE and SCROLL come only from KeyAdapter.
 */
public enum InputAction 
{
	ACTION_DOWN,				// touch down
	ACTION_UP,					// touch up
	ACTION_DRAG,				// touch drag
	ACTION_MOVE,				// mouse move
	ACTION_TAP,					// tap
	ACTION_LONGPRESS,			// long-press
	ACTION_FLING,				// fling
	ACTION_PAN,					// pan
	ACTION_ZOOM,				// zoom
	ACTION_PINCH,				// pinch
	ACTION_PANSTOP,				// pan-stop
	ACTION_KEYDOWN,				// key down
	ACTION_KEYTYPE,				// key type
	ACTION_KEYUP,				// key up
	ACTION_SCROLL				// scroll
}
