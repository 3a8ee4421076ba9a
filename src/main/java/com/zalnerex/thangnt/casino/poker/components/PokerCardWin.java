/*
 * Card data with the same fields and reset() as PokerCardInfo, but as its own component type, so
 * an entity can carry both. Its Group allows only DEFAULT and the two hole-card slots.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerCardWin implements Component {
    public int value = 0;
    public Group group = Group.DEFAULT;
    public State state = State.NORMAL;
    public String name = "card";
    public float scaleX = -0.6f;
    public float scaleY = 0.6f;
    public float delayRenderer = 0;
    public float MAX_SCALE = 1f;
    public float brightness = 1f;

    public enum Group {
        DEFAULT,
        HOLE_CARD1,
        HOLE_CARD2;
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
