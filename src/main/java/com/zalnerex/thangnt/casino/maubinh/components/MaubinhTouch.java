/*
 * Records whether an entity is in the NORMAL or CLICK touch state; a new or reset component is
 * NORMAL.
 */
package com.zalnerex.thangnt.casino.maubinh.components;

import com.artemis.Component;

public class MaubinhTouch implements Component {
    public State state = State.NORMAL;

    @Override
    public void reset() {
        state = State.NORMAL;
    }

    public enum State {
        NORMAL,
        CLICK
    }
}
