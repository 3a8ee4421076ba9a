/*
 * Moves entities that have both a Position and an Easing by running two independent tweens from
 * the Easing's parallel arrays: slot 0 writes x and slot 1 writes y. For each slot, process
 * advances that slot's clock by the world delta and waits until its delay has passed. It then
 * clamps the clock to delay plus duration and stores the eased value from twenning. A finished
 * slot is zeroed, and a zero change makes it idle, so x and y can start, run and end on separate
 * schedules with different curves.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.utils.Animation;

public class PositionTweeningSystem extends EntityProcessingSystem {

    /**
     * Both mappers stay null until initialize fills them, and process relies on that having
     * happened.
     */
    ComponentMapper<Position> pm;
    ComponentMapper<Easing> em;

    public PositionTweeningSystem() {
        super(Filter.allComponents(Position.class, Easing.class));
    }

    @Override
    public void initialize() {
        em = world.getMapper(Easing.class);
        pm = world.getMapper(Position.class);
    }

    @Override
    protected void process(Entity e) {

        if (em.has(e) && pm.has(e)) {
            Position position = pm.get(e);
            Easing easing = em.get(e);

            // slot 0 of the easing arrays drives x
            if (easing.changes[0] != 0) {
                // The clock starts counting on the first frame the change is nonzero, and it
                // covers the delay as well as the run time.
                easing.times[0] += world.getDelta();
                // Example: delay 0.2, duration 0.5, frames of 0.25 s. At 0.25, x eases at elapsed
                // 0.05, and at 0.5 at elapsed 0.3. At 0.75 the clock is clamped to 0.7, so the
                // final frame eases at elapsed 0.5.
                if (easing.times[0] >= easing.delays[0]) {
                    // Without this clamp, a large delta would push the time argument past duration
                    // and overshoot the curve's end.
                    if (easing.times[0] > easing.durations[0] + easing.delays[0]) {
                        easing.times[0] = easing.durations[0] + easing.delays[0];
                    }

                    // x is overwritten rather than offset, so begins[0] must hold the starting x,
                    // and any other change to x during the tween is replaced each frame.
                    position.x = twenning(easing.types[0], easing.times[0] - easing.delays[0], easing.begins[0], easing.changes[0], easing.durations[0]);

                    // Zeroing after the final write leaves x at the curve's end value and marks
                    // the slot idle.
                    if (easing.times[0] >= easing.durations[0] + easing.delays[0]) {
                        easing.delays[0] = 0;
                        easing.times[0] = 0;
                        easing.begins[0] = 0;
                        easing.changes[0] = 0;
                        easing.durations[0] = 0;
                    }
                }
            }

            // slot 1 of the easing arrays drives y
            if (easing.changes[1] != 0) {
                // These are the same steps as slot 0 but on slot 1's own clock, so y finishing
                // early or late does not affect x.
                easing.times[1] += world.getDelta();
                if (easing.times[1] >= easing.delays[1]) {
                    if (easing.times[1] > easing.durations[1] + easing.delays[1]) {
                        easing.times[1] = easing.durations[1] + easing.delays[1];
                    }

                    // y is likewise replaced, not offset, so begins[1] must hold the starting y.
                    position.y = twenning(easing.types[1], easing.times[1] - easing.delays[1], easing.begins[1], easing.changes[1], easing.durations[1]);

                    // Only slot 1 is reset here, and any tween still running on slot 0 continues.
                    if (easing.times[1] >= easing.durations[1] + easing.delays[1]) {
                        easing.delays[1] = 0;
                        easing.times[1] = 0;
                        easing.begins[1] = 0;
                        easing.changes[1] = 0;
                        easing.durations[1] = 0;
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
