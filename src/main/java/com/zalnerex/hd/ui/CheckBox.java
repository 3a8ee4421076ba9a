/*
 * Two-image toggle: each touch-down inside its visible bounds flips the checked state, and draw
 * shows the checked or normal image at its natural size. No listener is called, so callers read
 * isChecked. With bubbling enabled, startBubbling and stopBubbling show and hide it outright
 * instead of animating.
 */
package com.zalnerex.hd.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.input.InputAction;
import com.zalnerex.hd.input.InputEvent;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.ui.impl.BoardItem;

public class CheckBox extends BoardItem implements InputObserver{
	
	private TextureRegion _background;
	private TextureRegion _checkedBackground;
	private boolean _checked;
	private Vector2 _pos;
	private float _width;
	private float _height;
	private Rectangle _bound;
	private boolean _visible;
	private boolean _floating;
	
	/**
	 * Both regions must be non-null; width comes from the normal image and height from the checked
	 * one.
	 */
	public CheckBox(float x, float y, TextureRegion normal, TextureRegion checked) {
		
		_background = normal;
		_checkedBackground = checked;
		
		_pos = new Vector2(x, y);
		_width = Math.abs(_background.getRegionWidth());
		_height = Math.abs(_checkedBackground.getRegionHeight());
		
		// contains replaces these bound values before every hit test.
		_bound = new Rectangle(x, x, _width, _height);
		_visible = true;
		
	}
	
	@Override
	public float getWidth() {
		return _width;
	}

	@Override
	public float getHeight() {
		return _height;
	}

	@Override
	public void setVisible(boolean flag) {
		_visible = flag;
	}

	@Override
	public boolean contains(
			float x,
			float y, 
			float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
		
		// Maps the virtual box into the viewport the same way Button does, so the whole image is
		// the touch area.
		_bound.x = _pos.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
		_bound.y = _pos.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
		_bound.width = _width * viewportWidth / Game.VIRTUAL_WIDTH;
		_bound.height = _height * viewportHeight / Game.VIRTUAL_HEIGHT;
		
		return _bound.contains(x, y);
	}

	@Override
	public void update(double deltaT) {
		
	}
	
	@Override
	public void setX(float x) {
		_pos.x = x;
	}

	@Override
	public void setY(float y) {
		_pos.y = y;
	}

	@Override
	public void setDeltaX(float delta) {
		_pos.x += delta;
	}

	@Override
	public void setDeltaY(float delta) {
		_pos.y += delta;
	}

	@Override
	public float getX() {
		return _pos.x;
	}
	

	@Override
	public float getY() {
		return _pos.y;
	}

	@Override
	public void startBubbling() {
		// Without enableBubbling, these calls leave visibility unchanged.
		if(_floating)
			_visible = true;
	}

	@Override
	public void stopBubbling() {
		if(_floating)
			_visible = false;
	}

	@Override
	public void enableBubbling() {
		_floating = true;
	}

	@Override
	public void disableBubbling() {
		_floating = false;
	}

	@Override
	public void draw(SpriteBatch batch) {
		if(_visible){
			if(_checked)
				batch.draw(_checkedBackground, _pos.x, _pos.y);
			else
				batch.draw(_background, _pos.x, _pos.y);
		}
	}

	@Override
	public void dispose() {
		_checkedBackground = null;
		_background = null;
	}

	@Override
	public boolean dispatch(InputEvent event) {
		InputAction action = event.action();
		if(action == InputAction.ACTION_DOWN){
			return _touchDown(event.x, event.y, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight);
		}
		// Touch-up and other actions are ignored, so the state toggles once per touch-down.
		return false;
	}

	@Override
	public void setClicked(boolean flag) {
		// Sets the state directly instead of toggling it, and like a touch it triggers nothing
		// else.
		setChecked(flag);
	}

	
	public void setChecked(boolean flag){
		_checked = flag;
	}
	
	public boolean isChecked(){
		return _checked;
	}
	
	private boolean _touchDown(float inputX, float inputY, float viewportX, float viewportY, float viewportWidth, float viewportHeight){
		
		boolean ret = true;
		
		// A hidden check box ignores touches and reports false, letting the event go elsewhere.
		if(_visible && contains(inputX, inputY, viewportX, viewportY, viewportWidth, viewportHeight)){
			// Flips the state: false becomes true and true becomes false.
			_checked = !_checked ? true : false;
		}else{
			ret = false;
		}
		
		return ret;
	}
}
