/*
 * Holds a card entity's numeric value, its table slot (hole cards, flop, turn or river), a NORMAL
 * or MARK state, image name, scale, render delay, MAX_SCALE and brightness.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerCardInfo implements Component {
    public int value = 0;
    public Group group = Group.DEFAULT;
    public State state = State.NORMAL;
    public String name = "card";
    /**
     * scaleX starts at -0.6, the negative of scaleY, and reset() restores that sign along with the
     * 0.6 magnitude.
     */
    public float scaleX = -0.6f;
    public float scaleY = 0.6f;
    public float delayRenderer = 0;
    public float MAX_SCALE = 1f;
    public float brightness = 1f;

    public enum Group {
        DEFAULT,
        HOLE_CARD1,
        HOLE_CARD2,
        DOWN_FLOP_CARD,
        FLOP_CARD,
        TURN_CARD,
        RIVER_CARD;
    }

    public enum State {
        NORMAL, MARK;
    }

    @Override
    public void reset() {
        value = 0;
        group = Group.DEFAULT;
        name = "card";
        scaleX = -0.6f;
        scaleY = 0.6f;
        delayRenderer = 0;
        MAX_SCALE = 1f;
        brightness = 1f;
        state = State.NORMAL;
    }
}
