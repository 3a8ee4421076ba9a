package com.zalnerex.hd.input;

import com.badlogic.gdx.math.Vector2;

/**
 * One mutable record for every event kind. Fields a source does not set stay 0 or null.
 */
public final class InputEvent 
{

	public static final int MOTION_EVENT = 0;
	public static final int KEY_EVENT = 1;
	public static final int GESTURE_EVENT = 2;
	
	private InputType _type;
	private InputAction _action;
	
	public InputEvent(InputType type, InputAction action)
	{
		_type = type;
		_action = action;
	}

	public InputType type() { return _type; }	
	public InputAction action() { return _action; }
	
	
	public float x; public float y;						// using touchDown, touchUp, touchDragged, mouseMoved, tap, longPress, pan, panStop
	public float deltaX; public float deltaY;			// using on pan
	public int pointer;									// using on touchDown, touchUp, touchDragged, panStop 
	public int button;									// using on touchDown, touchUp, tap, fling, panStop
	public int count;									// using on tap
	public float velocityX; public float velocityY;		// using on fling
	
	/**
	 * Filled by the motion and gesture adapters on every event; key events leave them 0.
	 */
	public float viewportX; public float viewportY;
	public float viewportWidth; public float viewportHeight;
	
	public Vector2 initialPointer1; public Vector2 initialPointer2;					// using on pinch
	public Vector2 pointer1; public Vector2 pointer2;								// using on pinch

	public float initialDistance;													// using on zoom
	public float distance;															// using on zoom
	
	/**
	 * Set by KeyAdapter: keycode on down and up, character on typed, amount on scrolled.
	 */
	public int keycode;																
	public char character;
	public int amount;	
}
