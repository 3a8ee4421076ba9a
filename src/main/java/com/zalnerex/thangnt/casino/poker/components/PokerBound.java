/*
 * Holds an entity's rectangle bounds; reset() zeroes it in place, keeping the same Rectangle
 * object.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;
import com.badlogic.gdx.math.Rectangle;

public class PokerBound implements Component {
    public Rectangle value = new Rectangle();

    @Override
    public void reset() {
        value.set(0,0,0,0);
    }
}
