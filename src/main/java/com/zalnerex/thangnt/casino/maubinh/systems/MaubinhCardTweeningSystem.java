/*
 * Animates card scale on each frame for entities that have both MaubinhCardInfo and MaubinhEasing,
 * using only easing slot 2; the x and y slots are not read here. A tween is active while
 * changes[2] is not 0. Elapsed time grows by the world delta, and scale stays unchanged during the
 * delay. After that, scale follows the chosen easing curve until delay plus duration, and then the
 * slot is reset to zeros. MaubinhEntityUtils.tweeningCard starts a tween by filling the slot, and
 * MaubinhCardRenderSystem draws the resulting cardInfo.scale.
 */
package com.zalnerex.thangnt.casino.maubinh.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.utils.Animation;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhCardInfo;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhEasing;

/**
 * This system which process card tweening.
 * */
public class MaubinhCardTweeningSystem extends EntityProcessingSystem {

    /**
     * These mappers are set in initialize and used by process to read each card's components.
     */
    ComponentMapper<MaubinhCardInfo> cm;
    ComponentMapper<MaubinhEasing> em;

    @SuppressWarnings("unchecked")
    public MaubinhCardTweeningSystem() {
        super(Filter.allComponents(MaubinhCardInfo.class, MaubinhEasing.class));
    }

    @Override
    public void initialize() {
        cm = world.getMapper(MaubinhCardInfo.class);
        em = world.getMapper(MaubinhEasing.class);
    }

    @Override
    protected void process(Entity e) {
        if (em.has(e) && cm.has(e)) {
            MaubinhCardInfo cardInfo = cm.get(e);
            MaubinhEasing easing = em.get(e);

            if (easing.changes[2] != 0) { // if the scale is not changing, there is no need to process.
                // Time builds up from the start of the delay, so the curve below is given time
                // minus the delay.
                easing.times[2] += world.getDelta();
                if (easing.times[2] >= easing.delays[2]) {
                    // check and control easing time, for fix case easingTime > (duration + delay)
                    if (easing.times[2] > easing.durations[2] + easing.delays[2]) {
                        easing.times[2] = easing.durations[2] + easing.delays[2];
                    }

                    /* After easing time larger or equal delay time,
                     * the delay phase is over and the card scale is tweened. */
                    cardInfo.scale = twenning(easing.types[2], easing.times[2] - easing.delays[2],
                            easing.begins[2], easing.changes[2], easing.durations[2]);

                    // Worked case: take delay 0.2, duration 0.3, begin 0.7 and change 0.2. At an
                    // elapsed time of 0.55, the clamp sets time to 0.5. The curve is then
                    // evaluated at 0.3, its full duration, and this check then zeroes the slot.
                    if (easing.times[2] >= easing.durations[2] + easing.delays[2]) {
                        // Zeroing changes[2] is what ends the tween, since the check at the top
                        // then skips the slot. The last scale stays in cardInfo.scale, and
                        // types[2] is left as it is.
                        easing.delays[2] = 0;
                        easing.times[2] = 0;
                        easing.begins[2] = 0;
                        easing.changes[2] = 0;
                        easing.durations[2] = 0;
                    }
                }
            }
        }
    }

    /**
     * Tweening for card
     * */
    private float twenning(MaubinhEasing.Type type, float time, float begin, float change, float duration) {
        float value = 0;
        switch (type) {
            case EaseInQuad:
                value = Animation.easeInQuad(time, begin, change, duration);
                break;
            case EaseOutQuad:
                value = Animation.easeOutQuad(time, begin, change, duration);
                break;
            case EaseInOutQuad:
                value = Animation.easeInOutQuad(time, begin, change, duration);
                break;
            case EaseInCubic:
                value = Animation.easeInCubic(time, begin, change, duration);
                break;
            case EaseOutCubic:
                value = Animation.easeOutCubic(time, begin, change, duration);
                break;
            case EaseInOutCubic:
                value = Animation.easeInOutCubic(time, begin, change, duration);
                break;
            case EaseInQuart:
                value = Animation.easeInQuart(time, begin, change, duration);
                break;
            case EaseOutQuart:
                value = Animation.easeOutQuart(time, begin, change, duration);
                break;
            case EaseInOutQuart:
                value = Animation.easeInOutQuart(time, begin, change, duration);
                break;
            case EaseOutBack:
                value = Animation.easeOutBack(time, begin, change, duration);
                break;
            case EaseInElastic:
                value = Animation.easeInElastic(time, begin, change, duration);
                break;
            case EaseOutElastic:
                value = Animation.easeOutElastic(time, begin, change, duration);
                break;
            case EaseInOutElastic:
                value = Animation.easeInOutElastic(time, begin, change, duration);
                break;
            case Linear:
                value = Animation.easeLinear(time, begin, change, duration);
                break;
        }
        return value;
    }
}
