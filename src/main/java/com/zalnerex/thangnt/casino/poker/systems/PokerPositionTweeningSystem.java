/*
 * Animates each entity's x and y position from per-axis easing parameters in its PokerEasing
 * component. Index 0 of the easing arrays drives x and index 1 drives y. An axis runs only while
 * its change is nonzero. For a running axis, elapsed time builds up from world delta and waits out
 * the delay. The time past the delay is then passed to tweening, which picks an Animation function
 * by type. When the tween ends, every parameter for that axis is zeroed, so it stays idle until
 * new values are written.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.utils.Animation;
import com.zalnerex.thangnt.casino.poker.components.PokerEasing;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;

public class PokerPositionTweeningSystem extends EntityProcessingSystem {

	ComponentMapper<PokerEasing> em;
	ComponentMapper<PokerPosition> pm;

	public PokerPositionTweeningSystem() {
		super(Filter.allComponents(PokerPosition.class, PokerEasing.class));
	}

	@Override
	public void initialize() {
		em = world.getMapper(PokerEasing.class);
		pm = world.getMapper(PokerPosition.class);
	}

	@Override
	protected void process(Entity e) {
		if (em.has(e) && pm.has(e)) {
			PokerPosition position = pm.getSafe(e);
			PokerEasing easing = em.getSafe(e);

			// Process positionX
			if (easing.changes[0] != 0) {
				// times counts from zero and includes the delay, so position.x keeps its current
				// value until times reaches delays[0].
				easing.times[0] += world.getDelta();
				if (easing.times[0] >= easing.delays[0]) {
					// Clamping to delay plus duration means the last frame evaluates the easing at
					// exactly time equal to duration; for example, delay 0.2, duration 1 and times
					// 1.25 clamp to 1.2, an eased time of 1.0.
					if (easing.times[0] > easing.durations[0] + easing.delays[0]) {
						easing.times[0] = easing.durations[0] + easing.delays[0];
					}
					position.x = tweening(easing.types[0], easing.times[0] - easing.delays[0], easing.begins[0],
										easing.changes[0], easing.durations[0]);
					// Zeroing change stops the axis on later frames while position.x keeps its
					// final value; begins is zeroed too, so a new tween must write every field
					// again.
					if (easing.times[0] >= easing.durations[0] + easing.delays[0]) {
						easing.delays[0] = 0;
						easing.times[0] = 0;
						easing.begins[0] = 0;
						easing.changes[0] = 0;
						easing.durations[0] = 0;
					}
				}
			}

			// Process positionY
			if (easing.changes[1] != 0) {
				// Same steps as the x axis, using index 1 and writing position.y.
				easing.times[1] += world.getDelta();
				if (easing.times[1] >= easing.delays[1]) {
					if (easing.times[1] > easing.durations[1] + easing.delays[1]) {
						easing.times[1] = easing.durations[1] + easing.delays[1];
					}
					position.y = tweening(easing.types[1], easing.times[1] - easing.delays[1], easing.begins[1],
										easing.changes[1], easing.durations[1]);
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
	 * Forwards time since the delay, start value, total change and duration to the Animation
	 * function that matches type; a type with no case here goes to default and returns 0.
	 */
	private float tweening(PokerEasing.Type type, float time, float begin, float change, float duration) {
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
			default:
				break;
		}

		return value;
	}
}
