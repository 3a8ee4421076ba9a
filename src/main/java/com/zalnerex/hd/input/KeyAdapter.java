/*
 * Turns key-down, key-up, typed characters and scrolling into KEY events. Every observer receives
 * each event in registration order, and their return values are ignored. Each method returns
 * false, so the multiplexer always continues to later processors. Touch and mouse callbacks do
 * nothing.
 */
package com.zalnerex.hd.input;

import com.badlogic.gdx.InputProcessor;

import java.util.Vector;

public class KeyAdapter extends InputAdapter implements InputProcessor
{
	
	public KeyAdapter()
	{
		observers = new Vector<InputObserver>();
	}
	
	@Override
	public boolean keyDown(int keycode) 
	{
		InputEvent e = new InputEvent(InputType.KEY, InputAction.ACTION_KEYDOWN);
		
		e.keycode = keycode;
		
		for (InputObserver o : observers)
		{
			o.dispatch(e);
		}
		
		return false;
	}

	@Override
	public boolean keyUp(int keycode) 
	{
		InputEvent e = new InputEvent(InputType.KEY, InputAction.ACTION_KEYUP);
		
		e.keycode = keycode;
		
		for (InputObserver o : observers)
		{
			o.dispatch(e);
		}
		
		return false;
	}

	@Override
	public boolean keyTyped(char character) 
	{
		InputEvent e = new InputEvent(InputType.KEY, InputAction.ACTION_KEYTYPE);
		
		e.character = character;
		
		for (InputObserver o : observers)
		{
			o.dispatch(e);
		}
		
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) 
	{
		// Scrolling is reported here as a KEY event, with amount as the scroll direction, for
		// example 1 or -1.
		InputEvent e = new InputEvent(InputType.KEY, InputAction.ACTION_SCROLL);
		
		e.amount = amount;
		
		for (InputObserver o : observers)
		{
			o.dispatch(e);
		}
		
		return false;
	}

}
