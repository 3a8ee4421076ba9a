/*
 * Animates a deal card's scale using slot 2 of its easing component, while the position system
 * uses slots 0 and 1 of the same arrays. Each frame a running tween adds the frame time to its
 * clock, waits out its delay, then sets scale from the chosen easing curve, and on reaching delay
 * plus duration zeroes the slot so it stops. A new tween starts when the slot is filled with a
 * non-zero change.
 */
package com.zalnerex.thangnt.casino.maubinh.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.utils.Animation;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhDealCard;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhEasing;

public class MaubinhDealCardTweeningSystem extends EntityProcessingSystem {

	ComponentMapper<MaubinhDealCard> cm;
	ComponentMapper<MaubinhEasing> em;

	public MaubinhDealCardTweeningSystem() {
		super(Filter.allComponents(MaubinhDealCard.class, MaubinhEasing.class));
	}

	@Override
	public void initialize() {
		cm = world.getMapper(MaubinhDealCard.class);
		em = world.getMapper(MaubinhEasing.class);
	}

	@Override
	protected void process(Entity e) {

		if (em.has(e) && cm.has(e)) {
			MaubinhDealCard cardInfo = cm.get(e);
			MaubinhEasing easing = em.get(e);

			// A change of 0 marks the slot idle, so a tween meant to leave scale unchanged never
			// runs.
			if (easing.changes[2] != 0) {
				easing.times[2] += world.getDelta();

				if (easing.times[2] >= easing.delays[2]) {
					
					// Clamping the clock makes the last step evaluate the curve at exactly its end
					// time: with delay 0.2 and duration 0.5, a clock of 0.73 is cut to 0.7 and the
					// curve is read at 0.5.
					if (easing.times[2] > easing.durations[2] + easing.delays[2]) {
						easing.times[2] = easing.durations[2] + easing.delays[2];
					}
					
					// Curve time is measured from the end of the delay.
					cardInfo.scale = twenning(easing.types[2],
							easing.times[2] - easing.delays[2], easing.begins[2],
							easing.changes[2], easing.durations[2]);
					// Once the final value is set, every field of the slot is reset, so scale
					// keeps its last value while the slot goes idle.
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
	 * Dispatches to the matching Animation curve with time, begin, change and duration; a type
	 * with no case here gives 0.
	 */
	private float twenning(MaubinhEasing.Type type, float time, float begin, float change, float duration) {
		float result = 0;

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
		}

		return result;
	}
}
