/*
 * Holds a player's display and game data: room State, last Action, avatar, name, id, timing
 * values, level, money, seat number and VIP flag. reset() returns each field to empty, zero, false
 * or DEFAULT.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerUserInfo implements Component {


    public enum State {
        DEFAULT,
        IN_ROOM,
        VIEW,
        PLAYING;
    }

    public enum Action {
        DEFAULT,
        FOLD,
        RAISE,
        CALL,
        CHECK,
        ALL_IN,
        SMALL_BLIND,
        BIG_BLIND;
    }

    public State state = State.DEFAULT;
    public Action action = Action.DEFAULT;

    public String avatar = "";
    public String name = "";
    public String id = "";

    public float time;
    public float timeRendererAfterAction = 0;
    public float duration;
    public int level;
    /**
     * A long, so totals beyond the int range still fit.
     */
    public long money;
    public int seat;
    public boolean isVIP = false;

    @Override
    public void reset() {
        state = State.DEFAULT;
        action = Action.DEFAULT;
        avatar = "";
        name = "";
        id = "";
        time = 0;
        timeRendererAfterAction = 0;
        duration = 0;
        level = 0;
        money = 0;
        seat = 0;
        isVIP = false;
    }
}
