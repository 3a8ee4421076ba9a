/*
 * Animates the alpha of entities that carry both a Number and an Easing, using slot 2 of the
 * Easing's parallel arrays of types, begins, changes, delays, durations and times. Each frame,
 * process adds the world delta to that slot's clock and waits out the delay. It then clamps the
 * clock to delay plus duration and writes the value from twenning into Number.alpha. When the
 * clock reaches the end, the slot is zeroed, and a zero change marks it idle so later frames skip
 * it.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.casino.components.Number;
import com.zalnerex.hd.utils.Animation;

public class NumbersTweeningSystem extends EntityProcessingSystem {
    /**
     * Both mappers stay null until initialize fills them, and process relies on that having
     * happened.
     */
    ComponentMapper<Number> nm;
    ComponentMapper<Easing> em;

    public NumbersTweeningSystem() {
        super(Filter.allComponents(Number.class, Easing.class));
    }

    @Override
    public void initialize() {
        nm = world.getMapper(Number.class);
        em = world.getMapper(Easing.class);
    }

    @Override
    protected void process(Entity e) {

        if (em.has(e) && nm.has(e)) {
            Number number = nm.get(e);
            Easing easing = em.get(e);

            // slot 2 of the easing arrays drives the alpha value
            if (easing.changes[2] != 0) {
                // A slot whose change is 0 counts as idle, so a tween starts once a nonzero change
                // is written, and this clock then counts the delay as well as the run time.
                easing.times[2] += world.getDelta();
                // Example: delay 0.5, duration 1, frames of 0.3 s. A clock of 0.3 writes nothing,
                // and 0.6 eases at elapsed 0.1.
                if (easing.times[2] >= easing.delays[2]) {
                    // Clamping makes an overshooting frame, such as a clock of 1.7 against an end
                    // of 1.5, ease at exactly elapsed = duration, so the last written value is the
                    // curve's end point.
                    if (easing.times[2] > easing.durations[2] + easing.delays[2]) {
                        easing.times[2] = easing.durations[2] + easing.delays[2];
                    }

                    // The time passed is the elapsed time since the delay ended, not the raw
                    // clock.
                    number.alpha = twenning(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2], easing.changes[2], easing.durations[2]);

                    // The reset comes only after the final value is written, so alpha keeps its
                    // last eased value while the zeroed change stops further updates.
                    if (easing.times[2] >= easing.durations[2] + easing.delays[2]) {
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
     * Dispatches to the Animation function for the chosen curve, passing arguments in (time,
     * begin, change, duration) order. A type with no case returns 0, and a null type throws from
     * the switch.
     */
    private float twenning(Easing.Type type, float time, float begin, float change, float duration) {
        float resutl = 0;

        switch (type) {
            case EaseInQuad:
                resutl = Animation.easeInQuad(time, begin, change, duration);
                break;
            case EaseOutQuad:
                resutl = Animation.easeOutQuad(time, begin, change, duration);
                break;
            case EaseInOutQuad:
                resutl = Animation.easeInOutQuad(time, begin, change, duration);
                break;
            case EaseInCubic:
                resutl = Animation.easeInCubic(time, begin, change, duration);
                break;
            case EaseOutCubic:
                resutl = Animation.easeOutCubic(time, begin, change, duration);
                break;
            case EaseInOutCubic:
                resutl = Animation.easeInOutCubic(time, begin, change, duration);
                break;
            case EaseInQuart:
                resutl = Animation.easeInQuart(time, begin, change, duration);
                break;
            case EaseOutQuart:
                resutl = Animation.easeOutQuart(time, begin, change, duration);
                break;
            case EaseInOutQuart:
                resutl = Animation.easeInOutQuart(time, begin, change, duration);
                break;
            case EaseOutBack:
                resutl = Animation.easeOutBack(time, begin, change, duration);
                break;
            case EaseInElastic:
                resutl = Animation.easeInElastic(time, begin, change, duration);
                break;
            case EaseOutElastic:
                resutl = Animation.easeOutElastic(time, begin, change, duration);
                break;
            case EaseInOutElastic:
                resutl = Animation.easeInOutElastic(time, begin, change, duration);
                break;
            case Linear:
                resutl = Animation.easeLinear(time, begin, change, duration);
                break;
        }

        return resutl;
    }
}
