/*
 * Writes tween parameters into an entity's MaubinhEasing slots. tweeningPosition fills slots 0 and
 * 1 for x and y, and tweeningCard fills slot 2 for scale. Each resets its slot's elapsed time to
 * 0, so the tween starts over from its delay. The arrays must already have length 3, as
 * MaubinhEntityFactory allocates them.
 */
package com.zalnerex.thangnt.casino.maubinh.core;

import com.artemis.Entity;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhEasing;

/**
 * Helpers for specific situation.
 */
public class MaubinhEntityUtils {
    /**
     * Change position of an entity with tweening.
     */
    public static void tweeningPosition(Entity e, float beginX, float beginY, float changeX, float changeY,
        float delayX, float delayY, float durationX, float durationY, MaubinhEasing.Type easingTypeX,
        MaubinhEasing.Type easingTypeY) {
        MaubinhEasing easing = e.getComponent(MaubinhEasing.class);
        // An entity without MaubinhEasing is left unchanged, with no error.
        if (easing != null) {
            easing.types[0] = easingTypeX;
            easing.types[1] = easingTypeY;

            easing.times[0] = 0;
            easing.times[1] = 0;

            easing.begins[0] = beginX;
            easing.begins[1] = beginY;

            easing.changes[0] = changeX;
            easing.changes[1] = changeY;

            easing.delays[0] = delayX;
            easing.delays[1] = delayY;

            easing.durations[0] = durationX;
            easing.durations[1] = durationY;
        }
    }

    public static void tweeningCard(Entity e, float beginScale, float changeScale, float delay, float duration,
        MaubinhEasing.Type easingType) {
        // There is no null check here, unlike tweeningPosition, so the entity must carry
        // MaubinhEasing.
        MaubinhEasing easing = e.getComponent(MaubinhEasing.class);

        easing.types[2] = easingType;
        easing.times[2] = 0;
        easing.begins[2] = beginScale;
        // MaubinhCardTweeningSystem skips slot 2 while changes[2] is 0, so a changeScale of 0
        // starts no scale tween.
        easing.changes[2] = changeScale;
        easing.delays[2] = delay;
        easing.durations[2] = duration;
    }
}
