/*
 * Draws one texture region stretched into a stored rectangle, whose position can be set or shifted
 * and whose size is fixed at construction. The floating flag gates startFloating and stopFloating,
 * which show or hide the image outright.
 */
package com.zalnerex.hd.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.zalnerex.hd.ui.impl.BoardView;

public class ImageView extends BoardView{

	private TextureRegion _region;
	private boolean _visible;
	private boolean _floating;
	private Rectangle  _rect;
	
	public ImageView(TextureRegion region, float x, float y, float width, float height) {
		_region = region;
		
		// Width and height set the drawn size, independent of the region's own pixel size.
		_rect = new Rectangle(x, y, width, height);
		_visible = true;
	
	}

	@Override
	public void setDeltaX(float delta) {
		_rect.x += delta;
	}

	@Override
	public void setDeltaY(float delta) {
		_rect.y += delta;
	}
	
	@Override
	public void startFloating() {
		// Has no effect until enableFloating is called.
		if(_floating) _visible = true;
	}

	@Override
	public void stopFloating() {
		if(_floating) _visible = false;
	}

	@Override
	public void enableFloating() {
		_floating = true;
	}

	@Override
	public void disableFloating() {
		_floating = false;
	}
	
	@Override
	public void update(double deltaT) {
		
	}
	
	@Override
	public void draw(SpriteBatch batch){
		// A null region, including after dispose, draws nothing.
		if(_visible && _region != null)
			batch.draw(_region, _rect.x, _rect.y, _rect.width, _rect.height);
	}

	@Override
	public void setX(float x) {
		_rect.x = x;
	}

	@Override
	public void setY(float y) {
		_rect.y = y;
	}

	@Override
	public float getX() {
		return _rect.x;
	}

	@Override
	public float getY() {
		return _rect.y;
	}

	@Override
	public float getWidth() {
		return _rect.width;
	}

	@Override
	public float getHeight() {
		return _rect.height;
	}

	@Override
	public void setVisible(boolean flag) {
		_visible = flag;
	}
	
	@Override
	public boolean contains(float x, 
			float y, 
			float viewportX, 
			float viewportY, 
			float viewportWidth,
			float viewportHeight) {
		return false;
	}
	
	@Override
	public void dispose() {
		_region = null;
	}

	public void setImageResource(TextureRegion region){
		_region = region;
	}
	
}
