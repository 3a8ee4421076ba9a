/*
 * Draws and drives a horizontal slider made of a track, a fill clipped at the cursor, and a
 * draggable cursor, mapping the cursor's center along the track linearly onto the range from _min
 * to _max. Pressing on the cursor arms dragging; drag events then move the cursor to the touch
 * point or pin it to either end and report the new value to the listener, and a release disarms
 * it. update runs a scale animation shared by all three images: an elastic tween back to scale 1
 * after startBubbling, or, for DYNAMIC sliders, a gentle pulse between 1.0 and 1.03. stopBubbling
 * collapses the scale to zero, which also halts the pulse until the next tween.
 */
package com.zalnerex.hd.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.input.InputAction;
import com.zalnerex.hd.input.InputEvent;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.ui.impl.BoardItem;
import com.zalnerex.hd.utils.Animation;

public class Slider extends BoardItem implements InputObserver {
	public interface OnSliderChangeListener {
		public void onChange(float x, float y, float value);
	}
	
	public enum Type {
		STATIC,
		DYNAMIC;
	}
	
	private TextureRegion 			_foreground = null;
	private TextureRegion 			_background = null;
	private TextureRegion 			_cursor = null;
	private OnSliderChangeListener	_listener = null;
	
	private Vector2					_pos;
	/**
	 * Lower-left corner of the cursor image, so its center sits half a cursor width to the right.
	 */
	private Vector2					_posCursor;
	
	private float					_width;
	private float					_height;
	/**
	 * Kept in step with the cursor: value = (cursor center minus _pos.x) times (_max minus _min)
	 * divided by _width, plus _min.
	 */
	private float					_current;
	private float					_min;
	private float					_max;
	private float					_scaleX = 1.0f;
	private float					_scaleY = 1.0f;
	
	private float					_cursorWidth;
	private float					_cursorHeight;
	
	private float					_beginX;
	private float					_beginY;
	private float					_changeX;
	private float					_changeY;
	
	private double					_time;
	private double					_duration = 0.5;
	
	/**
	 * Pulse direction, +1 growing and -1 shrinking; each keeps its last value while the scale lies
	 * between the bounds.
	 */
	private int						_dirX;
	private int						_dirY;
	
	private boolean 				_touched;
	private boolean 				_floating;
	private boolean					_visible;
	
	private	boolean 				_tweening;
	
	private Type 					_type;
	
	/**
	 * Scratch rectangles in screen coordinates, rebuilt before each hit test.
	 */
	private Rectangle				_bound;
	private Rectangle				_cursorBound;

	private Game					_game;
	
	public Slider(float x, float y, float min, float max, TextureRegion foreground, 
				   TextureRegion background, TextureRegion cursor, Game game) {
		_game = game;
		_pos = new Vector2(x, y);
		_min = min;
		_max = max;
		
		_foreground = foreground;
		_background = background;
		_cursor = cursor;
		
		_width = Math.abs(_background.getRegionWidth());
		_height = Math.abs(_background.getRegionHeight());
		
		_cursorWidth = Math.abs(_cursor.getRegionWidth());
		_cursorHeight = Math.abs(_cursor.getRegionHeight());
		
		// Starts at the middle of the range, and the cursor is centered on the track to match:
		// with min 0 and max 100 the cursor center lands at _pos.x + _width / 2, which the mapping
		// turns into 50.
		_current = (min + max) / 2.0f;
		
		_posCursor = new Vector2();
		_posCursor.x = _pos.x + (_width - _cursorWidth) / 2.0f;
		_posCursor.y = _pos.y + (_height - _cursorHeight) / 2.0f;
		_visible = true;
		_type = Type.DYNAMIC;
		
		_bound = new Rectangle(_pos.x, _pos.y, _width, _height);
		_cursorBound = new Rectangle(_posCursor.x, _posCursor.y, _cursorWidth, _cursorHeight); 
	}
	
	public float getWidth() {
		return _width;
	}
	
	public float getHeight() {
		return _height;
	}
	
	public void update(double deltaT) {
		if (_visible) {
			if (_tweening) {
				_time += deltaT;
				// Clamping _time to exactly _duration lets the equality test below end the tween
				// on its final frame.
				if (_time > _duration) {
					_time = _duration;
				}
				// Eases each scale from its starting value to 1 with an elastic overshoot whose
				// amplitude is a small fraction of the change and whose period is half the
				// duration; Math.abs keeps an overshoot below zero from flipping the image.
				_scaleX = Math.abs(Animation.easeOutElastic(_time, _beginX, _changeX, _duration, 
						 						   _changeX * 0.01f, (float) _duration * 0.5f));
				_scaleY = Math.abs(Animation.easeOutElastic(_time, _beginY, _changeY, _duration, 
						 						   _changeY * 0.02f, (float) _duration * 0.5f));
			
				
				if (_time == _duration) {
					_tweening = false;
				}
			}
			else if (_type == Type.DYNAMIC) {
				// A zero scale, as left by stopBubbling, disables the pulse until a later tween
				// brings the scale back.
				if (_scaleX > 0.0f && _scaleY > 0.0f) {
					if (_scaleX <= 1.0f) {
						_dirX = 1;
					}
					else if (_scaleX >= 1.03f) {
						_dirX = -1;
					}
					
					if (_scaleY <= 1.0f) {
						_dirY = 1;
					}
					else if (_scaleY >= 1.03f) {
						_dirY = -1;
					}
					
					// Scale changes linearly with deltaT; if deltaT is in seconds, X crosses from
					// 1.0 to 1.03 in 0.5 and Y in 0.375, and each then reverses.
					_scaleX += _dirX * deltaT * 0.06f;
					_scaleY += _dirY * deltaT * 0.08f;
				}
			}
		}
	}
	
	/**
	 * Converted to a delta so the cursor moves together with the track.
	 */
	public void setX(float x) {
		float deltaX = x - _pos.x;
		setDeltaX(deltaX);
	}
	
	public void setY(float y) {
		float deltaY = y - _pos.y;
		setDeltaY(deltaY);
	}
	
	public float getX() {
		return _pos.x;
	}
	
	public float getY() {
		return _pos.y;
	}

	public void startBubbling() {
		if (_floating && _visible) {
			// The tween starts from whatever scale is current, 0 after stopBubbling, and always
			// ends at 1.
			_beginX = _scaleX;
			_beginY = _scaleY;
			_changeX = 1.0f - _beginX;
			_changeY = 1.0f - _beginY;
			_time = 0.0f;
			_tweening = true;
		}
	}
	
	public void stopBubbling() {
		if (_floating && _visible) {
			_tweening = false;
			_scaleX = 0.0f;
			_scaleY = 0.0f;
			_time = 0.0f;
		}
	}

	public void enableBubbling() {
		_floating = true;
	}

	public void disableBubbling() {
		_floating = false;
	}
	
	public void draw(SpriteBatch batch) {
		if (_visible) {
			if (_background != null) {
				// Drawing with the origin at the image center makes scaling grow and shrink around
				// the middle rather than the corner.
				batch.draw(_background, _pos.x, _pos.y, _width / 2.0f, _height / 2.0f,
						   _width, _height, _scaleX, _scaleY, 0);
			}
			if (_foreground != null) {
				// Flushing before the scissor is pushed keeps the background out of the clip; the
				// second flush draws the fill before the scissor is popped.
				batch.flush();
				// deltaX is the distance from the track's left edge to the cursor center. The clip
				// runs from deltaX left of the track to two units past the cursor center, and half
				// a height above and below, so only the part of the fill right of the cursor is
				// cut even when the image is scaled up.
				float deltaX = _posCursor.x + _cursorWidth / 2.0f - _pos.x;
				Rectangle scissors = new Rectangle();
				Rectangle clipBounds = new Rectangle(_pos.x - deltaX, _pos.y - _height / 2, 
													 2.0f * deltaX + 2.0f, 2.0f * _height);
				ScissorStack.calculateScissors(_game.getCamera(), 
											   _game.getViewPort().x, 
											   _game.getViewPort().y, 
											   _game.getViewPort().width, 
											   _game.getViewPort().height,
											   batch.getTransformMatrix(), 
											   clipBounds, 
											   scissors);
				ScissorStack.pushScissors(scissors);
				batch.draw(_foreground, _pos.x, _pos.y, _width / 2.0f, _height / 2.0f,
							_width, _height, _scaleX, _scaleY, 0);
				batch.flush();
				ScissorStack.popScissors();
			}
			if (_cursor != null) {
				batch.draw(_cursor, _posCursor.x, _posCursor.y, 
						   _cursorWidth / 2.0f, _cursorHeight / 2.0f,
						   _cursorWidth, _cursorHeight, _scaleX, _scaleY, 0);
			}
		}
	}
	
	public void dispose() {
		_background = null;
		_foreground = null;
		_cursor = null;
	}
	
	public void setVisible(boolean flag) {
		_visible = flag;
	}
	
	public void setDeltaX(float delta) {
		_pos.x += delta;
		_posCursor.x += delta;
	}
	
	public void setDeltaY(float delta) {
		_pos.y += delta;
		_posCursor.y += delta;
	}
	
	public boolean dispatch(InputEvent event) {
		boolean consumed = false;
		InputAction action = event.action();
		
		if (action == InputAction.ACTION_DOWN) {
			consumed = _touchDown(event.x, event.y, event.viewportX, event.viewportY, 
								 event.viewportWidth, event.viewportHeight);
		}
		else if (action == InputAction.ACTION_DRAG) {
			consumed = _touchDragged(event.x, event.y, event.viewportX, event.viewportY, 
							  		event.viewportWidth, event.viewportHeight);
		}	
		else if (action == InputAction.ACTION_UP) {
			// A release only disarms dragging and is never reported as consumed.
			_touchUp();
		}	
		
		return consumed;
	}
	
	public void setClicked(boolean clicked) {
	}
	
	public boolean contains(float x, float y, float viewportX, float viewportY, 
							float viewportWidth, float viewportHeight) {
		// The hit test covers the whole track, mapped from virtual coordinates into the viewport.
		_bound.x = _pos.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
		_bound.y = _pos.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
		_bound.width = _width * viewportWidth / Game.VIRTUAL_WIDTH;
		_bound.height = _height * viewportHeight / Game.VIRTUAL_HEIGHT;
		return _bound.contains(x, y);
	}
	
	public void setListener(OnSliderChangeListener listener) {
		_listener = listener;
	}
	
	public void setType(Type type) {
		_type = type;
	}
	
	public void setMin(float min) {
		// A minimum above the maximum is ignored. The cursor stays put and the value is recomputed
		// under the new range: with width 200, the cursor center 50 past the left edge and range 0
		// to 100, the value becomes 25.
		if (min <= _max) {
			_min = min;
			_current = ((_posCursor.x + _cursorWidth / 2.0f - _pos.x) *
					     (_max - _min) / _width) + _min;
		}
	}
	
	public void setMax(float max) {
		if (max >= _min) {
			_max = max;
			_current = ((_posCursor.x + _cursorWidth / 2.0f - _pos.x) *
				     	 (_max - _min) / _width) + _min;
		}
	}
	
	public void setCurrent(float current) {
		// With an empty range the cursor is centered and _current is left as it was; otherwise a
		// value outside the range is ignored. With min 0, max 10 and width 200, value 5 puts the
		// cursor center at _pos.x + 100.
		if (_min == _max) {
			_posCursor.x = _pos.x + _width / 2.0f  - _cursorWidth / 2.0f;
		}
		else {
			if (current >= _min && current <= _max) {
				_current = current;
				_posCursor.x = _pos.x + ((_current - _min) * _width / (_max - _min)) - _cursorWidth / 2.0f; 
			}
		}
	}
	
	public void setScaleX(float scale) {
		_scaleX = scale;
	}
	
	public void setScaleY(float scale) {
		_scaleY = scale;
	}
	
	public float getCurrentValue() {
		return _current;
	}
	
	private boolean _touchDown(float x, float y, float viewportX, float viewportY, 
							float viewportWidth, float viewportHeight) {
		boolean consumed = false;

		// Only the cursor, not the track, starts a drag; its virtual rectangle is mapped to screen
		// coordinates first.
		_cursorBound.x = _posCursor.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
		_cursorBound.y = _posCursor.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
		_cursorBound.width = _cursorWidth * viewportWidth / Game.VIRTUAL_WIDTH;
		_cursorBound.height = _cursorHeight * viewportHeight / Game.VIRTUAL_HEIGHT;
		
		if (_visible && _cursorBound.contains(x, y)) {
			consumed = true;
			
			_touched = true;
		}
		
		return consumed;
	}
	
	private boolean _touchDragged(float x, float y, float viewportX, float viewportY, 
							  	 float viewportWidth, float viewportHeight) {
		boolean consumed = false;
		if (_touched) {
			_bound.x = _pos.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
			_bound.y = _pos.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
			_bound.width = _width * viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _height * viewportHeight / Game.VIRTUAL_HEIGHT;
			// Only the horizontal position is compared, so a drag that drifts above or below the
			// track keeps moving the cursor.
			if (x >= _bound.x && x <= _bound.x + _bound.width) {
				consumed = true;
				Vector3 touchPoint = new Vector3(x, y, 0);
				// The touch point is unprojected through the camera into virtual coordinates
				// before it sets the cursor center and the value.
				_game.getCamera().unproject(touchPoint, viewportX, viewportY, viewportWidth, viewportHeight);
				_posCursor.x = touchPoint.x - _cursorWidth / 2.0f;
				_current = ((touchPoint.x - _pos.x) * (_max - _min) / _width) + _min;
				if (_listener != null) {
					// The listener receives the cursor's lower-left corner and the new value.
					_listener.onChange(_posCursor.x, _posCursor.y, _current);
				}
			}
			else {
				// Left or right of the track the cursor is pinned with its center on that end and
				// the value set exactly to _min or _max; these paths are not reported as consumed.
				if (x < _bound.x) {
					_posCursor.x = _pos.x - _cursorWidth / 2.0f;
					_current = _min;
					if (_listener != null) {
						_listener.onChange(_posCursor.x, _posCursor.y, _current);
					}
				}
				else if (x > _bound.x + _bound.width) {
					_posCursor.x = _pos.x + _width - _cursorWidth / 2.0f;
					_current = _max;
					if (_listener != null) {
						_listener.onChange(_posCursor.x, _posCursor.y, _current);
					}
				}
			}
		}
		return consumed;
	}
	
	private void _touchUp() {
		_touched = false;
	}
}
