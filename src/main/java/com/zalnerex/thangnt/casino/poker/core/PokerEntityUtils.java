/*
 * Helpers that start easing tweens by writing into the parallel arrays of an entity's PokerEasing.
 * Slots 0 and 1 carry x and y position, and slot 2 carries alpha or scale. Each helper resets the
 * elapsed time of every slot it writes to 0.
 */
package com.zalnerex.thangnt.casino.poker.core;

import com.artemis.Entity;
import com.zalnerex.thangnt.casino.poker.components.PokerEasing;

public class PokerEntityUtils {


    public static void tweeningPosition(Entity e, float beginX, float beginY, float changeX, float changeY, float delayX, float delayY, float durationX, float durationY, PokerEasing.Type easingTypeX, PokerEasing.Type easingTypeY) {
        PokerEasing tweening = e.getComponent(PokerEasing.class);
        // Entities built without a PokerEasing, such as sprites and text, are skipped without
        // error.
        if (tweening != null) {
            tweening.types[0] = easingTypeX;
            tweening.types[1] = easingTypeY;
            tweening.times[0] = 0;
            tweening.times[1] = 0;
            tweening.begins[0] = beginX;
            tweening.begins[1] = beginY;
            tweening.changes[0] = changeX;
            tweening.changes[1] = changeY;
            tweening.delays[0] = delayX;
            tweening.delays[1] = delayY;
            tweening.durations[0] = durationX;
            tweening.durations[1] = durationY;
        }
    }

    /**
     * This helper has no null check. Slot 2 exists only in the three-slot easings of animation,
     * animation-front and number entities; card, coin and user easings have only two slots.
     */
    public static void tweeningNumbers(Entity e, float beginAlpha, float changeAlpha, float delay, float duration, PokerEasing.Type easingType) {
        PokerEasing tweening = e.getComponent(PokerEasing.class);
        tweening.types[2] = easingType;
        tweening.times[2] = 0;
        tweening.begins[2] = beginAlpha;
        tweening.changes[2] = changeAlpha;
        tweening.delays[2] = delay;
        tweening.durations[2] = duration;
    }

    /**
     * Writes the same slot 2 as tweeningNumbers, so calling both on one entity leaves only the
     * later tween in place.
     */
    public static void tweeningAnimation(Entity e, float beginScale, float changeScale, float delay, float duration, PokerEasing.Type easingType) {
        PokerEasing tweening = e.getComponent(PokerEasing.class);
        tweening.types[2] = easingType;
        tweening.times[2] = 0;
        tweening.begins[2] = beginScale;
        tweening.changes[2] = changeScale;
        tweening.delays[2] = delay;
        tweening.durations[2] = duration;
    }



}
