/*
 * Holds a brightness multiplier for an entity, starting at 1, which reset() restores.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerBrightness implements Component {
    public float value = 1;

    @Override
    public void reset() {
        this.value = 1;
    }
}
