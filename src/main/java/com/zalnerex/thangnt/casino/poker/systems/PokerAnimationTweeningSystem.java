/*
 * Tweens an entity's PokerAnimation.scale using slot 2 of the parallel arrays held in PokerEasing
 * (types, times, delays, durations, begins, changes). On each pass the slot's time advances by the
 * world delta; once the delay is over, the eased value for the elapsed time is written to scale.
 * When the duration is reached, the slot's numbers are zeroed and it stays idle until a caller
 * sets a nonzero change again. No other array slot is read or written here.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.utils.Animation;
import com.zalnerex.thangnt.casino.poker.components.PokerAnimation;
import com.zalnerex.thangnt.casino.poker.components.PokerEasing;

public class PokerAnimationTweeningSystem extends EntityProcessingSystem {
    ComponentMapper<PokerAnimation> am;
    ComponentMapper<PokerEasing> em;

    @SuppressWarnings("unchecked")
    public PokerAnimationTweeningSystem() {
        super(Filter.allComponents(PokerAnimation.class, PokerEasing.class));
    }

    @Override
    public void initialize() {
        am = world.getMapper(PokerAnimation.class);
        em = world.getMapper(PokerEasing.class);
    }

    @Override
    protected void process(Entity e) {
        // Entities lacking either component are left unchanged.
        if (em.has(e) && am.has(e)) {

            PokerAnimation animation = am.get(e);
            PokerEasing easing = em.get(e);

            // A nonzero change marks slot 2 as active; the reset after completion zeroes it, which
            // stops updates.
            if (easing.changes[2] != 0) {
                easing.times[2] += world.getDelta();
                // Before the delay runs out only the time grows, and scale is untouched.
                if (easing.times[2] >= easing.delays[2]) {
                    // Clamps so the final step uses exactly the duration; with delay 0.5 and
                    // duration 1, a time of 1.6 becomes 1.5.
                    if (easing.times[2] > easing.durations[2] + easing.delays[2]) {
                        easing.times[2] = easing.durations[2] + easing.delays[2];
                    }

                    // The elapsed time passed to the easing runs from 0 after the delay up to the
                    // duration.
                    animation.scale = twenning(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2],
                            easing.changes[2], easing.durations[2]);

                    // Scale keeps the final eased value written just above; the reset only clears
                    // the timing data.
                    if (easing.times[2] >= easing.durations[2] + easing.delays[2]) {
                        easing.delays[2] = easing.times[2] = easing.begins[2] = easing.changes[2] = easing.durations[2] = 0;
                    }
                }
            }
        }

    }

    /**
     * Dispatches to the Animation easing helper named by type, passing time, begin, change and
     * duration unchanged.
     */
    private float twenning(PokerEasing.Type type, float time, float begin, float change, float duration) {
        float result;

        switch (type) {
            case EaseInQuad:
                result = Animation.easeInQuad(time, begin, change, duration);
                break;
            case EaseOutQuad:
                result = Animation.easeOutQuad(time, begin, change, duration);
                break;
            case EaseInOutQuad:
                result = Animation.easeInOutQuad(time, begin, change, duration);
                break;
            case EaseInCubic:
                result = Animation.easeInCubic(time, begin, change, duration);
                break;
            case EaseOutCubic:
                result = Animation.easeOutCubic(time, begin, change, duration);
                break;
            case EaseInOutCubic:
                result = Animation.easeInOutCubic(time, begin, change, duration);
                break;
            case EaseInQuart:
                result = Animation.easeInQuart(time, begin, change, duration);
                break;
            case EaseOutQuart:
                result = Animation.easeOutQuart(time, begin, change, duration);
                break;
            case EaseInOutQuart:
                result = Animation.easeInOutQuart(time, begin, change, duration);
                break;
            case EaseOutBack:
                result = Animation.easeOutBack(time, begin, change, duration);
                break;
            case EaseInElastic:
                result = Animation.easeInElastic(time, begin, change, duration);
                break;
            case EaseOutElastic:
                result = Animation.easeOutElastic(time, begin, change, duration);
                break;
            case EaseInOutElastic:
                result = Animation.easeInOutElastic(time, begin, change, duration);
                break;
            case Linear:
                result = Animation.easeLinear(time, begin, change, duration);
                break;
            default:
                // A type with no case here yields 0, which process then writes as the scale.
                result = 0;
                break;
        }

        return result;
    }

}
