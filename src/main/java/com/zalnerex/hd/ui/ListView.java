/*
 * Shows a list of items as a grid that scrolls vertically and is clipped to a fixed display area.
 * Input events reach dispatch, whose handlers only set the shared state: the _touched, _panning,
 * _flinging and _tweening flags, the _velY velocity and the content origin _pos. Each update call
 * reads that state to advance a fling or a tween. When the list is at rest, update starts a tween
 * back to the allowed scroll range, then places every item from _pos, the per-row offsets and the
 * padding. draw runs after update and renders only items overlapping the area, inside a scissor
 * rectangle.
 */
package com.zalnerex.hd.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.input.InputAction;
import com.zalnerex.hd.input.InputEvent;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.ui.impl.BoardView;
import com.zalnerex.hd.ui.impl.Item;
import com.zalnerex.hd.utils.Animation;

import java.util.Vector;

public class ListView extends BoardView implements InputObserver
{
	/**
	 * Item cap kept by addItem, which drops items from the front; setItem ignores indexes at or
	 * above it.
	 */
	private final static int MAX_CAPABILITY = 500;
	
	/**
	 * Set by a touch down inside the list and cleared by _fling, so a fling counts only after a
	 * touch down here.
	 */
	private boolean _touched;
	/**
	 * True from a pan until pan stop; while set, update starts no snap-back tween.
	 */
	private boolean _panning;
	private boolean _flinging;
	private boolean _tweening;
	/**
	 * Fling speed: half the reported fling velocity, decayed in update.
	 */
	private float _velY;
	/**
	 * Tween state for Animation.easeOutBack over 0.3 seconds: elapsed time, start y, and total
	 * change in y.
	 */
	private float _aniTime;
	private float _aniBegin;
	private float _aniChange;
	private float[] _rowOffsets;
	/**
	 * Width of the widest item added or inserted; removeItemAt and clear do not lower it, and it
	 * sets the column pitch.
	 */
	private float _itemWidth;
	
	private Game _game;
	/**
	 * The fixed visible rectangle in virtual units; _pos is the scrolling content origin that
	 * moves relative to it.
	 */
	private Rectangle _displayArea;
	/**
	 * Scratch rectangle that contains overwrites with the area scaled to the viewport.
	 */
	private Rectangle _bound;
	private Vector2 _pos;
	private Vector<Item> _items;
	private int _columns;
	private float _paddingLeft;
	private float _paddingRight;
	private float _paddingTop;
	private float _paddingBottom;
	private float _paddingRow;
	private boolean _visible;
	private boolean _activate;
	/**
	 * When false, startFloating and stopFloating leave visibility unchanged.
	 */
	private boolean _floating;

	/**
	 * The game supplies the camera and viewport that draw uses to compute the clip rectangle.
	 */
	public ListView (float x, float y, float width, float height, Game screen)
	{
		_game = screen;
		_displayArea = new Rectangle(x, y, width, height);
		_bound = new Rectangle(_displayArea);
		_pos = new Vector2(x, y);
		_items = new Vector<Item>();
		_columns = 1;
		_paddingLeft = 0.0f;
		_paddingRight = 0.0f;
		_paddingTop = 0.0f;
		_paddingBottom = 0.0f;
		_paddingRow = 0.0f;
		_visible = true;
		_activate = true;		
	}
	
	@Override
	public void setX(float x)
	{
		// Turned into a delta so _pos keeps its scroll offset from the area.
		float delta = x - _displayArea.x;
		setDeltaX(delta);
	}
	
	@Override
	public void setY(float y)
	{
		float delta = y - _displayArea.y;
		setDeltaY(delta);
	}

	@Override
	public void setDeltaX(float delta)
	{
		// Area and content move together; item positions follow on the next update.
		_displayArea.x += delta;
		_pos.x += delta;
	}
	
	@Override
	public void setDeltaY(float delta)
	{
		_displayArea.y += delta;
		_pos.y += delta;
		
	}
	
	@Override
	public float getX()
	{
		return _displayArea.x;
	}
	
	@Override
	public float getY()
	{
		return _displayArea.y;
	}
	
	@Override
	public float getWidth()
	{
		return _displayArea.width;
	}
	
	@Override
	public float getHeight()
	{
		return _displayArea.height;
	}
	
	@Override
	public void startFloating()
	{
		if (_floating)
		{
			_visible = true;
		}
	}

	@Override
	public void stopFloating()
	{
		if (_floating)
		{
			_visible = false;
		}
	}

	@Override
	public void enableFloating()
	{
		_floating = true;
	}

	@Override
	public void disableFloating()
	{
		_floating = false;
	}

	@Override
	public void update (double deltaT)
	{
		if (!_visible || !_activate)
		{
			return;
		}

		// Rows rounded up: 7 items in 3 columns gives 7 / 3 + 1 = 3 rows; no items gives 0 rows.
		int rows;
		if ((_items.size() % _columns) == 0)
		{
			rows = _items.size() / _columns;
		}
		else
		{
			rows = _items.size() / _columns + 1;
		}
		
		float height = 0.0f;
		float rowHeight = 0.0f;
		// _rowOffsets[r] is the total height of the rows before row r, so index rows holds the
		// full height. For row heights 40 and 60 it is {0, 40, 100}. The array is reused while the
		// row count stays the same.
		if ((_rowOffsets == null) || (_rowOffsets.length != rows + 1))
		{
			_rowOffsets = new float[rows + 1];
		}
		// Accumulate row heights (tallest item per row) into _rowOffsets
		for (int i = 0; i < _items.size(); ++i)
		{
			// A row is as tall as its tallest item; rowHeight resets at each row end.
			if (_items.get(i).getHeight() > rowHeight)
			{
				rowHeight = _items.get(i).getHeight();
			}
			// A row closes at its last column or at the last item: for 7 items in 3 columns, i =
			// 2, 5 and 6.
			if (((i % _columns) == _columns - 1) || (i == _items.size() - 1))
			{
				height += rowHeight;
				_rowOffsets[i / _columns + 1] = _rowOffsets[i / _columns] + rowHeight;
				rowHeight = 0.0f;
			}
		}
		// Padding goes only between rows, so 3 rows add two gaps.
		height += ((rows - 1) * _paddingRow);
		
		if (_tweening)
		{
			_aniTime += deltaT;
			// Clamping to exactly 0.3 lets the equality test below end the tween on the final
			// step.
			if (_aniTime > 0.3f)
			{
				_aniTime = 0.3f;
			}
			_pos.y = Animation.easeOutBack(_aniTime, _aniBegin, _aniChange, 0.3f);
			if (_aniTime == 0.3f)
			{
				_tweening = false;
			}
		}
		
		if (_flinging)
		{
			// Decay is per call, not per second: 1000 falls under 200 after about 80 calls.
			_velY *= 0.98f;
			if (Math.abs(_velY) < 200.0f)
			{
				_velY = 0.0f;
				_flinging = false;
			}
			_pos.y += _velY * deltaT;
			// A fling may overshoot by 10% of the area height past either rest limit, e.g. 40
			// units for a 400-high area.
			if (_pos.y > _displayArea.y + _paddingTop + 0.1f * _displayArea.height)
			{
				_pos.y = _displayArea.y + _paddingTop + 0.1f * _displayArea.height;
				_velY = 0.0f;
				_flinging = false;
			}
			else if ((height <= _displayArea.height) && (_pos.y < _displayArea.y + _paddingTop))
			{
				_pos.y = _displayArea.y + _paddingTop;
				_velY = 0.0f;
				_flinging = false;
			}
			else if ((height > _displayArea.height) && (_pos.y < _displayArea.y + _displayArea.height - _paddingTop - _paddingBottom - height - 0.1f * _displayArea.height))
			{
				_pos.y = _displayArea.y + _displayArea.height - _paddingTop - _paddingBottom - height - 0.1f * _displayArea.height;
				_velY = 0.0f;
				_flinging = false;
			}
		}
		
		// Tween back into bounds once the list is at rest
		if (!_panning && !_tweening && (_velY == 0))
		{
			// Content past its top rest position tweens back; e.g. area y 100, top padding 10 and
			// _pos.y 130 give a change of -20.
			if (_pos.y > _displayArea.y + _paddingTop)
			{
				_aniBegin = _pos.y;
				_aniChange = (_displayArea.y + _paddingTop) - _pos.y;
				_aniTime = 0.0f;
				if (_aniChange != 0.0f)
				{
					_tweening = true;
				}
			}
			else if ((height <= _displayArea.height) && (_pos.y < _displayArea.y + _paddingTop))
			{
				_aniBegin = _pos.y;
				_aniChange = (_displayArea.y + _paddingTop) - _pos.y;
				_aniTime = 0.0f;
				if (_aniChange != 0.0f)
				{
					_tweening = true;
				}
			}
			else if ((height > _displayArea.height) && (_pos.y < _displayArea.y + _displayArea.height - _paddingTop - _paddingBottom - height))
			{
				_aniBegin = _pos.y;
				_aniChange = (_displayArea.y + _displayArea.height - _paddingTop - _paddingBottom - height) - _pos.y;
				_aniTime = 0.0f;
				if (_aniChange != 0.0f)
				{
					_tweening = true;
				}
			}
		}
		
		// Spare width is shared among the gaps between columns: width 400, 3 columns of 100 and
		// padding 20 + 20 give (400 - 300 - 40) / 2 = 30.
		float offset = 0.0f;
		if (_columns > 1)
		{
			offset = (_displayArea.width - _columns * _itemWidth - _paddingLeft - _paddingRight) / (_columns - 1);
		}
		// If items do not fit, the gap becomes 0 and items sit edge to edge.
		if (offset < 0.0f)
		{
			offset = 0.0f;
		}
		for (int i = 0; i < _items.size(); ++i)
		{
			// Item i goes to column i % _columns and row i / _columns; any position set elsewhere
			// is overwritten each update.
			_items.get(i).setX(_pos.x + (_itemWidth + offset) * (i % _columns) + _paddingLeft);
			_items.get(i).setY(_pos.y + _rowOffsets[i / _columns] + _paddingRow * (i / _columns) + _paddingTop);
			_items.get(i).update(deltaT);
		}
	}

	@Override
	public void draw (SpriteBatch batch)
	{
		if (!_visible || !_activate)
		{
			return;
		}
		
		// Flushing first keeps sprites batched before this call out of the clip.
		batch.flush();
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(_displayArea.x, _displayArea.y, _displayArea.width, _displayArea.height);
		// Maps the display area through the camera, viewport and batch transform to screen-space
		// scissors.
		ScissorStack.calculateScissors(_game.getCamera(), _game.getViewPort().x, _game.getViewPort().y, _game.getViewPort().width, _game.getViewPort().height, batch.getTransformMatrix(), clipBounds, scissors); 
	    ScissorStack.pushScissors(scissors);

	    // Draw only items that overlap the display area
	    for (Item item : _items)
		{
			// An item shorter than the area is drawn when any corner lies inside the area; a
			// taller item must cross the area's top or bottom edge at its horizontal centre.
			if (((_displayArea.height > item.getHeight()) && (_displayArea.contains(item.getX(), item.getY()) || _displayArea.contains(item.getX(), item.getY() + item.getHeight()) || _displayArea.contains(item.getX() + item.getWidth(), item.getY()) || _displayArea.contains(item.getX() + item.getWidth(), item.getY() + item.getHeight())))
				|| ((_displayArea.height <= item.getHeight()) && ((item.getX() <= _displayArea.x + _displayArea.width / 2.0f && item.getX() + item.getWidth() >= _displayArea.x + _displayArea.width / 2.0f && item.getY() <= _displayArea.y && item.getY() + item.getHeight() >= _displayArea.y) || (item.getX() <= _displayArea.x + _displayArea.width / 2.0f && item.getX() + item.getWidth() >= _displayArea.x + _displayArea.width / 2.0f && item.getY() <= _displayArea.y + _displayArea.height && item.getY() + item.getHeight() >= _displayArea.y + _displayArea.height))))
			{
				item.draw(batch);
			}
		}

	    // Flush before popping so the batched item sprites are drawn while the scissor is still
	    // active.
	    batch.flush();
	    ScissorStack.popScissors();
	}
	
	@Override
	public void setVisible(boolean flag)
	{
		_visible = flag;
	}
	@Override
	public boolean contains(float x, float y, float viewportX, float viewportY, float viewportWidth, float viewportHeight)
	{
		// Scales the virtual-unit area into viewport space: with a viewport twice the virtual
		// width, x and width double, then viewportX is added.
		_bound.x = (_displayArea.x * viewportWidth / Game.VIRTUAL_WIDTH) + viewportX;
		_bound.y = (_displayArea.y * viewportHeight / Game.VIRTUAL_HEIGHT) + viewportY;
		_bound.width = _displayArea.width * viewportWidth / Game.VIRTUAL_WIDTH;
		_bound.height = _displayArea.height * viewportHeight / Game.VIRTUAL_HEIGHT;
		
		return _bound.contains(x, y);
	}
	
	@Override
	public boolean dispatch (InputEvent event)
	{
		InputAction action = event.action();
		// Returns whether the handler consumed the event; any other action returns false.
		return action == InputAction.ACTION_DOWN ? _touchDown(event.x, event.y, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight) : 
			action == InputAction.ACTION_FLING ? _fling(event.velocityX, event.velocityY, event.button) : 
			action == InputAction.ACTION_TAP ? _tap(event.x, event.y, event.count, event.button, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight) :
			action == InputAction.ACTION_PAN ? _pan(event.x, event.y, event.deltaX, event.deltaY, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight) :
			action == InputAction.ACTION_PANSTOP ? _panStop(event.x, event.y, event.pointer, event.button, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight) :
			false;
	}
	
	@Override
	public void dispose ()
	{
		for (Item item : _items)
		{
			item.dispose();
		}
		// Also resets _pos to the area origin.
		clear();
	}
	
	public void setWidth(float width)
	{
		_displayArea.width = width;
	}

	public void setHeight(float height)
	{
		_displayArea.height = height;
	}

	public void setColumns(int column)
	{
		// Values of 0 or less are ignored, so _columns stays at least 1 for the divisions in
		// update and _pan.
		if (column > 0)
		{
			_columns = column;
		}
	}
	
	public void setPaddingLeft(float padding)
	{
		_paddingLeft = padding;
	}
	
	public void setPaddingRight(float padding)
	{
		_paddingRight = padding;
	}
	
	public void setPaddingTop(float padding)
	{
		_paddingTop = padding;
	}
	
	public void setPaddingBottom(float padding)
	{
		_paddingBottom = padding;
	}
	
	public void setPaddingRow(float padding)
	{
		_paddingRow = padding;
	}
	
	public void addItem(Item item)
	{
		// At the cap, index 0 is removed first, so every existing index shifts down by one.
		while (_items.size() >= MAX_CAPABILITY)
		{
			_items.removeElementAt(0);
		}
		_items.add(item);
		if (_itemWidth < item.getWidth())
		{
			_itemWidth = item.getWidth();
		}
	}
	
	public void insertItem(int index, Item item)
	{
		_items.insertElementAt(item, index);
		if (_itemWidth < item.getWidth())
		{
			_itemWidth = item.getWidth();
		}
	}
	
	public void setItem(int index, Item item)
	{
		if (index < MAX_CAPABILITY)
		{
			// The index must already exist, or Vector.set throws; _itemWidth is not updated here.
			_items.set(index, item);
		}
	}
	
	public void removeItemAt(int index)
	{
		_items.removeElementAt(index);
	}
	
	public Item getItem(int index)
	{
		return _items.get(index);
	}
	
	public int size()
	{
		return _items.size();
	}
	
	public void enable()
	{
		_activate = true;
	}
	
	public void disable()
	{
		_activate = false;
	}
	
	public void clear()
	{
		_items.clear();
		// Scroll position returns to the area origin; _itemWidth is kept.
		_pos.x = _displayArea.x;
		_pos.y = _displayArea.y;
	}
	
	private boolean _touchDown(float x, float y, float viewportX, float viewportY, float viewportWidth, float viewportHeight)
	{
		if (_visible && _activate && contains(x, y, viewportX, viewportY, viewportWidth, viewportHeight))
		{
			// Stops any tween and arms _touched for a following fling. _velY is kept, so a running
			// fling keeps decaying; at 0 the next update ends it.
			_flinging = true;
			_touched = true;
			_tweening = false;
			return true;
		}
		
		return false;
	}
	
	private boolean _tap(float x, float y, int count, int button, float viewportX, float viewportY, float viewportWidth, float viewportHeight)
	{
		if (_visible && _activate && contains(x, y, viewportX, viewportY, viewportWidth, viewportHeight))
		{
			// While the list moves, a tap only stops the fling; a running tween continues.
			if (_tweening || _flinging)
			{
				_flinging = false;
				_velY = 0.0f;
			}
			else if (count <= 1)
			{
				// Only single taps select, and only the first item containing the point is marked
				// clicked.
				for (Item item : _items)
				{
					if (item.contains(x, y, viewportX, viewportY, viewportWidth, viewportHeight))
					{
						item.setClicked(true);
						break;
					}
				}
			}
			return true;
		}
		
		return false;
	}

	private boolean _fling(float velocityX, float velocityY, int button)
	{
		// No hit test here; the earlier touch down already checked the area.
		if (_visible && _activate)
		{
			if (_touched)
			{
				_flinging = true;
				_touched = false;
				_tweening = false;
				_velY = 0.5f * velocityY;
				return true;
			}
		}
		
		return false;
	}
	
	private boolean _pan(float x, float y, float deltaX, float deltaY, float viewportX, float viewportY, float viewportWidth, float viewportHeight)
	{
		// Set before the hit test, so a pan outside the list still blocks snap-back until pan
		// stop.
		_panning = true;
		if (_visible && _activate && contains(x, y, viewportX, viewportY, viewportWidth, viewportHeight))
		{
			int rows;
			if ((_items.size() % _columns) == 0)
			{
				rows = _items.size() / _columns;
			}
			else
			{
				rows = _items.size() / _columns + 1;
			}
			
			// Same content-height sum as in update, without filling _rowOffsets.
			float height = 0.0f;
			float rowHeight = 0.0f;
			for (int i = 0; i < _items.size(); ++i)
			{
				if (_items.get(i).getHeight() > rowHeight)
				{
					rowHeight = _items.get(i).getHeight();
				}
				if (((i % _columns) == _columns - 1) || (i == _items.size() - 1))
				{
					height += rowHeight;
					rowHeight = 0.0f;
				}
			}
			height += ((rows - 1) * _paddingRow);
			
			// Converts the pixel delta to virtual units: a viewport twice VIRTUAL_HEIGHT halves
			// the delta.
			_pos.y += deltaY * Game.VIRTUAL_HEIGHT / viewportHeight;
			// Dragging may overshoot by 30% of the area height, more than the 10% a fling allows.
			if (_pos.y > _displayArea.y + _paddingTop + 0.3f * _displayArea.height)
			{
				_pos.y = _displayArea.y + _paddingTop + 0.3f * _displayArea.height;
			}
			else if ((height <= _displayArea.height) && (_pos.y < _displayArea.y + _paddingTop))
			{
				_pos.y = _displayArea.y + _paddingTop;
			}
			else if ((height > _displayArea.height) && (_pos.y < _displayArea.y + _displayArea.height - _paddingTop - _paddingBottom - height - 0.3f * _displayArea.height))
			{
				_pos.y = _displayArea.y + _displayArea.height - _paddingTop - _paddingBottom - height - 0.3f * _displayArea.height;
			}
			_tweening = false;
			_flinging = false;
			_velY = 0.0f;
			return true;
		}
		
		return false;
	}

	private boolean _panStop(float x, float y, int pointer, int button, float viewportX, float viewportY, float viewportWidth, float viewportHeight)
	{
		_panning = false;
		// Returns false so other observers also receive the pan stop.
		return false;
	}
}
