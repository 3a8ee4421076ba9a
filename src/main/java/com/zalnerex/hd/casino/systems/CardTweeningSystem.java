/*
 * Plays the scale tween stored in slot 2 of each card's Easing, writing the eased value into
 * Card.scale every frame. process advances the slot's elapsed time and waits out its delay. It
 * then clamps the time at delay + duration so the last frame lands on the curve's end point, and
 * afterwards zeroes the whole slot. twenning maps the slot's Easing.Type to the matching Animation
 * function.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.casino.components.Card;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.utils.Animation;

public class CardTweeningSystem extends EntityProcessingSystem {

    ComponentMapper<Card> cm;
    ComponentMapper<Easing> em;

    @SuppressWarnings("unchecked")
    public CardTweeningSystem() {
        super(Filter.allComponents(Card.class, Easing.class));
    }

    @Override
    public void initialize() {
        cm = world.getMapper(Card.class);
        em = world.getMapper(Easing.class);
    }

    @Override
    protected void process(Entity e) {
        Card card;
        Easing easing;

        if(em.has(e) && cm.has(e)){
            card = cm.get(e);
            easing = em.get(e);

            // Slot 2 of the easing holds the scale tween
            if(easing.changes[2] != 0){
                easing.times[2] += world.getDelta();
                if(easing.times[2] >= easing.delays[2]) {
                    if(easing.times[2] > easing.durations[2] + easing.delays[2])
                        easing.times[2] = easing.durations[2] + easing.delays[2];

                    card.scale = twenning(easing.types[2], easing.times[2] - easing.delays[2],
                            easing.begins[2], easing.changes[2], easing.durations[2]);

                    // Clearing the slot leaves card.scale at its last value and stops further
                    // updates until slot 2 is set again.
                    if(easing.times[2] >= easing.durations[2] + easing.delays[2]){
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
     * Dispatches on the easing type; a type not listed here yields 0, which process then writes as
     * the card's scale.
     */
    private float twenning(Easing.Type type, float time, float begin, float change, float duration){
        float position = 0;
        switch (type) {
            case EaseInQuad:
                position = Animation.easeInQuad(time, begin, change, duration);
                break;

            case EaseOutQuad:
                position = Animation.easeOutQuad(time, begin, change, duration);
                break;

            case EaseInOutQuad:
                position = Animation.easeInOutQuad(time, begin, change, duration);
                break;

            case EaseInCubic:
                position = Animation.easeInCubic(time, begin, change, duration);
                break;

            case EaseOutCubic:
                position = Animation.easeOutCubic(time, begin, change, duration);
                break;

            case EaseInOutCubic:
                position = Animation.easeInOutCubic(time, begin, change, duration);
                break;

            case EaseInQuart:
                position = Animation.easeInQuart(time, begin, change, duration);
                break;

            case EaseOutQuart:
                position = Animation.easeOutQuart(time, begin, change, duration);
                break;

            case EaseInOutQuart:
                position = Animation.easeInOutQuart(time, begin, change, duration);
                break;

            case EaseOutBack:
                position = Animation.easeOutBack(time, begin, change, duration);
                break;

            case EaseInElastic:
                position = Animation.easeInElastic(time, begin, change, duration);
                break;

            case EaseOutElastic:
                position = Animation.easeOutElastic(time, begin, change, duration);
                break;

            case EaseInOutElastic:
                position = Animation.easeInOutElastic(time, begin, change, duration);
                break;

            case Linear:
                position = Animation.easeLinear(time, begin, change, duration);
                break;

            default:
                position = 0;
                break;
        }

        return  position;
    }
}
