/*
 * Fades chips by moving each chip's alpha along the easing curve stored in slot 2 of its Easing
 * arrays, one frame at a time. Time builds up from the world delta, and nothing changes until the
 * delay has passed. After that, the elapsed time since the delay is fed to the Animation function
 * picked by the slot's type. When the tween ends, the slot is zeroed, and that zero change
 * switches it off until new values are written.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.casino.components.Chip;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.utils.Animation;

public class ChipTweeningSystem extends EntityProcessingSystem {
	ComponentMapper<Chip> cm;
	ComponentMapper<Easing> em;
	
	public ChipTweeningSystem() {
		super(Filter.allComponents(Chip.class, Easing.class));
	}

	@Override
	public void initialize() {
		cm = world.getMapper(Chip.class);
		em = world.getMapper(Easing.class);
	}
	
	@Override
	protected void process(Entity e) {
		if (em.has(e) && cm.has(e)) {
			Chip chip = cm.get(e);
			Easing easing = em.get(e);

			// Slot 2 of the easing arrays drives the chip's alpha
			if (easing.changes[2] != 0) {
				easing.times[2] += world.getDelta();

				if (easing.times[2] >= easing.delays[2]) {
					// Time is clamped so the last frame is evaluated at exactly the duration: with
					// delay 0.5 and duration 1, a time of 1.7 becomes 1.5, which gives an elapsed
					// time of 1.0.
					if (easing.times[2] > easing.durations[2] + easing.delays[2]) {
						easing.times[2] = easing.durations[2] + easing.delays[2];
					}						
					chip.alpha = twenning(easing.types[2],
							easing.times[2] - easing.delays[2], easing.begins[2], 
							easing.changes[2], easing.durations[2]);

					// Clearing the slot, above all changes, stops further updates; the chip keeps
					// the alpha from the last step.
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
	 * Maps the easing type to its Animation function with the same arguments. A type with no case
	 * here yields 0.
	 */
	private float twenning(Easing.Type type, float time, float begin, float change, float duration) {
		switch (type) {
		case EaseInQuad: return  Animation.easeInQuad(time, begin, change, duration);
		case EaseOutQuad:  return  Animation.easeOutQuad(time, begin, change, duration);
		case EaseInOutQuad:  return Animation.easeInOutQuad(time, begin, change, duration);
		case EaseInCubic:  return  Animation.easeInCubic(time, begin, change, duration);
		case EaseOutCubic: return  Animation.easeOutCubic(time, begin, change, duration);
		case EaseInOutCubic:  return Animation.easeInOutCubic(time, begin, change, duration);
		case EaseInQuart:  return Animation.easeInQuart(time, begin, change, duration);
		case EaseOutQuart:  return Animation.easeOutQuart(time, begin, change, duration);
		case EaseInOutQuart:  return Animation.easeInOutQuart(time, begin, change, duration);
		case EaseOutBack:  return Animation.easeOutBack(time, begin, change, duration);
		case EaseInElastic:  return Animation.easeInElastic(time, begin, change, duration);
		case EaseOutElastic:  return Animation.easeOutElastic(time, begin, change, duration);
		case EaseInOutElastic:  return Animation.easeInOutElastic(time, begin, change, duration);
		case Linear:  return Animation.easeLinear(time, begin, change, duration);
		default: break;
		}
		return 0;
	}	
	
}
