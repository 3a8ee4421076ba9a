/*
 * Describes a card-dealing visual for an entity: image name, render delay, optional rotation with
 * a Y origin, alpha and a Group tag. reset() restores the name, delay, rotation settings, 0.7
 * alpha and DEFAULT group.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerCardDealing implements Component {
    public String name = "carddealing";
    public float delayRender = 0;
    public boolean setRotation = true;
    public float rotation = 0;
    public float originY = 0;
    public float alpha = 0.7f;
    public Group group = Group.DEFAULT;

    public enum Group {
        DEFAULT, ONE, TWO, THREE;
    }

    @Override
    public void reset() {
        name = "carddealing";
        delayRender = 0;
        setRotation = true;
        rotation = 0;
        alpha = 0.7f;
        group = Group.DEFAULT;
    }
}
