/*
 * One carousel entry: a texture region with a position, an unscaled size and a scale, plus overlay
 * labels and images drawn on top. CoverFlow drives it each frame by setting speed, scale and x,
 * calling update to move it and fire a pending click, and calling the focus methods, which forward
 * to an optional OnItemFocused listener. getXCenter and contains use the unscaled size, which
 * still matches the drawn center because the region is scaled about its own middle.
 */
package com.zalnerex.hd.coverflow;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zalnerex.hd.impl.Game;

import java.util.Vector;

public class CoverFlowItem {

    /**
     * Receives the item's name when a tap on the centered item is processed in update.
     */
    public interface OnItemClicked {
        public void onClick(String name);
    }

    /**
     * CoverFlow calls onBegin once when the item settles on the middle, onFocus each frame it
     * stays there, and onFinish once when it leaves.
     */
    public interface OnItemFocused {
        public void onBegin();

        public void onFocus();

        public void onFinish();
    }

    private float                   _scale;

    private TextureRegion           _region;
    private String                  _name;
    private Vector<CoverFlowItemLabel>    _labels;
    private Vector<CoverFlowItemImage>    _images;
    private Vector2                 _position;
    private Vector2                 _dimension;
    /**
     * Scratch rectangle rewritten by contains and setPosition.
     */
    private Rectangle               _bound;
    private OnItemClicked           _clickedListener;
    private OnItemFocused           _focusedListener;

    private float                   _speed;

    /**
     * Marks a click waiting for the next update.
     */
    private boolean                 _activate;

    private boolean                 _focus;

    public CoverFlowItem(TextureRegion region, float x, float y) {
        super();
        _scale = 1.0f;
        _activate = false;
        _focus = false;

        _region = region;
        _position = new Vector2(x, y);
        _dimension = new Vector2(Math.abs(_region.getRegionWidth()), Math.abs(_region.getRegionHeight()));

        _labels = new Vector<CoverFlowItemLabel>();
        _images = new Vector<CoverFlowItemImage>();
        _bound = new Rectangle(_position.x, _position.y, _dimension.x, _dimension.y);
    }

    public void setPosition(float x, float y) {
        _position.set(x, y);
        _bound.set(_position.x, _position.y, _dimension.x, _dimension.y);
    }

    public void setName(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setFocus(boolean b) {
        _focus = b;
    }

    public boolean isFocus() {
        return _focus;
    }

    public void addLabel(CoverFlowItemLabel lb) {
        _labels.add(lb);

    }

    public void clearLabel(){
    	_labels.clear();
    }
    
    public void addImage(CoverFlowItemImage img) {
        _images.add(img);
    }
    
    public void clearImage(){
    	_images.clear();
    }

    public void setListener(OnItemClicked listener) {
        _clickedListener = listener;
    }

    public void setListener(OnItemFocused listener) {
        _focusedListener = listener;
    }

    public void beginFocus() {
        if (_focusedListener != null) {
            _focusedListener.onBegin();
        }
    }

    public void focus() {
        if (_focusedListener != null) {
            _focusedListener.onFocus();
        }
    }

    public void finishFocus() {
        if (_focusedListener != null) {
            _focusedListener.onFinish();
        }
    }

    /**
     * The origin at the region's middle makes the scale grow around the center, so getXCenter
     * stays the visual center; labels and images draw afterwards, over the region.
     */
    public void draw(SpriteBatch batch) {
        batch.draw(_region,
                _position.x,
                _position.y,
                _dimension.x/2,
                _dimension.y/2,
                _dimension.x,
                _dimension.y,
                _scale,
                _scale,
                0);
        for (int i = 0; i < _labels.size(); ++i) {
            _labels.get(i).draw(batch);
        }
        for (int i = 0; i < _images.size(); ++i) {
            _images.get(i).draw(batch);
        }
    }

    public void setX(float x) {
        _position.x = x;
    }

    public void setY(float y) {
        _position.y = y;
    }

    public void setWidth(float w) {
        _dimension.x = w;
    }

    public void setHeight(float h) {
        _dimension.y = h;
    }

    /**
     * Width and height include the scale; getXCenter and getYCenter do not.
     */
    public float getWidth() {
        return _scale * _dimension.x;
    }

    public float getHeight() {
        return _scale * _dimension.y;
    }

    public float getX() {
        return _position.x;
    }

    public float getXCenter() {
        return _position.x + (_dimension.x / 2);
    }

    public float getY() {
        return _position.y;
    }

    public float getYCenter() {
        return _position.y + (_dimension.y / 2);
    }

    /**
     * Magnitudes under 200 become zero, which lets CoverFlow treat a slow fling as stopped and
     * begin its snap; 150 gives 0, while -250 stays.
     */
    public void setSpeed(float speed) {
        _speed = speed;
        if (Math.abs(_speed) < 200.0f) {
            _speed = 0.0f;
        }
    }

    public float getSpeed() {
        return _speed;
    }

    public void setScale(float scl) {
        _scale = scl;
    }

    public float getScale() {
        return _scale;
    }

    /**
     * Moves by speed times dt, e.g. 400 × 0.016 = 6.4 units; the pending click is cleared before
     * its listener runs, so it fires once.
     */
    public void update(float dt) {
        _position.x += _speed*dt;

        if (_activate && _clickedListener != null) {
            _activate = false;
            _clickedListener.onClick(_name);
        }
    }

    /**
     * Releases the region reference and disposes labels and images, but leaves both lists filled.
     */
    public void dispose() {
        _region = null;

        for (int i = 0; i < _labels.size(); ++i) {
            _labels.get(i).dispose();
        }

        for (int i = 0; i < _images.size(); ++i) {
            _images.get(i).dispose();
        }
    }

    public void setActive() {
        _activate = true;
    }

    /**
     * Same virtual-to-viewport mapping as CoverFlow.contains, using the unscaled size, so the hit
     * box does not grow with the scale.
     */
    public boolean contains (float x, float y, float vx, float vy, float vw, float vh) {
        _bound.x = (_position.x * vw / Game.VIRTUAL_WIDTH) + vx;
        _bound.y = (_position.y * vh / Game.VIRTUAL_HEIGHT) + vy;
        _bound.width = (_dimension.x  * vw / Game.VIRTUAL_WIDTH);
        _bound.height = (_dimension.y  * vh / Game.VIRTUAL_HEIGHT);
        return _bound.contains(x, y);
    }
}
