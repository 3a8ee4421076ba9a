/*
 * A separate component class with the same fields, enums and reset() as PokerAnimation. Artemis
 * keys components by class, so one entity can hold both this and a PokerAnimation with independent
 * timing and layer.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerAnimationFront implements Component {
    public String name = "";
    public int numberFrames;
    public float time = 0;
    public float duration = 0;
    public float scale = 1f;
    public float rotation = 0f;
    public float delayRenderer = 0;
    public boolean hasRotation = false;

    // renderer animation type.
    public Type type = Type.NORMAL;
    // renderer animation position.
    public Layer layer = Layer.ACTOR_1;
    public int index ;

    public enum Type{
        NORMAL,
        REVERSED,
        LOOP_NORMAL,
        LOOP_REVERSED,
        LOOP_RANDOM,
        LOOP_PINGPONG;
    }

    public enum Layer{
        ACTOR_3,
        ACTOR_2,
        ACTOR_1;

        /**
         * Returns the ordinal: ACTOR_3 is 0, ACTOR_2 is 1 and ACTOR_1 is 2. Changing the constant
         * order changes the id.
         */
        public int getLayerId(){
            return this.ordinal();
        }
    }

    @Override
    public void reset() {
        name = "";
        numberFrames = 0;
        time = 0;
        duration = 0;
        scale = 1f;
        rotation = 0f;
        type = Type.NORMAL;
        layer = PokerAnimationFront.Layer.ACTOR_1;
        hasRotation = false;
        delayRenderer = 0;
    }
}
