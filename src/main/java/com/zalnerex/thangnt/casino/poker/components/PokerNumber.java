/*
 * Describes a number to draw as text: its string value, a name, scale, alpha, render delay and
 * LEFT, CENTER or RIGHT justification. reset() restores empty strings, scale and alpha of 1, no
 * delay and CENTER.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerNumber implements Component {
    public String value = "";
    public String name = "";
    public float scale = 1;
    public float alpha = 1;
    public float delayRender = 0;
    public Justification justification = Justification.CENTER;
    public enum Justification {
        LEFT, CENTER, RIGHT;
    }

    @Override
    public void reset() {
        value = "";
        name = "";
        scale = 1;
        alpha = 1;
        delayRender = 0;
        justification = Justification.CENTER;
    }
}
