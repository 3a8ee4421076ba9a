/*
 * A separate component type with the same fields, Group values and reset() as PokerCoinInfo, so
 * one entity can hold both coin records independently.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerCoinWin implements Component {

    public String name = "coin";
    public int value = 1;
    public Group group = Group.DEFAULT;

    public enum Group {
        DEFAULT,
        FLY,
        STAND;
    }

    public float delayRenderer = 0;

    @Override
    public void reset() {
        group = Group.DEFAULT;
        name = "coin";
        value = 0;
        delayRenderer = 0;
    }
}
