/*
 * Base state that owns the input pipeline and routes touch, key and gesture events to observers
 * that subclasses register. Events pass in turn through the virtual keyboard, a modal layer,
 * motion observers, key observers and a gesture detector. While any modal is active, touch and
 * mouse events go to the modal with the highest z-order and are held back from later processors,
 * and the back key also goes to that modal. Lifecycle methods are final and forward to the on…
 * hooks.
 */
package com.zalnerex.hd.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.zalnerex.hd.input.GestureAdapter;
import com.zalnerex.hd.input.InputAction;
import com.zalnerex.hd.input.InputEvent;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.input.InputType;
import com.zalnerex.hd.input.KeyAdapter;
import com.zalnerex.hd.input.ModalObserver;
import com.zalnerex.hd.input.MotionAdapter;
import com.zalnerex.hd.ui.PerspectiveController;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public abstract class ManualState extends State
{

	protected InputMultiplexer input = null;
	
	private Vector<ModalObserver> _modalObjects = new Vector<ModalObserver>();
	
	/**
	 * Sorts ascending by z-order, so after sorting the last element is the topmost; the sort is
	 * stable, so among equal z-orders the most recently added modal stays on top.
	 */
	Comparator<ModalObserver> comparator = new Comparator<ModalObserver>()
	{

		@Override
		public int compare(ModalObserver arg0, ModalObserver arg1)
		{
			return (arg0.getZOrder() > arg1.getZOrder()) ? 1 : (arg0.getZOrder() < arg1.getZOrder()) ? -1 : 0;
		}
		
	};

	protected PerspectiveController perspectiveController = new PerspectiveController();
	protected BackPressedAdapter backPressedAdapter = new BackPressedAdapter();
	
	/**
	 * These initialisers can read parent because the State constructor has already run.
	 */
	private MotionAdapter _modalCenter = new MotionAdapter(parent.getViewPort());	
	private MotionAdapter _motionCenter = new MotionAdapter(parent.getViewPort());
	private KeyAdapter _keyCenter = new KeyAdapter();
	private GestureAdapter _gestureCenter = new GestureAdapter(parent.getViewPort());
	
	public ManualState(Game parent)
	{
		super (parent);
		GestureDetector gestureDetector = new GestureDetector(_gestureCenter);
		_modalCenter.register(new FocusScreenAdapter());
		// FocusScreenAdapter is registered only on the modal layer, and resume never clears it.
		input = new InputMultiplexer(parent.getVirtualKeyboard(), _modalCenter , _motionCenter, _keyCenter, gestureDetector);
		
		
	}
	
	protected abstract void onAssignResources();	
	protected abstract void onRender();
	protected abstract void onUpdate(float deltaT);
	protected abstract void onResume();
	protected abstract void onPause();
	
	public final void update(float deltaT)
	{
		onUpdate(deltaT);
	}

	public final void render()
	{
		perspectiveController.reset();
		onRender();
	}
	
	public final void pause()
	{
		onPause();
	}
	
	public final void resume()
	{
		// Drops every observer added through register, including the back adapter from
		// assignResources, so anything needed afterwards has to be registered again, for example
		// in onResume; active modals are forgotten without end being called.
		parent.getVirtualKeyboard().reset();
		_motionCenter.reset();
		_gestureCenter.reset();
		_keyCenter.reset();
		_modalObjects.clear();
		onResume();
	}

	protected void register(InputObserver observer, InputType type)
	{
		// Any other type, such as WINDOW, is ignored.
		if (type == InputType.MOTION) _motionCenter.register(observer);
		else if (type == InputType.KEY) _keyCenter.register(observer);
		else if (type == InputType.GESTURE) _gestureCenter.register(observer);
	}
	
	protected void unregister(InputObserver observer, InputType type)
	{
		if (type == InputType.MOTION) _motionCenter.unregister(observer);
		else if (type == InputType.KEY) _keyCenter.unregister(observer);
		else if (type == InputType.GESTURE) _gestureCenter.unregister(observer);
	}
	
	protected synchronized void requestFocusScreen(ModalObserver modal)
	{
		// A modal that is already present is not added twice, and begin is not called again.
		if (!_modalObjects.contains(modal))
		{
			_modalObjects.add(modal);
			modal.begin();
		}
	}	
	
	protected synchronized void endFocusScreen(ModalObserver modal)
	{
		// end is called even when the modal was not in the list.
		_modalObjects.remove(modal);
		modal.end();
	}

	protected synchronized void requestKeyboard(TextField field, int type, int line)
	{
		parent.getVirtualKeyboard().registerTextField(field, type, line);
	}

	public final void assignResources()
	{		
		// Blocks until every queued asset has loaded, so onAssignResources can fetch them.
		parent.getAssetManager().finishLoading();
		
		register(backPressedAdapter, InputType.KEY);
		
		onAssignResources();
		
		// Installed last, so no events arrive before the subclass has set up its observers.
		Gdx.input.setInputProcessor(input);
	}	
	
	public abstract void onBackPressed();
	
	class FocusScreenAdapter implements InputObserver
	{

		@Override
		public boolean dispatch(InputEvent e)
		{
						
			if (_modalObjects.size() > 0)
			{
				Collections.sort(_modalObjects, comparator);
				// Returning true stops touch-down, drag and mouse-move at the modal layer, but
				// touch-up still reaches the motion observers.
				_modalObjects.lastElement().touchHandle(e);
				return true;
			}
			else return false;
			
		}
	
	}
	
	protected class BackPressedAdapter implements InputObserver
	{

		@Override
		public boolean dispatch(InputEvent e)
		{
			boolean handled = false;

			if (e.action() == InputAction.ACTION_KEYDOWN)
			{

				if (e.keycode == Keys.BACK)
				{

					if (_modalObjects.size() > 0)
					{
						Collections.sort(_modalObjects, comparator);
						_modalObjects.lastElement().backHandle();
						
					}
					else
					{
						onBackPressed();
					}

					// The key adapter ignores this result, so other key observers still see the
					// back key.
					handled = true;
				}

	
			}

			return handled;
		}

	}
	
}
