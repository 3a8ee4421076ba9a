/*
 * Horizontal carousel of CoverFlowItem objects in virtual screen coordinates. Input arrives
 * through dispatch and either drags the items (pan), gives them a decaying velocity (fling) or
 * picks a new center (tap). Once per frame, update decays the fling, eases the center item back to
 * the screen middle, rescales items by their distance from the middle, shifts the center index and
 * runs the focus callbacks. Call init and fill every slot before draw or update, since both
 * dereference each entry.
 */
package com.zalnerex.hd.coverflow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.input.InputAction;
import com.zalnerex.hd.input.InputEvent;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.utils.Animation;

@SuppressWarnings("unused")
public class CoverFlow implements InputObserver {

    private CoverFlowItem[]    _items;
    /**
     * True while the snap animation eases the center item toward the middle; pan and fling cancel
     * it.
     */
    private boolean         _animation;

    /**
     * Set when a tap picks a new center; it blocks further taps and the automatic center shift
     * until that snap ends.
     */
    private boolean            _itemClicked;
    private boolean            _flinging;
    /**
     * Set by touch-down and consumed by the next fling, so each touch yields at most one fling.
     */
    private boolean            _touched;
    private boolean            _visible;
    private int                _center;
    private int                _count;
    /**
     * Fling velocity in virtual units per unit of dt, multiplied by 0.95 on each update.
     */
    private float            _velX;

    /**
     * Start x and total shift of the current snap for the center item; _deltaX is the per-frame
     * correction applied to every stopped item.
     */
    private float            _startX;
    private float            _changeX;
    private float            _deltaX;
    private float            _initScale;
    private float            _aniTime;
    private float            _aniDuration;
    /**
     * 0 idle, 1 focus about to begin, 2 focused, 3 focus about to end; the transitions are at the
     * end of update.
     */
    private int                _focusState;

    private int                _w;
    private int                _h;

    /**
     * _viewport, when set, overrides the viewport carried by input events; _touchedArea is the
     * active region in virtual coordinates; _bound is scratch space for contains.
     */
    private Rectangle         _viewport;
    private Rectangle        _touchedArea;
    private Rectangle        _bound;

    public CoverFlow() {
        super();

        _animation = false;
        _itemClicked = false;
        _flinging = false;
        _touched = false;
        _visible = false;

        _startX = 0;
        _changeX = 0;
        _deltaX = 0;
        _initScale = 1;

        _aniTime = 0;
        _aniDuration = 0.5f;
        _focusState = 0;

        _w = Game.VIRTUAL_WIDTH;
        _h = Game.VIRTUAL_HEIGHT;

        // By default the whole virtual screen accepts touches and bounds which items draw.
        _touchedArea = new Rectangle(0, 0, _w, _h);
        _bound = new Rectangle(_touchedArea);

        _visible = true;
    }

    public void setViewport(int x, int y, int w, int h) {
        if (_viewport == null) {
            _viewport = new Rectangle();
        }
        _viewport.set(x, y, w, h);
    }

    public void setTouchedArea(float x, float y, float w, float h) {
        _touchedArea.set(x, y, w, h);
    }

    public void setVisible(boolean b) {
        _visible = b;
    }

    public void setInitScale(float scl) {
        _initScale = scl;
    }

    public void setCenterIndex(int center) {
        _center = center;
    }

    /**
     * Allocates the slots but fills none; addItem fills them in order and insertItem at a given
     * index, and an index past the size given here throws ArrayIndexOutOfBoundsException.
     */
    public void init(int numItem) {
        _items = new CoverFlowItem[numItem];
        _count = 0;
    }

    public int getMaxItem() {
        return _items.length;
    }

    public void insertItem(CoverFlowItem item, int position) {
        _items[position] = item;
    }

    public void addItem(CoverFlowItem item) {
        _items[_count] = item;
        ++_count;
    }

    public CoverFlowItem getItem(int index) {
        return _items[index];
    }

    /**
     * Linear search returning the first item with that name, or null; every slot must be filled
     * and named, since each item's name is dereferenced.
     */
    public CoverFlowItem getItem(String name) {
        for (CoverFlowItem item : _items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public void draw(SpriteBatch batch) {
        if (_items == null || !_visible) return;

        for (int i = 0; i < _items.length; ++i) {
            if (i != _center) {
                // A side item draws only if one of its corners, using its scaled size, lies inside
                // the touched area, so items scrolled far away are not drawn.
                if (_touchedArea.contains(_items[i].getX(), _items[i].getY()) ||
                        _touchedArea.contains(_items[i].getX(), _items[i].getY()+_items[i].getHeight()) ||
                        _touchedArea.contains(_items[i].getX()+_items[i].getWidth(), _items[i].getY()) ||
                        _touchedArea.contains(_items[i].getX()+_items[i].getWidth(), _items[i].getY()+_items[i].getHeight())) {
                    _items[i].draw(batch);
                }
            }
        }
        // The center item draws last so it lies over its neighbours.
        _items[_center].draw(batch);
    }

    /**
     * Drops the item references without disposing them and leaves no array, so draw and update
     * return early until init is called again.
     */
    public void clear() {
        if (_items != null) {
            for (int i = 0; i < _items.length; ++i) {
                _items[i] = null;
            }
            _items = null;
        }

        _count = 0;
    }

    /**
     * Disposes each item and, if a focus is in progress, ends it through the center item's finish
     * callback; the array itself stays in place.
     */
    public void dispose() {
        if (_items != null) {
            for (CoverFlowItem item : _items) {
                item.dispose();
            }
            _count = 0;
            if (_focusState != 0) {
                _items[_center].finishFocus();
                _items[_center].setFocus(false);
                _focusState = 0;
            }
            _center = 0;
        }
    }

    public void update(float dt) {
        if (!_visible || _items == null) return;

        if (_flinging) {
            // The fling decays by 5% per frame; starting at 1000 the items stop after 32 frames,
            // when 1000 × 0.95^32 ≈ 194 falls under CoverFlowItem's 200 cutoff.
            _velX *= 0.95f;
            // The fling also stops once the first item has passed the right edge or the last item
            // has passed the left edge, so the row cannot be thrown fully off screen.
            if (Math.abs(_velX) < 0.5f || _items[0].getX() >= _w || _items[_items.length-1].getX() <= 0) {
                _velX = 0.0f;
            }

            for (CoverFlowItem item : _items) {
                item.setSpeed(_velX);
            }
        }

        // Snapping starts only when no finger is down, no animation runs and the center item has
        // stopped; it records how far the item's center is from the screen middle (_w >> 1).
        if (!Gdx.input.isTouched() && !_animation && _items[_center].getSpeed() == 0.0f) {
            if (_items[_center].getXCenter() != (_w >> 1)) {
                _aniTime = 0.0f;
                _animation = true;

                _startX = _items[_center].getX();
                _changeX = (_w >> 1) - _items[_center].getXCenter();
            }
        }

        // Captured before the animation can end below, so the final step, at _aniTime equal to
        // _aniDuration, is still applied.
        boolean snapping = _animation;
        if (_animation) {
            _aniTime += dt;
			if (_aniTime >= _aniDuration) {
				_aniTime = _aniDuration;
				_animation = false;
				_itemClicked = false;
			}
			// easeOutBack gives the center item's target x for this time; _deltaX is how far it
			// must move now.
			_deltaX = Animation.easeOutBack(_aniTime, _startX, _changeX, _aniDuration) - _items[_center].getX();
        }

		for (CoverFlowItem item : _items) {
			// Only stopped items are shifted, all by the same amount, so the whole row slides
			// together with the center item.
			if (item.getSpeed() == 0.0f && snapping) {
				item.setX(item.getX() + _deltaX);
			}
			item.update(dt);

            // Items within a quarter screen of the middle scale from _initScale at the band edge
            // to 1 at the middle; with _w 800 and _initScale 0.6, an item centered at 500 has
            // progress 0.5 and scale 0.8.
            if (item.getXCenter() >= ((_w >> 1) - (_w >> 2)) && item.getXCenter() <= ((_w >> 1) + (_w >> 2))) {
                float progress = Math.abs(((_w >> 1) - item.getXCenter()) / (_w >> 2));
                float scl = (1.0f - progress) * (1.0f - _initScale) + _initScale;
                item.setScale(scl);
            }
            else {
                item.setScale(_initScale);
            }
		}

        // move the center index toward the item nearest the middle
        if (!_itemClicked && !_animation) {
            // The center index moves at most one step per frame, and only when its item's center
            // is outside the band from w/4 to 3w/4; clamping keeps it inside the array.
            if (_items[_center].getXCenter() < ((_w >> 1) - (_w >> 2))) {
                ++_center;
                if (_center >= _items.length) {
                    _center = _items.length - 1;
                }
            }
            else if (_items[_center].getXCenter() > ((_w >> 1) + (_w >> 2))) {
                --_center;
                if (_center < 0) {
                    _center = 0;
                }
            }
        }

        // Focus begins only when the center item sits exactly on the middle; the state reaches 1
        // and the block below raises it to 2 in the same frame, so beginFocus runs at once.
        if (!_animation && (_items[_center].getXCenter() == (_w >> 1)) && _focusState == 0) {
            ++_focusState;
        } else if (_focusState == 2 && _items[_center].getXCenter() != (_w >> 1)) {
            _focusState = 3;
        }

        if (_focusState == 1) {
            _items[_center].beginFocus();
            _items[_center].setFocus(true);
            ++_focusState;
        } else if (_focusState == 2) {
            // Runs every frame while the focused item stays on the middle.
            _items[_center].focus();
        } else if (_focusState == 3) {
            _items[_center].finishFocus();
            _items[_center].setFocus(false);
            _focusState = 0;
        }
    }

    /**
     * Routes down, fling, pan and tap to the handlers below, in this object's viewport if
     * setViewport was called, else the event's; other actions and a hidden carousel return false.
     */
    @Override
    public boolean dispatch(InputEvent event) {
        if (!_visible) return false;

        InputAction action = event.action();
        if (action == InputAction.ACTION_DOWN) {
            return (_viewport != null) ?
                    _touchDown(event.x, event.y, event.pointer, event.button, _viewport.x, _viewport.y, _viewport.width, _viewport.height) :
                    _touchDown(event.x, event.y, event.pointer, event.button, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight);
        } else if (action == InputAction.ACTION_FLING) {
            return _fling(event.velocityX, event.velocityY, event.button);
        } else if (action == InputAction.ACTION_PAN) {
            return (_viewport != null) ?
                    _pan(event.x, event.y, event.deltaX, event.deltaY, _viewport.x, _viewport.y, _viewport.width, _viewport.height) :
                    _pan(event.x, event.y, event.deltaX, event.deltaY, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight);
        } else if (action == InputAction.ACTION_TAP) {
            return (_viewport != null) ?
                    _tap(event.x, event.y, event.count, event.button, _viewport.x, _viewport.y, _viewport.width, _viewport.height) :
                    _tap(event.x, event.y, event.count, event.button, event.viewportX, event.viewportY, event.viewportWidth, event.viewportHeight);
        }
        return false;
    }

    /**
     * Maps the touched area from virtual coordinates into the viewport before testing the screen
     * point; with a virtual width of 800, vw 1600 and vx 0, an area starting at x 100 starts at
     * screen x 200. Overwrites _bound on each call.
     */
    public boolean contains(float x, float y, float vx, float vy, float vw, float vh) {
        _bound.x = (_touchedArea.x * vw / Game.VIRTUAL_WIDTH) + vx;
        _bound.y = (_touchedArea.y * vh / Game.VIRTUAL_HEIGHT) + vy;
        _bound.width = (_touchedArea.width * vw / Game.VIRTUAL_WIDTH);
        _bound.height = (_touchedArea.height * vh / Game.VIRTUAL_HEIGHT);
        return _bound.contains(x, y);
    }

    /**
     * A left-button press inside the area stops any fling and arms _touched for a later fling; it
     * returns false even when handled.
     */
    private boolean _touchDown(float x, float y, int pointer, int button, float vx, float vy, float vw, float vh) {
        if (button != Buttons.LEFT || !contains(x, y, vx, vy, vw, vh)) return false;

        _flinging = false;
        _touched = true;

        if (_items == null) return false;

        // Zeroing every speed halts the row under the finger; null slots are skipped here.
        for (CoverFlowItem item : _items) {
            if (item != null) {
                item.setSpeed(0.0f);
            }
        }
        return false;
    }

    /**
     * Every path returns true, including ignored taps; taps are ignored while a tap-started snap
     * runs or the row is flinging.
     */
    private boolean _tap(float x, float y, int count, int button, float vx, float vy, float vw, float vh) {
        if (button != Buttons.LEFT || !contains(x, y, vx, vy, vw, vh) || _items == null || _itemClicked|| _flinging) return true;

        for (int i = 0; i < _items.length; ++i) {
            if (_items[i].contains(x, y, vx, vy, vw, vh)) {
                // Tapping the center item only flags it; its click callback fires during its next
                // update.
                if (_center == i) {
                    // start click event
                    _items[i].setActive();
                } else if (_center != i) {
                    // If the old center held focus, its focus ends before the center changes, so
                    // finishFocus reaches that same item.
                    if (_focusState == 2) {
                        _items[_center].finishFocus();
                        _items[_center].setFocus(false);
                        _focusState = 0;
                    }
                    _center = i;
                    _aniTime = 0;
                    _animation = true;
                    // Keeps the automatic center shift in update from moving the index off the
                    // tapped item until the snap ends.
                    _itemClicked = true;

                    _startX = _items[_center].getX();
                    _changeX = (_w/2) - _items[_center].getXCenter();
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Only the first fling after a touch-down counts, and it cancels the snap; speeds above 3000
     * in magnitude pass through and slower ones are halved, so 2000 becomes 1000 while 4000 stays
     * 4000.
     */
    private boolean _fling(float vx, float vy, int button) {
    	if (_touched) {
	        _flinging = true;
	        _touched = false;
	        _animation = false;
	        if (Math.abs(vx) > 3000f) {
	        	_velX = vx;
	        } else {
	        	_velX = vx * 0.5f;
	        }
	        return true;
    	}
        return false;
    }

    private boolean _pan(float x, float y, float deltaX, float deltaY, float vx, float vy, float vw, float vh) {
        if (!contains(x, y, vx, vy, vw, vh)) return false;

        // Dragging cancels fling and snap; update cannot restart the snap while the screen is
        // touched.
        _flinging = false;
        _animation = false;

        if (_items == null) return false;

        for (CoverFlowItem item : _items) {
            // Screen pixels become virtual units by scaling with VIRTUAL_WIDTH / vw; with 800 and
            // vw 1600, a 10-pixel drag moves each item 5 units.
            item.setX(item.getX() + deltaX * Game.VIRTUAL_WIDTH / vw);
        }
        return true;
    }
}
