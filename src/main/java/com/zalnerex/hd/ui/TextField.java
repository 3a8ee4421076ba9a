/*
 * Draws a text block with a font, color and anchor alignment, wraps lines to a set width, and can
 * clip the text to a display area that the user scrolls vertically by dragging. setText and
 * setLineWidth both go through _updateDisplayString, which wraps each line, counts the lines and
 * measures _width and _height; draw then uses those sizes to turn the anchor into the point passed
 * to the font. dispatch sends events to the down, drag and up handlers, which share _touched,
 * _begin and _delta; the drag offset is used while drawing and added to _pos.y on release.
 * setDisplayArea supplies both the clip rectangle and the Game used for scissor math.
 */
package com.zalnerex.hd.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.input.InputAction;
import com.zalnerex.hd.input.InputEvent;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.ui.impl.BoardItem;

public class TextField extends BoardItem implements InputObserver {

	protected BitmapFont _font = null;
	protected String _text = null;
	
	/**
	 * Anchor point in virtual coordinates; which corner or edge it marks depends on _align.
	 */
	protected Vector2 _pos = null;
	/**
	 * Recomputed on every draw and also read by the drag clamp, so it holds the position from the
	 * last draw.
	 */
	protected Vector2 _alignedPos = null;
	protected Alignment _align = Alignment.TOP_LEFT;
	/**
	 * Font color saved at the start of draw and restored at the end, so the font's color is
	 * unchanged after draw returns.
	 */
	protected Color _originColor;
	protected Color _color;
	
	protected String _displayString;
	
	protected float _width;
	protected float _height;
	/**
	 * Wrap width; zero or less turns wrapping off.
	 */
	protected float _lineWidth;
	
	protected boolean _visible = true;
	/**
	 * Scratch rectangle reused by contains to hold the display area in screen coordinates.
	 */
	protected Rectangle _bound = null;
	
	/**
	 * Clip and touch region in virtual coordinates; while null, drawing is unclipped and contains,
	 * and therefore every touch, returns false.
	 */
	protected Rectangle _displayArea;
	/**
	 * Screen y of the accepted touch-down; _delta is the current drag offset in virtual units and
	 * is 0 when no drag is in progress.
	 */
	protected float _begin;
	protected float _delta;
	protected boolean _touched; 
	
	protected Game _game;
	/**
	 * Number of lines in _displayString, always at least 1; above 1, drawMultiLine is used.
	 */
	protected int _numberLine;
	
	protected boolean _floating;
	
	public enum Alignment {
		CENTER,
		TOP_LEFT,
		TOP_RIGHT,
		TOP_CENTER,
		BOTTOM_LEFT,
		BOTTOM_RIGHT,
		BOTTOM_CENTER,
		LEFT_CENTER,
		RIGHT_CENTER
	}
	
	/**
	 * _text and _font must be non-null, because _updateDisplayString splits the text and measures
	 * it here.
	 */
	public TextField(String text, float x, float y, BitmapFont font, Color color) {
		_text = text;
		_pos = new Vector2(x, y);
		_alignedPos = new Vector2();
		_font = font;
		_color = color;
		_align = Alignment.TOP_LEFT;
		_visible = true;
		_bound = new Rectangle();
		
		_updateDisplayString();
	}
	
	public void setVisible(boolean flag) {
		_visible = flag;
	}

	public void update(double deltaT) {
		
	}
	
	/**
	 * Converted to a delta so that the display area moves with the text; with _pos.x 100,
	 * setX(150) shifts both by 50.
	 */
	public void setX(float x) {
		float delta = x - _pos.x;
		setDeltaX(delta);
	}
	
	public void setY(float y) {
		float delta = y - _pos.y;
		setDeltaY(delta);
	}
	
	public void setDeltaX(float delta) {
		_pos.x += delta;
		
		if (_displayArea != null)
			_displayArea.x += delta;
	}
	
	public void setDeltaY(float delta) {
		_pos.y += delta;
		
		if (_displayArea != null)
			_displayArea.y += delta;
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
	
	@Override
	public void startBubbling() {
		if (_floating)
			_visible = true;
	}

	@Override
	public void stopBubbling() {
		if (_floating)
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
	
	public void draw(SpriteBatch batch) {
		if (_visible) {
			_originColor = _font.getColor();
			_font.setColor(_color);
			
			// _pos is the anchor named by the alignment, and _alignedPos becomes the point passed to the
			// font. For TOP_RIGHT with _pos.x 300 and _width 100, drawing starts at x 200.
			if (_align == Alignment.TOP_LEFT) {
				_alignedPos.x = _pos.x;
				_alignedPos.y = _pos.y;
			} else if (_align == Alignment.TOP_RIGHT) {
				_alignedPos.x = _pos.x - _width;
				_alignedPos.y = _pos.y;
			} else if (_align == Alignment.TOP_CENTER) {
				_alignedPos.x = _pos.x - _width / 2;
				_alignedPos.y = _pos.y;
			} else if (_align == Alignment.BOTTOM_LEFT) {
				_alignedPos.x = _pos.x;
				_alignedPos.y = _pos.y - _height;
			} else if (_align == Alignment.BOTTOM_RIGHT) {
				_alignedPos.x = _pos.x - _width;
				_alignedPos.y = _pos.y - _height;
			}  else if (_align == Alignment.BOTTOM_CENTER) {
				_alignedPos.x = _pos.x - _width / 2;
				_alignedPos.y = _pos.y - _height;
			} else if (_align == Alignment.LEFT_CENTER) {
				_alignedPos.x = _pos.x;
				_alignedPos.y = _pos.y - _height / 2;
			} else if (_align == Alignment.RIGHT_CENTER) {
				_alignedPos.x = _pos.x - _width;
				_alignedPos.y = _pos.y - _height / 2;
			} else if (_align == Alignment.CENTER) {
				_alignedPos.x = _pos.x - _width / 2;
				_alignedPos.y = _pos.y - _height / 2;
			}
			
			// Flushing before pushing the scissor keeps earlier sprites unclipped; the second
			// flush renders the text while the scissor is still active.
			if (_displayArea != null) {
				batch.flush();
				Rectangle scissors = new Rectangle();
				Rectangle clipBounds = new Rectangle(_displayArea.x , _displayArea.y, _displayArea.width, _displayArea.height);
				
				// Maps the virtual-space clip area to screen pixels through the camera, viewport
				// and batch transform; _game comes from setDisplayArea.
				ScissorStack.calculateScissors(_game.getCamera(), 
						_game.getViewPort().x, _game.getViewPort().y, 
						_game.getViewPort().width, _game.getViewPort().height, 
						batch.getTransformMatrix(), 
						clipBounds, scissors);
				
				ScissorStack.pushScissors(scissors);
				if (_numberLine > 1)
					_font.drawMultiLine(batch, _displayString, _alignedPos.x, _alignedPos.y + _delta);
				else
					_font.draw(batch, _displayString, _alignedPos.x , _alignedPos.y);
				batch.flush();
				ScissorStack.popScissors();
			} else {
				
				if (_numberLine > 1)
					_font.drawMultiLine(batch, _displayString, _alignedPos.x, _alignedPos.y);
				else
					_font.draw(batch, _displayString, _alignedPos.x , _alignedPos.y);
			}
			
			_font.setColor(_originColor);
		}
	}
	
	public void dispose() {
		_font = null;
	}

	/**
	 * Returns true only for an accepted down or drag; an up event always returns false, even when
	 * it ends a drag.
	 */
	@Override
	public boolean dispatch(InputEvent event) {
		InputAction action = event.action();
		boolean dispatched = false;
		
		if (action == InputAction.ACTION_DOWN) {
			dispatched = _touchDown(event.x, event.y, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight);
		} else if (action == InputAction.ACTION_DRAG) {
			dispatched = _touchDragged(event.x, event.y, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight);
		} else if (action == InputAction.ACTION_UP) {
			_touchUp();
		}
		
		return dispatched;
	}
	
	@Override
	public void setClicked(boolean flag) {
		
		
	}
	
	public boolean contains(float x, float y, float viewportX, float viewportY, 
			float viewportWidth, float viewportHeight) {
		boolean rs = false;
		
		if (_displayArea != null) {
			// Scales virtual coordinates to the viewport and adds its origin: with a viewport
			// twice the virtual width and viewportX 10, area x 50 maps to 110.
			_bound.x = _displayArea.x * viewportWidth / Game.VIRTUAL_WIDTH + viewportX;
			_bound.y = _displayArea.y * viewportHeight / Game.VIRTUAL_HEIGHT + viewportY;
			_bound.width = _displayArea.width * viewportWidth / Game.VIRTUAL_WIDTH;
			_bound.height = _displayArea.height * viewportHeight / Game.VIRTUAL_HEIGHT;
			rs = _bound.contains(x, y);
		}
		
		return rs;
	}
	
	public void setText(String text) {
		_text = text;
		_updateDisplayString();
	}
	
	public String getText() {
		return _text;
	}
	
	public void setAlignment(Alignment align) {
		_align = align;
	}
	
	public void setDisplayArea(float x, float y, float width, float height, Game screen) {
		_game = screen;
		_displayArea = new Rectangle(x, y, width, height);
	}
	
	/**
	 * Rewraps from the raw _text, so text that was already wrapped reflows to the new width.
	 */
	public void setLineWidth(float width) {
		_lineWidth = width;
		_updateDisplayString();
	}
	
	private boolean _touchDown(float x, float y, float viewportX, float viewportY, 
			float viewportWidth, float viewportHeight) {
		boolean dispatched = true;
		
		// A drag starts only when the text is taller than the area; when _displayArea is null,
		// contains returns false, so its height is never read.
		if (_visible && this.contains(x, y, viewportX, viewportY, viewportWidth, viewportHeight) &&
				_height > _displayArea.height) {
			_touched = true;
			_begin = y;
		} else {
			dispatched = false;
		}
		
		return dispatched;
	}
	
	private boolean _touchDragged(float x, float y, float viewportX, float viewportY,
			float viewportWidth, float viewportHeight) {
		boolean dispatched = true;
		if (_visible && _touched && this.contains(x, y, viewportX, viewportY, viewportWidth, viewportHeight)) {			
			// Measured from the touch-down rather than the previous move, so _delta is the total
			// offset. When the viewport is twice VIRTUAL_HEIGHT, a 40-pixel drag gives 20. With
			// area y 100, area height 200, text height 500 and aligned y 100, the clamp keeps
			// _delta between -300 and 0.
			_delta = (y - _begin) * Game.VIRTUAL_HEIGHT / viewportHeight;
			// keep the scrolled text within the display area
			if (_alignedPos.y + _delta > _displayArea.y) 
				_delta = _displayArea.y - _alignedPos.y;
			else if (_alignedPos.y + _delta < _displayArea.y + _displayArea.height - _height)
				_delta = _displayArea.y + _displayArea.height - _height - _alignedPos.y;
			
		} else {
			// A drag that leaves the area is not dispatched and keeps the last _delta.
			dispatched = false;
		}
		
		return dispatched;
	}
	
	private void _touchUp() {
		
		if (_visible && _touched) {
			_touched = false;
			// Only _pos moves here, not _displayArea, so the scroll persists while the clip region
			// stays where it was.
			_pos.y += _delta;
			_delta = 0;
		}
	}
	
	private void _updateDisplayString() {
		// Java's split drops trailing empty strings, so a trailing newline adds no line.
		String[] lines = _text.split("\n");
		_displayString = "";
		
		for (String str : lines) {
			if (_displayString.length() > 0)
				_displayString += "\n" + _wrapLine(str);
			else 
				_displayString += _wrapLine(str);
		}
		
		_numberLine = 1;
		
		for (int i = 0; i < _displayString.length(); i++){
			if (_displayString.charAt(i) == '\n')
				_numberLine++;
		}
		
		// Multi-line width is the wrap width, or the widest line if none was set.
		if (_numberLine > 1) {
			_width = _lineWidth > 0 ? _lineWidth : _font.getMultiLineBounds(_displayString).width;
			// Only the cap height counts for the last line: with line height 20, cap height 14 and
			// 3 lines, _height is 60 - 6 = 54.
			_height = _font.getLineHeight() * _numberLine - (_font.getLineHeight() - _font.getCapHeight());
		} else {
			_width = _font.getBounds(_displayString).width;
			_height = _font.getCapHeight();
		}
	}
	
	// wraps a single line at word boundaries to fit _lineWidth
	private String _wrapLine(String text) {
		// Wrapping is off, or the whole line already fits.
		if (_lineWidth <= 0)
			return text;
		
		String result = "";
		BitmapFont.TextBounds bound = _font.getBounds(text);
		
		if (bound.width <= _lineWidth) {
			return text;
		}
		
		// Greedy fill: each word joins the current line unless that makes it wider than
		// _lineWidth. For "aa bb cc", where only "aa bb" fits, the result is "aa bb\ncc". A single
		// word wider than the limit stays unbroken.
		String[] words = text.split(" ");
		String line = words[0];
		
		for(int i = 1; i < words.length; i++) {
			if (_font.getBounds(line + " " + words[i]).width > _lineWidth) {
				result += line + "\n";
				line = words[i];
			} else {
				line += " " + words[i];
			}
			
			// On the last word, the pending line is added without a trailing newline.
			if (i == words.length - 1)
				result += line;
		}
		
		// With one word the loop body never runs, so that word is added here.
		if (words.length == 1)
			result += line;
		
		return result;
	}
	
}
