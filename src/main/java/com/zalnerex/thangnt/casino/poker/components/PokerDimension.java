/*
 * Holds an entity's width and height, both zero initially and after reset().
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerDimension implements Component {
    public float width = 0;
    public float height = 0;

    @Override
    public void reset() {
        width = 0;
        height = 0;
    }
}
