/*
 * Turns touch and mouse-move callbacks into MOTION events that carry screen coordinates and the
 * viewport rectangle's current values, then offers them to observers from newest to oldest. For
 * down, drag and move, the first observer returning true consumes the event and the adapter
 * reports it as handled. Key and scroll callbacks always return false.
 */
package com.zalnerex.hd.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Rectangle;

import java.util.Vector;

public class MotionAdapter extends InputAdapter implements InputProcessor
{

	private Rectangle _viewport;
	
	public MotionAdapter(Rectangle viewport)
	{
		_viewport = viewport;
		observers = new Vector<InputObserver>();
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		InputEvent e = new InputEvent(InputType.MOTION, InputAction.ACTION_DOWN);
		
		// Screen coordinates are copied unchanged; mapping them to the viewport is left to
		// observers, which can use the viewport fields.
		e.x = screenX;
		e.y = screenY;
		e.pointer = pointer;
		e.button = button;
		e.viewportX = _viewport.x;
		e.viewportY = _viewport.y;
		e.viewportWidth = _viewport.width;
		e.viewportHeight = _viewport.height;
		
		for (int i=observers.size()-1; i>=0; --i)
		{
			InputObserver o = observers.get(i);
			if (o.dispatch(e)) return true;
		}
		
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		InputEvent e = new InputEvent(InputType.MOTION, InputAction.ACTION_UP);
		
		e.x = screenX;
		e.y = screenY;
		e.pointer = pointer;
		e.button = button;
		e.viewportX = _viewport.x;
		e.viewportY = _viewport.y;
		e.viewportWidth = _viewport.width;
		e.viewportHeight = _viewport.height;
		
		// Unlike the other callbacks, every observer receives the release whatever it returns, and
		// false passes it on to later processors, so observers that missed a consumed press still
		// see it end.
		for (int i=observers.size()-1; i>=0; --i)
		{
			InputObserver o = observers.get(i);
			o.dispatch(e);
		}
		
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		InputEvent e = new InputEvent(InputType.MOTION, InputAction.ACTION_DRAG);
		
		e.x = screenX;
		e.y = screenY;
		e.pointer = pointer;
		// A drag carries no button, so button stays 0.
		e.viewportX = _viewport.x;
		e.viewportY = _viewport.y;
		e.viewportWidth = _viewport.width;
		e.viewportHeight = _viewport.height;
		
		for (int i=observers.size()-1; i>=0; --i)
		{
			InputObserver o = observers.get(i);
			if (o.dispatch(e)) return true;
		}
		
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		InputEvent e = new InputEvent(InputType.MOTION, InputAction.ACTION_MOVE);
		
		e.x = screenX;
		e.y = screenY;
		e.viewportX = _viewport.x;
		e.viewportY = _viewport.y;
		e.viewportWidth = _viewport.width;
		e.viewportHeight = _viewport.height;
		
		for (int i=observers.size()-1; i>=0; --i)
		{
			InputObserver o = observers.get(i);
			if (o.dispatch(e)) return true;
		}
		
		return false;
	}

	@Override
	public boolean keyDown(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyTyped(char character)
	{
		return false;
	}

	@Override
	public boolean scrolled(int amount)
	{
		return false;
	}

}
