/*
 * Holds an entity's bounds as a libGDX Rectangle; reset zeroes that same Rectangle in place rather
 * than replacing it.
 */
package com.zalnerex.thangnt.casino.maubinh.components;

import com.artemis.Component;
import com.badlogic.gdx.math.Rectangle;

public class MaubinhBound implements Component {
    public Rectangle value = new Rectangle();

    @Override
    public void reset() {
        value.set(0, 0, 0, 0);
    }
}
