/*
 * Animates an entity's x and y from slots 0 and 1 of its easing component, leaving slot 2 to the
 * deal-card scale system. Each axis has its own clock, delay, duration and curve type, so x and y
 * can start and finish at different times. Per frame a running axis adds the frame time, waits out
 * its delay, sets the coordinate from the curve at the time since the delay ended, and once delay
 * plus duration is reached zeroes its slot to stop.
 */
package com.zalnerex.thangnt.casino.maubinh.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.utils.Animation;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhEasing;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhPosition;

public class MaubinhPositionTweeningSystem extends EntityProcessingSystem {

	ComponentMapper<MaubinhEasing> em;
	ComponentMapper<MaubinhPosition> pm;

	public MaubinhPositionTweeningSystem() {
		super(Filter.allComponents(MaubinhPosition.class, MaubinhEasing.class));
	}

	@Override
	public void initialize() {
		em = world.getMapper(MaubinhEasing.class);
		pm = world.getMapper(MaubinhPosition.class);
	}

	@Override
	protected void process(Entity e) {

		if (em.has(e) && pm.has(e)) {
			MaubinhPosition position = pm.getSafe(e);
			MaubinhEasing easing = em.getSafe(e);

			// A non-zero change marks the x tween running; 0 leaves x untouched, so a tween with
			// no net movement is skipped.
			if (easing.changes[0] != 0) {
				easing.times[0] += world.getDelta();
				if (easing.times[0] >= easing.delays[0]) {

					// Clamping makes the last step read the curve at its end: delay 0.1, duration
					// 0.4 and a clock of 0.52 are cut to 0.5 and evaluated at 0.4.
					if (easing.times[0] > easing.durations[0] + easing.delays[0]) {
						easing.times[0] = easing.durations[0] + easing.delays[0];
					}

					// Overwrites x outright, so any other change to x while this tween runs is
					// lost on the next frame.
					position.x = tweening(easing.types[0], easing.times[0] - easing.delays[0],
							easing.begins[0], easing.changes[0], easing.durations[0]);

					// Zeroing every field idles the slot while x keeps its final value.
					if (easing.times[0] >= easing.durations[0] + easing.delays[0]) {
						easing.delays[0] = 0;
						easing.times[0] = 0;
						easing.begins[0] = 0;
						easing.changes[0] = 0;
						easing.durations[0] = 0;
					}
				}
			}

			// The y axis repeats the x steps with slot 1, independently of whether x is running.
			if (easing.changes[1] != 0) {

				easing.times[1] += world.getDelta();

				if (easing.times[1] >= easing.delays[1]) {
					if (easing.times[1] > easing.durations[1] + easing.delays[1]) {
						easing.times[1] = easing.durations[1] + easing.delays[1];
					}

					// Like x, y is overwritten every frame while its tween runs.
					position.y = tweening(easing.types[1], easing.times[1] - easing.delays[1],
							easing.begins[1], easing.changes[1], easing.durations[1]);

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
	 * Same dispatch as the scale system: a type with no case here yields 0.
	 */
	private float tweening(MaubinhEasing.Type type, float time, float begin, float change, float duration) {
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
