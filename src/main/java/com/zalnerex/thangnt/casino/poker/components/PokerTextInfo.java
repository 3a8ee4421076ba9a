/*
 * Holds text to draw with a font taken from FontFactory.getFont18() at construction, plus a render
 * delay and a velocity. reset() clears text, delay and velocity but keeps the font.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.zalnerex.hd.casino.utils.FontFactory;

public class PokerTextInfo implements Component {
    public BitmapFont font = FontFactory.getFont18();
    public String text = "";
    public float delayRenderer = 0;
    public float velocity = 0;

    @Override
    public void reset() {
        text = "";
        delayRenderer = 0;
        velocity = 0;
    }
}
