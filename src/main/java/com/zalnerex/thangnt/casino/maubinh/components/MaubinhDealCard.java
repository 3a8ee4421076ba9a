/*
 * Carries a dealt card's value, group and mark state, along with its alpha, scale, brightness and
 * render delay; reset returns each field to its initializer value. Its Group has no TOP constant,
 * so getLayerId yields 0 to 4 in declaration order.
 */
package com.zalnerex.thangnt.casino.maubinh.components;

import com.artemis.Component;

public class MaubinhDealCard implements Component {    
    public int value = 0;
    public Group group = Group.DEFAULT;
    public State state = State.NORMAL;
    public float alpha = 1f;
    public float scale = 1f;
    public float brightness = 1f;
    public float delayRenderer = 0;

    @Override
    public void reset() {
        value = 0;
        alpha = 1f;
        delayRenderer = 0;
        group = Group.DEFAULT;
        state = State.NORMAL;
        scale = 1;
        brightness = 1;
    }

    public enum Group {
        DEFAULT,
        BAI_TREN_TAY,
        BAI_NGUOI_CHOI,
        BAI_TREN_BAN12H,
        BAI_TREN_BAN;
        public int getLayerId(){
            return ordinal();
        }
    }
    
    public enum State {
        NORMAL,
        MARK
    }
}
