/*
 * Holds a single delay value for an entity, zero by default and after reset().
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerExpires implements Component {

    public float delay = 0;

    @Override
    public void reset() {
        delay = 0;
    }
}
