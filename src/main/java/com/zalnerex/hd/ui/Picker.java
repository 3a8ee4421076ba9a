/*
 * Shows a horizontally scrolling strip of numbers clipped to a background region, with one entry
 * snapped to the middle as the selected value. setValues lays the entries out, and pan events
 * shift every entry by the same amount. A fling after a left-button touch inside the area hands
 * update a velocity, which it decays before easing the center entry back to the middle once no
 * touch is held. update also re-picks the center index as entries cross a quarter-width threshold,
 * and notifies the focus listener when the center settles after a pan. draw renders the entries
 * inside a scissor rectangle matching the display area.
 */
package com.zalnerex.hd.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.input.InputAction;
import com.zalnerex.hd.input.InputEvent;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.ui.impl.BoardItem;
import com.zalnerex.hd.utils.Animation;

public class Picker extends BoardItem implements InputObserver {
	public interface OnFocusListener {
		public void onFocus(int index, long value);
	}
	
	private TextureRegion 	_background = null;
	private OnFocusListener	_listener = null;
	private BitmapFont 		_font = null;
	private Color			_color = null;
	private Color			_originalColor = null;
	private long[]			_values;
	private boolean         _tweening = false;
	private boolean			_flinging = false;
	private boolean			_touched = false;
	/**
	 * Raised by a pan and cleared when the listener fires, so the listener is called once per
	 * settle after panning rather than on every frame the entry stays centered.
	 */
	private boolean			_focus = false;
	private boolean			_visible = true;
	private boolean			_floating = false;
	private float			_velX;
	private float			_startX = 0;
	private float			_changeX = 0;
	private float			_deltaX = 0;
	private float			_time = 0;
	private float			_duration = 0.5f;
	/**
	 * Index of the entry treated as selected; update moves it by at most one step per call.
	 */
	private int 			_center = 0;
	
	/**
	 * _posX[i] is the horizontal center of _values[i] in virtual coordinates; setValues is the
	 * only place either array is set, and it gives both the same length.
	 */
	private float[]			_posX;
	private float 			_width;
	private float 			_height;
	
	private Rectangle 		_displayArea;
	private Rectangle 		_bound;
	
	private Game			_game;
	
	public Picker(float x, float y, TextureRegion background, 
				  BitmapFont font, Color fontColor, Game game) {
		_background = background;
		_width = Math.abs(_background.getRegionWidth());
		_height = Math.abs(_background.getRegionHeight());
		
		_displayArea = new Rectangle(x, y, _width, _height);
		_bound = new Rectangle(_displayArea);
		_font = font;
		_color = fontColor;
		_game = game;
	}
	
	/**
	 * Once _values is non-null, _posX is read here without a check, which holds because setValues
	 * sets both.
	 */
	public void update(double deltaT) {
		if (_values != null) {
			int i;
		
			if (_flinging) {
				// Velocity halves on every call regardless of deltaT; from 200 it takes nine calls
				// to fall below 0.5 (200/512 is about 0.39) and snap to zero, which ends the
				// fling's motion and allows the snap-back below to begin.
				_velX *= 0.5;
				if (Math.abs(_velX) < 0.5f) {
					_velX = 0;
				}
				for(i = 0; i < _posX.length; i++) {
					_posX[i] += _velX * deltaT;
				}
			}
			
			// A snap-back starts only when no touch is held, no tween is running and the fling has
			// fully stopped; it records where the center entry is and how far it must travel to
			// reach the middle.
			if (Gdx.input.isTouched() == false) {
				if (_tweening == false && _velX == 0.0f && 
					_posX[_center] != _displayArea.x + _width / 2.0f) {
					_time = 0.0f;
					_tweening = true;
					_startX = _posX[_center];
					_changeX = (_displayArea.x + _width / 2.0f) - _posX[_center];
				}
			}
			if (_tweening) {
				// The tween clock advances by the frame time libGDX reports, not by deltaT.
				_time += Gdx.graphics.getDeltaTime();
				if (_time >= _duration) {
					_time = _duration;
					_tweening = false;
				}
				// easeOutBack yields the absolute position the center entry should have now;
				// subtracting its current position gives a step that is added to every entry, so
				// their spacing is preserved.
				_deltaX = Animation.easeOutBack(_time, _startX, _changeX, _duration) - 
															   _posX[_center];
				for(i = 0; i < _posX.length; i++) {
					// While a fling still has velocity, the tween leaves the entries where they
					// are.
					if (_velX == 0.0f) {
						_posX[i] += _deltaX;
					}
				}
			}
			
			// With x 0 and width 100 the middle is 50: if the center entry drifts left of 25 the
			// next entry becomes center, if right of 75 the previous one does, clamped to the
			// array ends.
			if (_posX[_center] < _displayArea.x + _width / 2.0f - _width / 4.0f) {
				_center++;
				if (_center >= _posX.length) {
					_center = _posX.length - 1;
				}
			}
			else if (_posX[_center] > _displayArea.x + _width / 2.0f + _width / 4.0f) {
				_center--;
				if (_center < 0) {
					_center = 0;
				}
			}
			// A ten-unit window either side of the middle counts as settled.
			if (_posX[_center] >= _displayArea.x + _width / 2.0f - 10.0f &&
				_posX[_center] <= _displayArea.x + _width / 2.0f + 10.0f) {
				if (_focus) {
					_focus = false;
					if (_listener != null) {
						_listener.onFocus(_center, _values[_center]);
					}
				}
			}
		}
	}
	
	public void draw(SpriteBatch batch) {
		if (_visible) {
			// Flushing before pushing the scissor keeps sprites batched earlier from being
			// clipped; the flush before popping makes sure the numbers drawn here are clipped.
			batch.flush();
			Rectangle scissors = new Rectangle();
			Rectangle clipBounds = new Rectangle(_displayArea.x, 
												 _displayArea.y, 
												 _displayArea.width, 
												 _displayArea.height);
			ScissorStack.calculateScissors(_game.getCamera(), 
										   _game.getViewPort().x, 
										   _game.getViewPort().y, 
										   _game.getViewPort().width, 
										   _game.getViewPort().height,
										   batch.getTransformMatrix(), 
										   clipBounds, 
										   scissors);
			ScissorStack.pushScissors(scissors);
			if (_background != null) {
				batch.draw(_background, _displayArea.x, _displayArea.y);
				
				if (_color != null && _font != null && _values != null) {
					// The font is shared, so its color is saved and restored around this drawing.
					_originalColor = _font.getColor();
					_font.setColor(_color);
					for (int i = 0; i < _values.length; i++) {
						BitmapFont.TextBounds bound = _font.getBounds("" + _values[i]);
						// Each number is centered horizontally on its _posX entry using its
						// measured width, and vertically inside the area using the font's cap
						// height.
						_font.draw(batch, "" + _values[i], _posX[i] - bound.width / 2.0f, 
										  _displayArea.y + (_displayArea.height - _font.getCapHeight()) / 2.0f);
					}
					_font.setColor(_originalColor);
				}
			}
			batch.flush();
			ScissorStack.popScissors();
		}
	}
	
	public void setX(float x) {
		_displayArea.x = x;
	}
	
	public void setY(float y) {
		_displayArea.y = y;
	}
	
	public float getX() {
		return _displayArea.x;
	}
	
	public float getY() {
		return _displayArea.y;
	}
	
	public float getWidth() {
		return _width;
	}
	
	public float getHeight() {
		return _height;
	}
	
	public void setVisible(boolean flag) {
		_visible = flag;
	}
	
	public void dispose() {
		_background = null;
	}
	
	public boolean dispatch(InputEvent event) {
		boolean consumed = false;
		InputAction action = event.action();
		
		if (action == InputAction.ACTION_DOWN) {
			consumed = _touchDown(event.x, event.y, event.pointer, event.button, 
							  	  event.viewportX, event.viewportY, 
							  	  event.viewportWidth, event.viewportHeight);
		}
		else if (action == InputAction.ACTION_FLING) {
			consumed = _fling(event.velocityX, event.velocityY, event.button);
		}
		else if (action == InputAction.ACTION_PAN) {
			consumed = _pan(event.x, event.y, event.deltaX, event.deltaY,
							event.viewportX, event.viewportY, 
							event.viewportWidth, event.viewportHeight);
		}
		
		return consumed;
	}
	
	public void setDeltaX(float delta) {
		_displayArea.x += delta;
	}
	
	public void setDeltaY(float delta) {
		_displayArea.y += delta;
	}
	
	public void startBubbling() {
		if (_floating) {
			_visible = true;
		}
	}
	
	public void stopBubbling() {
		if (_floating) {
			_visible = false;
		}
	}
	
	public void enableBubbling() {
		_floating = true;
	}
	
	public void disableBubbling() {
		_floating = false;
	}
	
	public void setClicked(boolean clicked) {
	}
	
	public boolean contains(float x, float y, float viewportX, 
							float viewportY, float viewportWidth, float viewportHeight) {
		// Maps the display area from virtual to screen coordinates in the given viewport before
		// testing the point; _bound is reused as scratch storage on every call.
		_bound.x = (_displayArea.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX);
	 	_bound.y = (_displayArea.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY);
	 	_bound.width = (_displayArea.width * viewportWidth / Game.VIRTUAL_WIDTH);
	 	_bound.height = (_displayArea.height * viewportHeight / Game.VIRTUAL_HEIGHT);
	
		return _bound.contains(x, y);
	}
	
	public void setValues(long values[]) {
		_values = values;
		_center = 0;
		_posX = new float[_values.length];
		for (int i = 0; i < _posX.length; i++) {
			// Entries sit half a width apart starting at the middle: with x 0 and width 100 they
			// are at 50, 100, 150 and so on, so entry 0 begins centered.
			_posX[i] = _displayArea.x + (_width * (i + 1)) / 2;
		}
	}
	
	public void setFocusListener(OnFocusListener listener) {
		_listener = listener;
	}
	
	private boolean _touchDown(float x, float y, int pointer, int button, 
							float viewportX, float viewportY, 
							float viewportWidth, float viewportHeight) {
		// Only a left-button press inside the area arms a fling and stops any running one; the
		// event is reported as not consumed.
		if (button == Buttons.LEFT && contains(x, y, viewportX, viewportY, 
		   viewportWidth, viewportHeight)) {
			
			_flinging = false;
			_touched = true;
			
			if (_values == null) {
			}
		}
		return false;
	}
	
	private boolean _fling(float velocityX, float velocityY, int button) {
		boolean consumed = false;
		
		// A fling is accepted only after an armed touch-down and disarms it, so each press yields
		// at most one fling; it cancels any snap-back and starts at half the reported velocity.
		if (_touched) {
			consumed = true;
			_flinging = true;
			_touched = false;
			_tweening = false;
			_velX = 0.5f * velocityX;
		}
		
		return consumed;
	}
	
	private boolean _pan(float x, float y, float deltaX, float deltaY, 
						 float viewportX, float viewportY, 
						 float viewportWidth, float viewportHeight) {
		boolean consumed = false;
		
		// Panning inside the area stops the fling and tween and marks focus pending even when no
		// values are set, but is consumed only when values exist.
		if (contains(x, y, viewportX, viewportY, viewportWidth, viewportHeight)) {
			_flinging = false;
			_tweening = false;
			_focus = true;
			if (_values != null) {
				consumed = true;
				for(int i = 0; i < _posX.length; i++) {
					// The screen-space delta is converted to virtual units: in a viewport twice
					// the virtual width, a 10-pixel pan moves the entries 5 units.
					_posX[i] += deltaX * Game.VIRTUAL_WIDTH / viewportWidth;
				}
			}
		}
		
		return consumed;
	}
}
