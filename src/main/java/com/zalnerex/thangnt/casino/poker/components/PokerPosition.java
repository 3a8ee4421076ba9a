/*
 * Holds an entity's x, y and z coordinates, all zero initially and after reset().
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerPosition implements Component {
    public float x = 0;
    public float y = 0;
    public float z = 0;

    @Override
    public void reset() {
        x = 0;
        y = 0;
        z = 0;
    }
}
