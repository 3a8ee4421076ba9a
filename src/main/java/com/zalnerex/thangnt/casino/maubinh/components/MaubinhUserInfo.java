/*
 * Holds a player's display data: avatar and name strings, time, duration, level, money, a host
 * flag, and a PLAYING or VIEWING state. reset sets each field to the value a new instance starts
 * with, so the strings become empty rather than null.
 */
package com.zalnerex.thangnt.casino.maubinh.components;

import com.artemis.Component;

public class MaubinhUserInfo implements Component {
    public String avatar = "";
    public String name = "";
    public float time;
    public float duration;
    public int level;
    public long money;
    public boolean isHost = false;
    public State state = State.VIEWING;

    @Override
    public void reset() {
        avatar = "";
        name = "";
        time = 0;
        duration = 0;
        level = 0;
        money = 0;
        isHost = false;
        state = State.VIEWING;
    }

    public enum State {
        PLAYING,
        VIEWING
    }
}
