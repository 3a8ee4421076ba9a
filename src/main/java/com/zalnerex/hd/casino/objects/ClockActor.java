/*
 * A scene2d actor that shows whole seconds, either as font text centred over a background region
 * or as digit frames from an atlas array. start() records the wall-clock start. update(), driven
 * by act(), recomputes the shown seconds and a per-second fade alpha. draw() renders only while
 * the clock is visible and running. A countdown that passes zero clamps to 0 and stops itself, so
 * it is not drawn afterwards.
 */
package com.zalnerex.hd.casino.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class ClockActor extends Actor {
	private TextureRegion _background = null;
	private Vector2 _pos;
	private long _startTime;
	private int _duration;
	private BitmapFont _font;
	private Color _color;
	private Color _originalColor;
	private boolean _visible;
	private int _time;
	private float _width;
	private float _height;
	private long _currentTime;
	private boolean _running;
	private float _alpha;
	private boolean _fix_alpha;
	private Array<TextureAtlas.AtlasRegion> _frames;

	public ClockActor(float x, float y, BitmapFont font, Color color,
			TextureRegion background) {
		_pos = new Vector2(x, y);
		_font = font;
		_color = color;
		_background = background;
		_visible = true;
		// The background is dereferenced here, so it must not be null; its size is also the box
		// that draw() centres the text in.
		_width = Math.abs(_background.getRegionWidth());
		_height = Math.abs(_background.getRegionHeight());
		_fix_alpha = false;
	}

	/**
	 * draw() indexes this array by digit value, so it needs entries 0 to 9 for any time up to 99.
	 */
	public ClockActor(float x, float y, Array<TextureAtlas.AtlasRegion> bmArray) {
		_pos = new Vector2(x, y);
		_width = Math.abs(bmArray.get(0).getRegionWidth());
		_height = Math.abs(bmArray.get(0).getRegionHeight());
		_visible = true;
		_frames = bmArray;
		_fix_alpha = false;
	}

	public void setBackGround(TextureRegion background) {
		_background = background;
		_width = Math.abs(_background.getRegionWidth());
		_height = Math.abs(_background.getRegionHeight());
	}

	/**
	 * Zero or a negative value makes update() count up instead of down.
	 */
	public void setDuration(int sec) {
		_duration = sec;
	}

	public void setX(float x) {
		_pos.x = x;
	}

	public void setY(float y) {
		_pos.y = y;
	}

	public void setFixAlpha(boolean b) {
		_fix_alpha = b;
	}

	public float getX() {
		return _pos.x;
	}

	public float getY() {
		return _pos.y;
	}

	public float getWidth() {
		return _width;
	}

	public float getHeight() {
		return _height;
	}

	/**
	 * The shown time stays at its old value until the next update() call.
	 */
	public void start() {
		_startTime = System.currentTimeMillis();
		_running = true;
	}

	public void stop() {
		_running = false;
	}

	public void reset() {
		_time = 0;
		_running = false;
	}

	public void setVisible(boolean flag) {
		_visible = flag;
	}

	public void act(float delta) {
		update(delta);
	}

	public void update(float deltaT) {
		if (_running) {
			_currentTime = System.currentTimeMillis();
			if (_duration > 0) {
				// With duration 30 and 12 400 ms elapsed, time is 30 - 12 = 18 and alpha is 1 -
				// 400/1000 = 0.6.
				_time = _duration - (int) ((_currentTime - _startTime) / 1000);
				// fades out over each elapsed second
				_alpha = 1.0f - ((_currentTime - _startTime) % 1000L)
						* 1.0f / 1000.0f;
			} else {
				// With no duration set it counts up from start(), fully opaque.
				_time = (int) ((_currentTime - _startTime) / 1000);
				_alpha = 1.0f;
			}
			// Only a countdown can go negative here; it clamps to 0 and stops.
			if (_time < 0) {
				_time = 0;
				stop();
			}
			if (_fix_alpha) {
				_alpha = 1.0f;
			}
		}
	}

	/**
	 * The batch is cast to SpriteBatch, so any other Batch type throws ClassCastException;
	 * parentAlpha is not used.
	 */
	public void draw(Batch spriteBatch, float parentAlpha) {
		draw((SpriteBatch)spriteBatch);
	}
	
	public void draw(SpriteBatch spriteBatch) {
		if (!_visible || !_running)
			return;

		if (_background != null) {
			spriteBatch.draw(_background, _pos.x, _pos.y);
		}
		if (_font != null && _color != null) {
			BitmapFont.TextBounds bound = _font
					.getBounds(String.valueOf(_time));
			// The font's colour is saved and restored at the end, so the last-five-seconds red
			// does not leak to other text drawn with it.
			_originalColor = _font.getColor();
			if (_time <= 5)
				_font.setColor(Color.RED);
			else
				_font.setColor(_color);
			_font.draw(spriteBatch, String.valueOf(_time),
					_pos.x + ((_width - bound.width) / 2), _pos.y
							+ ((_height - bound.height) / 2));
			_font.setColor(_originalColor);
		}

		if (_frames != null) {
			// The batch alpha is multiplied by the fade, and the original colour is put back at
			// the end.
			_originalColor = spriteBatch.getColor();
			spriteBatch.setColor(_originalColor.r, _originalColor.g,
					_originalColor.b, _originalColor.a * _alpha);
			// One digit is centred on the position. Two digits straddle it: for 42, the 4 is drawn
			// at x - width and the 2 at x. Times of 100 or more draw no frames.
			if (_time < 10) {
				spriteBatch.draw(_frames.get(_time), _pos.x - _width / 2,
						_pos.y - (_height / 2));
			} else if (_time >= 10 && _time < 100) {
				int tens = _time / 10;
				int units = _time % 10;
				spriteBatch.draw(_frames.get(tens), _pos.x - _width, _pos.y
						- (_height / 2));
				spriteBatch.draw(_frames.get(units), _pos.x, _pos.y
						- (_height / 2));
			}

			spriteBatch.setColor(_originalColor);
		}
	}

}
