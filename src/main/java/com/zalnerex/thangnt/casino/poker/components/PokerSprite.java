/*
 * Describes a sprite to draw: image name, an index defaulting to -1, X and Y scale, rotation, an
 * RGBA tint starting at 1 for each channel, and a Layer. reset() restores those defaults.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerSprite implements Component {
    public String name = "";
    public int index = -1;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation = 0;
    public float r = 1;
    public float g = 1;
    public float b = 1;
    public float a = 1;
    public PokerSprite.Layer layer = Layer.DEFAULT;
    public enum Layer {
        DEFAULT,
        BACKGROUND,
        TABLE,
        CHAIR,
        DEALER;
    }
    @Override
    public void reset() {
        name = "";
        index = -1;
        scaleX = 1;
        scaleY = 1;
        rotation = 0;
        r = 1;
        g = 1;
        b = 1;
        a = 1;
        layer = Layer.DEFAULT;
    }
}
