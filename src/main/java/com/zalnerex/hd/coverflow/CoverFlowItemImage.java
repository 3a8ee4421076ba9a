/*
 * Overlay image pinned to a parent CoverFlowItem: its offset from the parent's center and its
 * drawn size both follow the product of its own scale and the parent's current scale.
 */
package com.zalnerex.hd.coverflow;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class CoverFlowItemImage {

    private TextureRegion   _region;
    private CoverFlowItem   _parent;
    private float           _scale;
    private float           _deltaX;
    private float           _deltaY;
    private float           _width;
    private float           _height;
    private Vector2         _pos;

    public CoverFlowItemImage(TextureRegion region, float addX, float addY, float scale, CoverFlowItem parent) {
        super();
        _region = region;
        _parent = parent;

        _scale = scale;
        _deltaX = addX;
        _deltaY = addY;
        _width = Math.abs(region.getRegionWidth());
        _height = Math.abs(region.getRegionHeight());

        _pos = new Vector2();
        // Draw recomputes the position from the parent on every call, so this value holds only
        // until the first draw.
        _pos.x = _parent.getXCenter() + (_scale * (_deltaX - (_width/2.0f)));
        _pos.y = _parent.getYCenter() + (_scale * (_deltaY - (_height/2.0f)));
    }

    public float getDeltaX() {
        return _deltaX;
    }

    public float getDeltaY() {
        return _deltaY;
    }

    /**
     * Includes only this image's own scale, not the parent's.
     */
    public float getWidth() {
        return _scale*_width;
    }

    public float getHeight() {
        return _scale*_height;
    }

    public void setScale(float scale) {
        _scale = scale;
    }

    public void draw(SpriteBatch batch) {
        // Subtracting half the unscaled size, with the origin at the middle, puts the image's
        // center at the parent's center plus the scaled offset; deltaX 20 with scale 1 and parent
        // scale 0.8 gives a 16-unit shift.
        _pos.x = _parent.getXCenter() + (_scale * _parent.getScale() * _deltaX) - (_width/2.0f);
        _pos.y = _parent.getYCenter() + (_scale * _parent.getScale() * _deltaY) - (_height/2.0f);

        batch.draw(_region,
                _pos.x,
                _pos.y,
                _width/2,
                _height/2,
                _width,
                _height,
                _scale * _parent.getScale(),
                _scale * _parent.getScale(),
                0);
    }

    public void dispose() {
        _region = null;
    }
}
