/*
 * Moves a drawable panel with its BoardView and BoardItem children as one unit, and routes touch
 * input from the panel's area to registered observers. Each update can wait out a start delay,
 * advance a tween along one of three easing curves and turn it into a per-frame shift that is
 * applied to the board and pushed to every child. When a tween of nonzero duration ends, easing
 * returns to None and the children's bubbling and floating restart. dispatch maps the board's
 * virtual-coordinate rectangle into viewport pixels to hit-test touches. Hits feed both the motion
 * observers and a libGDX GestureDetector, whose callbacks the inner gesture adapter wraps into
 * InputEvents.
 */
package com.zalnerex.hd.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.input.InputAction;
import com.zalnerex.hd.input.InputAdapter;
import com.zalnerex.hd.input.InputEvent;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.input.InputType;
import com.zalnerex.hd.ui.impl.BoardItem;
import com.zalnerex.hd.ui.impl.BoardView;
import com.zalnerex.hd.ui.impl.PerspectiveObject;
import com.zalnerex.hd.utils.Animation;

import java.util.Vector;

public class Board extends PerspectiveObject implements InputObserver {
	/**
	 * None means no tween is running; update moves the board only under the other three values.
	 */
	public static enum Easing {
		None, Linear, EaseOutBack, EaseOutQuart
	};
	
	/**
	 * Optional; draw skips the background while this is null.
	 */
	private Drawable				_imgBackground	= null;

	/**
	 * Set only through setBackground, and used both for drawing and for the touch hit rectangle.
	 */
	private float					_width, _height;
	/**
	 * Position in virtual coordinates; dispatch scales it by Game.VIRTUAL_WIDTH and VIRTUAL_HEIGHT
	 * into viewport pixels.
	 */
	private Vector2					_pos			= new Vector2();
	private Vector<BoardView>		_views			= new Vector<BoardView>();
	private Vector<BoardItem>		_items			= new Vector<BoardItem>();
	/**
	 * Hit rectangle in viewport pixels, rebuilt on each down, drag and up event; until the first
	 * such event it is an empty rectangle at the origin.
	 */
	private Rectangle				_bound			= new Rectangle();
	
	// Transformation
	private Easing					_easing			= Easing.None;

	/**
	 * Elapsed tween time, always clamped so it never passes _duration.
	 */
	private double					_time;
	private double					_duration;
	
	/**
	 * Start point of the tween on each axis.
	 */
	private float					_beginX, _beginY;
	/**
	 * Total distance the tween covers on each axis.
	 */
	private float					_changeX, _changeY;
	/**
	 * Shift applied on the last eased frame, which is also handed to every child.
	 */
	private float					_deltaX, _deltaY;

	/**
	 * Start delay in milliseconds, measured from _timeBegin using the wall clock.
	 */
	private long					_timeDelay;
	private long					_timeBegin;
	
	/**
	 * While true, update returns at once, so neither the board nor its children change.
	 */
	private boolean					_delay;
	
	// Input
	private MotionBoardAdapter		_motionAdapter	= new MotionBoardAdapter();
	/**
	 * Receives the GestureDetector callbacks and turns them into InputEvents for the gesture
	 * observers.
	 */
	private GestureBoardAdapter		_gestureAdapter	= new GestureBoardAdapter();
	
	// Detector
	private GestureDetector 		_gesture		= new GestureDetector(_gestureAdapter);

	/**
	 * Leaves the position and tween start at the origin.
	 */
	public Board() {

	}

	/**
	 * Also sets the tween start, so a tween begins from this point.
	 */
	public Board(float x, float y) {
		_pos = new Vector2(x, y);
		_beginX = x;
		_beginY = y;
	}

	/**
	 * Resets the tween start as well, so a later tween measures from the new spot.
	 */
	public void setPosition(float x, float y) {
		_pos.x = x;
		_pos.y = y;
		_beginX = x;
		_beginY = y;
	}
	
	/**
	 * Any easing other than None stops bubbling and floating on every child; they restart only
	 * when update finishes a tween of nonzero duration. The tween begins moving on the next
	 * update, so the tweening parameters should already be set.
	 */
	public void setEasing(Easing easing) {
		_easing = easing;
		
		if(_easing != Easing.None) {
			for(BoardItem item : _items) {
				item.stopBubbling();
			}
			
			for(BoardView view : _views) {
				view.stopFloating();
			}
		}
	}
	
	/**
	 * Sets only the Y motion; X stays where it is. Duration uses the units of deltaT passed to
	 * update; delay is a wait in milliseconds. The easing is set separately.
	 */
	public void setVerticalTweening(float begin, float change, float duration, long delay) {
		_beginY = begin;
		_changeY = change;
		// X is pinned at the current position with zero change, so the shared update path moves
		// only Y.
		_beginX = _pos.x;
		_changeX = 0;
		_duration = duration;
		_time = 0;

		_deltaX = 0;
		
		_timeDelay = delay;
		_timeBegin = System.currentTimeMillis();
		
		// With delay 0 the flag is not set; a flag left over from an earlier tween clears on the
		// next update, because the elapsed time is at least 0.
		if(_timeDelay > 0) {
			_delay = true;
		}
	}
	
	/**
	 * Mirror of setVerticalTweening: Y is pinned at its current value and only X moves. Duration
	 * uses deltaT units and delay is in milliseconds.
	 */
	public void setHorizontalTweening(float begin, float change, float duration, long delay) {
		_beginX = begin;
		_changeX = change;
		_beginY = _pos.y;
		_changeY = 0;
		_duration =  duration;
		_time = 0;

		_deltaY = 0;
		
		_timeDelay = delay;
		_timeBegin = System.currentTimeMillis();
		
		if(_timeDelay > 0) {
			_delay = true;
		}
	}

	public float getWidth() {
		return _width;
	}

	public float getHeight() {
		return _height;
	}

	public float getX() {
		return _pos.x;
	}

	public float getY() {
		return _pos.y;
	}

	/**
	 * The width and height given here also define the touch hit area.
	 */
	public void setBackground(Drawable drawable, float width, float height) {
		_imgBackground = drawable;
		_width = width;
		_height = height;
	}
	
	/**
	 * Items are drawn after all views, in the order they were added, so later ones appear on top.
	 */
	public void addItem(BoardItem item) {
		_items.add(item);
	}
	
	public void addView(BoardView view) {
		_views.add(view);
	}
	
	/**
	 * Drops the children without calling dispose on them, and resets both input adapters.
	 */
	public void clear() {
		_items.clear();
		_views.clear();
		
		_motionAdapter.reset();
		_gestureAdapter.reset();
	}
	
	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to size-1.
	 */
	public BoardItem getItem(int index) {
		return _items.get(index);
	}
	
	public BoardView getView(int index) {
		return _views.get(index);
	}

	/**
	 * Tests against the rectangle from the last dispatched event, in viewport pixels, not against
	 * _pos.
	 */
	public boolean contains(float x, float y) {
		return _bound.contains(x, y);
	}
	
	
	public void update(float deltaT) {
		if (_delay) {
			// During the delay, both the board and its children skip the whole frame.
			if (System.currentTimeMillis() - _timeBegin >= _timeDelay) {
				_delay = false;
			} else {
				return;
			}
		}
		
		// Each branch clamps _time to _duration, so the last frame lands exactly on begin plus
		// change and the end check below can succeed. The delta is the target minus the current
		// position: if the curve gives 25 while _pos.x is 20, _deltaX is 5.
		if (_easing == Easing.Linear) {
			_time = _time + deltaT;
			if (_time > _duration) {
				_time = _duration;
			}
			
			_deltaX = Animation.easeLinear(_time, _beginX, _changeX, _duration) - _pos.x;
			_deltaY = Animation.easeLinear(_time, _beginY, _changeY, _duration) - _pos.y;
			
		} else if (_easing == Easing.EaseOutBack) {
			_time = _time + deltaT;
			if (_time > _duration) {
				_time = _duration;
			}

			_deltaX = Animation.easeOutBack(_time, _beginX, _changeX, _duration) - _pos.x;
			_deltaY = Animation.easeOutBack(_time, _beginY, _changeY, _duration) - _pos.y;
		} else if(_easing == Easing.EaseOutQuart) {
			_time = _time + deltaT;
			if( _time > _duration ) {
				_time = _duration;
			}
			
			_deltaX = Animation.easeOutQuart(_time, _beginX, _changeX, _duration) - _pos.x;
			_deltaY = Animation.easeOutQuart(_time, _beginY, _changeY, _duration) - _pos.y;
		}
		
		// The same shift is set on each child before its update, so the children move together
		// with the board.
		if( _easing != Easing.None ) {
			_pos.x = _pos.x + _deltaX;
			_pos.y = _pos.y + _deltaY;
			
			for(BoardItem item : _items) {
				item.setDeltaX(_deltaX);
				item.setDeltaY(_deltaY);
				item.update(deltaT);
			}

			for(BoardView view : _views) {
				view.setDeltaX(_deltaX);
				view.setDeltaY(_deltaY);
				view.update(deltaT);
			}

			// The exact equality holds because of the clamp. A zero-duration tween ends on its
			// first eased frame and does not restart bubbling or floating.
			if(_time == _duration) {
				_easing = Easing.None;
				
				if(_duration != 0) {
					for(BoardItem item : _items) {
						item.startBubbling();
					}
					
					for(BoardView view : _views) {
						view.startFloating();
					}
				}
			}
			
		} else {
			// With no tween, the children still update each frame but receive no new delta.
			for(BoardItem item : _items) {
				item.update(deltaT);
			}

			for(BoardView view : _views) {
				view.update(deltaT);
			}
		}
	}
	
	@Override
	protected void draw(SpriteBatch batch) {
		if (_imgBackground != null) {
			_imgBackground.draw(batch, _pos.x, _pos.y, _width, _height);
		}
		
		for(BoardView view : _views) {
			view.draw(batch);
		}

		for(BoardItem item : _items) {
			item.draw(batch);
		}
	}

	/**
	 * Only MOTION and GESTURE are routed; any other type is ignored.
	 */
	public void register(InputObserver observer, InputType type) {
		if(type == InputType.MOTION) {
			_motionAdapter.register(observer);
		} else if(type == InputType.GESTURE) {
			_gestureAdapter.register(observer);
		}
	}
	
	public void unregister(InputObserver observer, InputType type) {
		if(type == InputType.MOTION) {
			_motionAdapter.unregister(observer);
		} else if(type == InputType.GESTURE) {
			_gestureAdapter.unregister(observer);
		}
	}
	
	/**
	 * After this call _items and _views are null, so any later call that uses them, such as update
	 * or draw, throws NullPointerException.
	 */
	public void dispose() {
		_imgBackground = null;
		
		for(BoardItem item : _items) {
			item.dispose();
		}
		
		for(BoardView view : _views) {
			view.dispose();
		}
		
		clear();
		
		_items = null;
		_views = null;
	}
	
	@Override
	public boolean dispatch(InputEvent event) {
		InputAction action = event.action();
		
		if(action == InputAction.ACTION_DOWN) {
			// Maps virtual coordinates to viewport pixels by scaling and then offsetting. If the
			// viewport is twice the virtual width with viewportX 10, an x of 50 maps to 110.
			_bound.x = _pos.x * event.viewportWidth / Game.VIRTUAL_WIDTH + event.viewportX;
			_bound.y = _pos.y * event.viewportHeight / Game.VIRTUAL_HEIGHT + event.viewportY;
			_bound.width = _width * event.viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _height * event.viewportHeight / Game.VIRTUAL_HEIGHT;
			
			// Only touches inside the board reach observers and the detector, and returning true
			// consumes the event.
			if(_bound.contains(event.x, event.y)) {
				_motionAdapter.dispatch(event);
	
				// Detector callbacks carry only coordinates, so the viewport values are stored
				// first and the adapter adds them to each event it builds.
				_gestureAdapter.viewportX = event.viewportX;
				_gestureAdapter.viewportY = event.viewportY;
				_gestureAdapter.viewportWidth = event.viewportWidth;
				_gestureAdapter.viewportHeight = event.viewportHeight;
				_gesture.touchDown(event.x, event.y, event.pointer, event.button);
				
				return true;
			}
			
		} else if(action == InputAction.ACTION_DRAG) {
			_bound.x = _pos.x * event.viewportWidth / Game.VIRTUAL_WIDTH + event.viewportX;
			_bound.y = _pos.y * event.viewportHeight / Game.VIRTUAL_HEIGHT + event.viewportY;
			_bound.width = _width * event.viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _height * event.viewportHeight / Game.VIRTUAL_HEIGHT;
			
			if(_bound.contains(event.x, event.y)) {
				_motionAdapter.dispatch(event);
	
				_gestureAdapter.viewportX = event.viewportX;
				_gestureAdapter.viewportY = event.viewportY;
				_gestureAdapter.viewportWidth = event.viewportWidth;
				_gestureAdapter.viewportHeight = event.viewportHeight;
				_gesture.touchDragged(event.x, event.y, event.pointer);
				
				return true;
			}
			
		} else if(action == InputAction.ACTION_UP) {
			_bound.x = _pos.x * event.viewportWidth / Game.VIRTUAL_WIDTH + event.viewportX;
			_bound.y = _pos.y * event.viewportHeight / Game.VIRTUAL_HEIGHT + event.viewportY;
			_bound.width = _width * event.viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _height * event.viewportHeight / Game.VIRTUAL_HEIGHT;
			
			// The release is forwarded even outside the board, so the observers and the detector
			// see every touch end. The method returns true only if the release falls inside the
			// board.
			_motionAdapter.dispatch(event);

			_gestureAdapter.viewportX = event.viewportX;
			_gestureAdapter.viewportY = event.viewportY;
			_gestureAdapter.viewportWidth = event.viewportWidth;
			_gestureAdapter.viewportHeight = event.viewportHeight;
			_gesture.touchUp(event.x, event.y, event.pointer, event.button);
			
			return _bound.contains(event.x, event.y);
		}
		
		// Any other action is neither forwarded nor consumed.
		return false;
	}
	
	/**
	 * Delivers each event to every observer in registration order, ignoring their return values.
	 */
	class MotionBoardAdapter extends InputAdapter {
		public MotionBoardAdapter() {
			observers = new Vector<InputObserver>();
		}
		
		
		public void dispatch(InputEvent event) {
			for(InputObserver observer : observers) {
				observer.dispatch(event);
			}
		}
	}
	
	class GestureBoardAdapter extends InputAdapter implements GestureDetector.GestureListener {
		/**
		 * Set by Board before each touch call to the detector and copied onto every event this
		 * adapter builds.
		 */
		public float		viewportX, viewportY;
		public float		viewportWidth;
		public float		viewportHeight;

		public GestureBoardAdapter() {
			observers = new Vector<InputObserver>();
		}
		
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_DOWN);
			event.x = x;
			event.y = y;
			event.pointer = pointer;
			event.button = button;

			event.viewportX = viewportX;
			event.viewportY = viewportY;
			event.viewportWidth = viewportWidth;
			event.viewportHeight = viewportHeight;
			
			// Walks from the last registered observer to the first; the first one that returns
			// true stops propagation, and true goes back to the detector.
			for(int i = observers.size() - 1; i >= 0; i--) {
				if(observers.get(i).dispatch(event)) {
					return true;
				}
			}
			
			return false;
		}

		@Override
		public boolean tap(float x, float y, int count, int button) {
			// Taps carry position, count and button but no pointer.
			InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_TAP);
			event.x = x;
			event.y = y;
			event.count = count;
			event.button = button;
			
			event.viewportX = viewportX;
			event.viewportY = viewportY;
			event.viewportWidth = viewportWidth;
			event.viewportHeight = viewportHeight;
			
			for(int i = observers.size() - 1; i >= 0; i--) {
				if(observers.get(i).dispatch(event)) {
					return true;
				}
			}
			
			return false;
		}

		@Override
		public boolean longPress(float x, float y) {
			InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_LONGPRESS);
			event.x = x;
			event.y = y;
			
			event.viewportX = viewportX;
			event.viewportY = viewportY;
			event.viewportWidth = viewportWidth;
			event.viewportHeight = viewportHeight;
			
			for(int i = observers.size() - 1; i >= 0; i--) {
				if(observers.get(i).dispatch(event)) {
					return true;
				}
			}
			
			return false;
		}

		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			// Flings carry only velocity and button, with no position.
			InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_FLING);
			event.velocityX = velocityX;
			event.velocityY = velocityY;
			event.button = button;
			
			event.viewportX = viewportX;
			event.viewportY = viewportY;
			event.viewportWidth = viewportWidth;
			event.viewportHeight = viewportHeight;
			
			for(int i = observers.size() - 1; i >= 0; i--) {
				if(observers.get(i).dispatch(event)) {
					return true;
				}
			}
			
			return false;
		}

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_PAN);
			event.x = x;
			event.y = y;
			event.deltaX = deltaX;
			event.deltaY = deltaY;
			
			event.viewportX = viewportX;
			event.viewportY = viewportY;
			event.viewportWidth = viewportWidth;
			event.viewportHeight = viewportHeight;
			
			for(int i = observers.size() - 1; i >= 0; i--) {
				if(observers.get(i).dispatch(event)) {
					return true;
				}
			}
			
			return false;
		}

		@Override
		public boolean panStop(float x, float y, int pointer, int button) {
			InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_PANSTOP);
			event.x = x;
			event.y = y;
			event.pointer = pointer;
			event.button = button;
			
			event.viewportX = viewportX;
			event.viewportY = viewportY;
			event.viewportWidth = viewportWidth;
			event.viewportHeight = viewportHeight;
			
			for(int i = observers.size() - 1; i >= 0; i--) {
				if(observers.get(i).dispatch(event)) {
					return true;
				}
			}
			
			return false;
		}

		@Override
		public boolean zoom(float initialDistance, float distance) {
			// Zoom carries only the two finger distances, not their positions.
			InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_ZOOM);
			event.initialDistance = initialDistance;
			event.distance = distance;
			
			event.viewportX = viewportX;
			event.viewportY = viewportY;
			event.viewportWidth = viewportWidth;
			event.viewportHeight = viewportHeight;
			
			for(int i = observers.size() - 1; i >= 0; i--) {
				if(observers.get(i).dispatch(event)) {
					return true;
				}
			}
			
			return false;
		}

		@Override
		public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
			InputEvent event = new InputEvent(InputType.GESTURE, InputAction.ACTION_PINCH);
			event.initialPointer1 = initialPointer1;
			event.initialPointer2 = initialPointer2;
			event.pointer1 = pointer1;
			event.pointer2 = pointer2;
			
			event.viewportX = viewportX;
			event.viewportY = viewportY;
			event.viewportWidth = viewportWidth;
			event.viewportHeight = viewportHeight;
			
			for(int i = observers.size() - 1; i >= 0; i--) {
				if(observers.get(i).dispatch(event)) {
					return true;
				}
			}
			
			return false;
		}
	}
}
