/*
 * Eases the scale of entities that have both Animation and Easing, using slot 2 of the Easing
 * component's parallel arrays (type, begin, change, duration, delay and elapsed time). Each frame
 * the slot's clock advances by world delta. Once the delay has passed, twenning maps the clamped
 * time through the chosen curve and writes the result to Animation.scale. When the clock reaches
 * delay plus duration, the slot is zeroed, which stops further updates until new values are set.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.casino.components.Animation;
import com.zalnerex.hd.casino.components.Easing;

public class AnimationTweeningSystem extends EntityProcessingSystem {

	ComponentMapper<Animation> animationMapper;
	ComponentMapper<Easing> easingMapper;

	@SuppressWarnings("unchecked")
	public AnimationTweeningSystem() {
		super(Filter.allComponents(Animation.class, Easing.class));
	}

	@Override
	public void initialize() {
		animationMapper = world.getMapper(Animation.class);
		easingMapper = world.getMapper(Easing.class);
	}

	@Override
	protected void process(Entity e) {
		if (easingMapper.has(e) && animationMapper.has(e)) {
			Animation animation = animationMapper.get(e);
			Easing easing = easingMapper.get(e);
			
			// Slot 2 of the easing arrays drives the scale
			if (easing.changes[2] != 0) {
				easing.times[2] += world.getDelta();
				
				// The clock also counts the delay, so the curve is given times minus delays.
				if (easing.times[2] >= easing.delays[2]) {
					// Clamping makes the last call land exactly at the curve's end: with delay
					// 0.5, duration 1 and a clock of 1.7, the clock becomes 1.5 and the curve gets
					// time 1.0.
					if (easing.times[2] > easing.durations[2] + easing.delays[2]) {
						easing.times[2] = easing.durations[2] + easing.delays[2];
					}
					
					animation.scale = twenning(easing.types[2], easing.times[2] - easing.delays[2], easing.begins[2] , easing.changes[2], easing.durations[2]);
					
					// The reset comes after the final value is written, so scale keeps the end
					// value of the curve.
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
	 * Dispatches to the matching easing function of the utils Animation class with (time, begin,
	 * change, duration); any type without a case here yields 0.
	 */
	private float twenning(Easing.Type type, float time, float begin, float change, float duration) {
		float result = 0.0f;
		switch (type) {
			case EaseInQuad:
				result = com.zalnerex.hd.utils.Animation.easeInQuad(time, begin, change, duration);
				break;
				
			case EaseOutQuad:
				result = com.zalnerex.hd.utils.Animation.easeOutQuad(time, begin, change, duration);
				break;
				
			case EaseInOutQuad:
				result = com.zalnerex.hd.utils.Animation.easeInOutQuad(time, begin, change, duration);
				break;

			case EaseInCubic:
				result = com.zalnerex.hd.utils.Animation.easeInCubic(time, begin, change, duration);
				break;
				
			case EaseOutCubic:
				result = com.zalnerex.hd.utils.Animation.easeOutCubic(time, begin, change, duration);
				break;
			
			case EaseInOutCubic:
				result = com.zalnerex.hd.utils.Animation.easeInOutCubic(time, begin, change, duration);
				break;
				
			case EaseInQuart:
				result = com.zalnerex.hd.utils.Animation.easeInQuart(time, begin, change, duration);
				break;
				
			case EaseOutQuart:
				result = com.zalnerex.hd.utils.Animation.easeOutQuart(time, begin, change, duration);
				break;
			
			case EaseInOutQuart:
				result = com.zalnerex.hd.utils.Animation.easeInOutQuart(time, begin, change, duration);
				break;

			case EaseOutBack:
				result = com.zalnerex.hd.utils.Animation.easeOutBack(time, begin, change, duration);
				break;

			case EaseInElastic:
				result = com.zalnerex.hd.utils.Animation.easeInElastic(time, begin, change, duration);
				break;

			case EaseOutElastic:
				result = com.zalnerex.hd.utils.Animation.easeOutElastic(time, begin, change, duration);
				break;
  
			case EaseInOutElastic:
				result = com.zalnerex.hd.utils.Animation.easeInOutElastic(time, begin, change, duration);
				break;

			case Linear:
				result = com.zalnerex.hd.utils.Animation.easeLinear(time, begin, change, duration);
				break;
				
			default:
				result = 0.0f;
				break;
		}
		return result;
	}
}
