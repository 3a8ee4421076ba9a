/*
 * Shows a running timer that counts down from a duration or up from zero. It draws either as text
 * from a BitmapFont centred on a background region, or as digit images from an atlas frame array.
 * start records the wall-clock start time, update recomputes whole seconds from
 * System.currentTimeMillis and ignores deltaT, and draw renders only while the clock is visible
 * and running. A countdown stops itself once it passes zero, which also ends drawing.
 */
package com.zalnerex.hd.casino.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Clock {
	
	private	Vector2		_pos;
	private Color _originalColor;
	private int			_time;
	private float _alpha;
	private	int			_duration;
	private TextureRegion _background = null;
	private BitmapFont	_font;
	private Color 		_color;
	private boolean		_visible;
	private float _width;
	private float _height;
	private boolean _fix_alpha;
	
	private	boolean		_running;
	private	long		_startTime, _currentTime;
	
	private	Array<TextureAtlas.AtlasRegion>	_frames;
	

	
	/**
	 * The size is read from the background at once, so this constructor needs a non-null
	 * background.
	 */
	public Clock(float x, float y, BitmapFont font, Color color, TextureRegion background){
		_pos 				= new Vector2(x, y);
		_font				= font;
		_color				= color;
		_background	= background;
		_visible 			= true;
		_width = Math.abs(_background.getRegionWidth());
		_height = Math.abs(_background.getRegionHeight());
		_fix_alpha = false;
	}
	
	/**
	 * In frame mode the font and background stay null, and the first frame's size serves as the
	 * size of one digit.
	 */
	public Clock(float centerX, float centerY, Array<TextureAtlas.AtlasRegion> frames){
		_pos = new Vector2(centerX,centerY);
		_width = Math.abs(frames.get(0).getRegionWidth());
		_height = Math.abs(frames.get(0).getRegionHeight());
		_visible 	= true;
		_frames = frames;
		_fix_alpha = false;
	}

	public void setBackGround(TextureRegion background){
		_background = background;
		_width = Math.abs(_background.getRegionWidth());
		_height = Math.abs(_background.getRegionHeight());
	}
	public void setDuration(int duration){
		_duration	= duration;
	}
	
	public void setX(float x){
		_pos.x	= x;
	}
	
	public void setY(float y){
		_pos.y	= y;
	}
	
	public void setFixAlpha(boolean isFixAlpha){
		_fix_alpha = isFixAlpha;
	}
	
	public float getX(){
		return _pos.x;
	}
	
	public float getY(){
		return _pos.y;
	}
	
	public float getWidth(){
		return _width;
	}
	
	public float getHeight(){
		return _height;
	}
	
	
	public void start(){
		_startTime 	= System.currentTimeMillis();
		_running	= true;
	}
	
	public void stop(){
		_running	= false;
	}
	
	public void reset(){
		_time		= 0;
		_running	= false;
	}
	
	public void setVisible(boolean flag){
		_visible	= flag;
	}
	
	public void update(float deltaT){
		if (_running){
			_currentTime = System.currentTimeMillis();
			// With no duration set, _duration is 0 and the clock counts up. For a duration of 10,
			// the time is 0 at 10.5 s elapsed and -1 at 11 s, which is clamped below and stops the
			// clock. At 250 ms into any second, alpha is 0.75.
			if (_duration > 0){
				//downcount
				_time = _duration - (int)((_currentTime - _startTime)/1000);
				// fades out over each second
				_alpha = 1f - ((_currentTime - _startTime)%1000)*1f/1000f;
			}else{
				//upcount
				_time = (int)((_currentTime - _startTime)/1000);
				_alpha = 1;
			}
			
			if (_time < 0) {
				_time = 0;
				stop();
			}
			// Fixed alpha overrides both branches, so the frames draw fully opaque.
			if (_fix_alpha) _alpha = 1;
		}
	}

	public void draw(SpriteBatch batch){
		if (_visible) {
			if (_running) {
				if (_background != null) {
					batch.draw(_background,_pos.x,_pos.y);
				}
				if (_font != null && _color != null){
					// Text is centred in the background's size, and five or fewer seconds show in
					// red. The font's previous colour is restored afterwards, so later text drawn
					// with the same font is not tinted.
					BitmapFont.TextBounds bound = _font.getBounds(""+_time);
					_originalColor = _font.getColor();
					if(_time<=5){
						_font.setColor(Color.RED);
					}else{
						_font.setColor(_color);
					}
					_font.draw(batch,""+_time, _pos.x+(_width-bound.width)/2, _pos.y+(_height-bound.height)/2);
					_font.setColor(_originalColor);
				}
				if (_frames != null){
					// Scales the batch alpha by _alpha for the fade; the colour is restored after
					// the digits are drawn.
					_originalColor = batch.getColor();
					batch.setColor(_originalColor.r, _originalColor.g, _originalColor.b, _originalColor.a * _alpha);
					// The frame index is the digit itself, so frames 0 to 9 must be the digit
					// images in order. A time of 37 draws frame 3 one width left of x and frame 7
					// at x; 100 or more draws nothing.
					if (_time < 10){
						batch.draw(_frames.get(_time), _pos.x - _width/2 , _pos.y - _height/2);
					} else if(_time >= 10 && _time < 100){
						int tens = _time/10;
						int units = _time % 10;
						batch.draw(_frames.get(tens), _pos.x - _width , _pos.y - _height/2);
						batch.draw(_frames.get(units), _pos.x, _pos.y - _height/2);
					}
					batch.setColor(_originalColor);
					
				}
			}
		}
	}
}
