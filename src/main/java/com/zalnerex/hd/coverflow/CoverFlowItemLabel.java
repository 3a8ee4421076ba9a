/*
 * Draws a text label that follows a parent cover-flow item, centred at an offset from the item's
 * centre that grows and shrinks with the item's scale. At each draw the position is recomputed
 * from the parent's current centre and scale, and an optional nine-patch is drawn behind the text
 * before it.
 */
package com.zalnerex.hd.coverflow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class CoverFlowItemLabel 
{
	private CoverFlowItem _parent;
	
	private String _text;
	private BitmapFont _font;
	private Color _color;
	private Vector2 _pos;
	
	private float _scale = 1;
	private float _deltaX, _deltaY;	// 텍스트 그려질 위치 = pos + delta * parant_scale
	
	private NinePatch _background;
	
	public CoverFlowItemLabel(String text, float xDelta, float yDelta, BitmapFont font, Color color, float scale, CoverFlowItem parent)
	{
		_text = text;
		_deltaX = xDelta;
		_deltaY = yDelta;
		_color = color;
		_scale = scale;
		_parent = parent;
		_font = font;
		
		TextBounds bound = _font.getBounds(_text);
		_pos = new Vector2();
		// Example: centre x 400, scale 0.5, delta 100 and text width 60 give x = 400 + 50 - 30 =
		// 420.
		_pos.x = _parent.getXCenter() + _scale * _deltaX - bound.width / 2;
		_pos.y = _parent.getYCenter() + _scale * _deltaY - bound.height / 2;		
	}

	public float getDeltaX() { return _deltaX; }
	public float getDeltaY() { return _deltaY;	}
	
	public void setScale(float scale) { _scale = scale; }
	/**
	 * draw recomputes the position, so a value set here lasts only until the next draw.
	 */
	public void setX(float newX) { _pos.x = newX; }
	public void setY(float newY) { _pos.y = newY; }
	
	public void setBackground (NinePatch bg)
	{
		_background = bg;
	}
	
	public float getWidth() { 
		return _font.getBounds(_text).width; 
	}
	public float getHeight() { 
		return _font.getBounds(_text).height;
		}

	public void draw(SpriteBatch batch)
	{
		setScale(_parent.getScale());
		
		_font.setScale(_scale);		
		_font.setColor(_color);
		
		TextBounds bound = _font.getBounds(_text);

		_pos.x = _parent.getXCenter() + _scale * _deltaX - bound.width / 2;
		_pos.y = _parent.getYCenter() + _scale * _deltaY - bound.height / 2;		
		
		if (_background != null)
			_background.draw(batch, _pos.x - 5*_scale, _pos.y - 5*_scale, bound.width + 10*_scale, bound.height + 10*_scale);
		_font.draw(batch, _text, _pos.x, _pos.y);
		// Scale returns to 1 so getWidth and getHeight, which read the font's current scale,
		// measure unscaled text.
		_font.setScale(1.f);
	}


	public void dispose() {
		_font = null;
	}
}
