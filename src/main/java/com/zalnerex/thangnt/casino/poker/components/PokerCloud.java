/*
 * Holds a single url string for an entity, empty by default and after reset().
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerCloud implements Component {
    public String url = "";

    @Override
    public void reset() {
        url = "";
    }
}
