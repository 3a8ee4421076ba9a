/*
 * Animates a PokerNumber's alpha using slot 2 of its PokerEasing arrays. Each frame the slot's
 * time grows by delta. Once past the delay, the time is clamped to delay plus duration, and the
 * eased value is written to alpha. When the end is reached, every field of the slot is zeroed,
 * which stops it. twenning maps the easing type to the matching Animation function.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.utils.Animation;
import com.zalnerex.thangnt.casino.poker.components.PokerEasing;
import com.zalnerex.thangnt.casino.poker.components.PokerNumber;

public class PokerNumbersTweeningSystem extends EntityProcessingSystem {

	ComponentMapper<PokerNumber> nm;
	ComponentMapper<PokerEasing> em;

	@SuppressWarnings("unchecked")
	public PokerNumbersTweeningSystem() {
		super(Filter.allComponents(PokerNumber.class, PokerEasing.class));
	}

	public void initialize() {
		this.nm = this.world.getMapper(PokerNumber.class);
		this.em = this.world.getMapper(PokerEasing.class);
	}

	protected void process(Entity e) {
		if ( em.has(e) && nm.has(e) ){
			PokerNumber number = nm.get(e);
			PokerEasing easing = em.get(e);
			
			
			// A zero change marks the slot idle, so a tween whose change is zero never runs; other
			// slots are not read here.
			if ( easing.changes[2] != 0 ){
				easing.times[2] += world.getDelta();
	            // Before the delay has elapsed, alpha keeps whatever value it had.
	            if (easing.times[2] >= easing.delays[2]) {
	                // Clamping makes the last eased call receive exactly duration as its time,
	                // even when a large delta overshoots.
	                if (easing.times[2] > easing.durations[2] + easing.delays[2]) {
	                	easing.times[2] = easing.durations[2] + easing.delays[2];
	                }
	                // The time passed is measured from the end of the delay: with delay 0.2,
	                // duration 1 and times 0.7, the easing gets 0.5.
	                number.alpha = twenning(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2], easing.changes[2], easing.durations[2]);
	                // Reset only after the final value is written, so the next frame's zero change
	                // skips the slot and alpha holds its last value.
	                if ( easing.times[2] >= easing.durations[2] + easing.delays[2] ){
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
     * Any type without a case here returns 0, and a null type throws NullPointerException at the
     * switch.
     */
    private float twenning(PokerEasing.Type type, float time, float begin, float change, float duration) {
        // Compute the eased value for the given easing type.
        float result = 0;
        switch (type) {
        case Linear:
            result = Animation.easeLinear(time, begin, change, duration);
            break;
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
        case EaseInElastic:
            result = Animation.easeInElastic(time, begin, change, duration);
            break;
        case EaseOutElastic:
            result = Animation.easeOutElastic(time, begin, change, duration);
            break;
        case EaseInOutElastic:
            result = Animation.easeInOutElastic(time, begin, change, duration);
            break;
        case EaseOutBack:
            result = Animation.easeOutBack(time, begin, change, duration);
            break;
        }

        return result;
    }
	
	
}
