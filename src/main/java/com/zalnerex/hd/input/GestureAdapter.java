/*
 * Turns GestureDetector callbacks into GESTURE InputEvents and passes them to observers. Each
 * event also carries the viewport rectangle's values as they are at that moment, because the
 * rectangle is kept by reference. Observers are tried from the most recently registered back to
 * the first, and the first one returning true consumes the event, which is then reported to the
 * detector as handled; if none does, the callback returns false.
 */
package com.zalnerex.hd.input;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.Vector;

public class GestureAdapter extends InputAdapter implements GestureDetector.GestureListener
{

	private Rectangle _viewport;
	
	public GestureAdapter(Rectangle viewport)
	{
		_viewport = viewport;
		// The base class leaves observers null, so the list must be created here before any
		// register call.
		observers = new Vector<InputObserver>();
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) 
	{
		InputEvent e = new InputEvent(InputType.GESTURE, InputAction.ACTION_DOWN);
		
		e.x = x;
		e.y = y;
		e.pointer = pointer;
		e.button = button;
		e.viewportX = _viewport.x;
		e.viewportY = _viewport.y;
		e.viewportWidth = _viewport.width;
		e.viewportHeight = _viewport.height;
		
		// The loop runs backwards: with observers A then B registered, B sees the event first and
		// A sees it only if B returns false.
		for (int i=observers.size()-1; i>=0; --i)
		{
			InputObserver o = observers.get(i);
			if (o.dispatch(e)) return true;
		}
		
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) 
	{
		InputEvent e = new InputEvent(InputType.GESTURE, InputAction.ACTION_TAP);
		
		e.x = x;
		e.y = y;
		// count is the number of consecutive taps the detector reports, for example 2 for a double
		// tap.
		e.count = count;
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
	public boolean longPress(float x, float y) 
	{
		// Only the position is set; pointer, button and count stay 0.
		InputEvent e = new InputEvent(InputType.GESTURE, InputAction.ACTION_LONGPRESS);
		
		e.x = x;
		e.y = y;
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
	public boolean fling(float velocityX, float velocityY, int button) 
	{
		InputEvent e = new InputEvent(InputType.GESTURE, InputAction.ACTION_FLING);
		
		// A fling carries velocities and a button but no position, so x and y stay 0.
		e.velocityX = velocityX;
		e.velocityY = velocityY;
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
	public boolean pan(float x, float y, float deltaX, float deltaY) 
	{
		InputEvent e = new InputEvent(InputType.GESTURE, InputAction.ACTION_PAN);
		
		e.x = x;
		e.y = y;
		// deltaX and deltaY are the movement since the previous pan callback.
		e.deltaX = deltaX;
		e.deltaY = deltaY;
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
	public boolean panStop(float x, float y, int pointer, int button) 
	{
		InputEvent e = new InputEvent(InputType.GESTURE, InputAction.ACTION_PANSTOP);
		
		e.x = x;
		e.y = y;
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
	public boolean zoom(float initialDistance, float distance) 
	{
		InputEvent e = new InputEvent(InputType.GESTURE, InputAction.ACTION_ZOOM);
		
		// Both distances are passed on as given; observers work out the ratio themselves, for
		// example 150 / 100 = 1.5.
		e.initialDistance = initialDistance;
		e.distance = distance;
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
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) 
	{
		InputEvent e = new InputEvent(InputType.GESTURE, InputAction.ACTION_PINCH);
		
		// The four vectors are stored as given, not copied, so an observer that keeps them holds
		// the detector's own objects.
		e.initialPointer1 = initialPointer1;
		e.initialPointer2 = initialPointer2;
		e.pointer1 = pointer1;
		e.pointer2 = pointer2;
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




}
