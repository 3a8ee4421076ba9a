/*
 * Sets up the tweens that animate an entity by writing one slot of its Easing component per
 * tweened value: slots 0 and 1 carry x and y, and slot 2 carries a single extra value. Each setter
 * also zeroes that slot's elapsed time, so a call restarts the tween. The entity must already
 * carry an Easing component large enough for the slot; EntityFactory sizes it to two or three
 * slots, and its sprites have none.
 */
package com.zalnerex.hd.casino.core;

import com.artemis.Entity;
import com.zalnerex.hd.casino.components.Easing;

public class EntityUtils {
	
	/**
	 * animation the position
	 */
	public static void tweeningPosition(Entity e, float beginx, float beginy, float changex, float changey, float delayx, float delayy, float durationx, float durationy, Easing.Type typex, Easing.Type typey) {
		// Writes slots 0 and 1 only, so it works on every EntityFactory entity that has Easing,
		// including the two-slot users and lights. Zeroing times restarts both axes even if a
		// tween was mid-way.
		Easing easing = e.getComponent(Easing.class);
		easing.types[0] = typex;
		easing.types[1] = typey;
		easing.times[0] = 0;
		easing.times[1] = 0;
		easing.begins[0] = beginx;
		easing.begins[1] = beginy;
		easing.changes[0] = changex;
		easing.changes[1] = changey;
		easing.delays[0] = delayx;
		easing.delays[1] = delayy;
		easing.durations[0] = durationx;
		easing.durations[1] = durationy;
	}
	
	/**
	 * animation the card
	 */
	public static void tweeningCard(Entity e, float begin, float change, float delay, float duration, Easing.Type type) {
		// Writes slot 2, so the entity needs a three-slot Easing; on a user or light entity this
		// throws ArrayIndexOutOfBoundsException.
		Easing easing = e.getComponent(Easing.class);
		easing.types[2] = type;
		easing.times[2] = 0;
		easing.begins[2] = begin;
		easing.changes[2] = change;
		easing.delays[2] = delay;
		easing.durations[2] = duration;
	}
	
	/**
	 * animation the animation scale
	 */
	public static void tweeningAnimation(Entity e, float begin, float change, float delay, float duration, Easing.Type type) {
		// Same body as tweeningCard; both target slot 2, so on one entity the later call replaces
		// the earlier tween.
		Easing easing = e.getComponent(Easing.class);
		easing.types[2] = type;
		easing.times[2] = 0;
		easing.begins[2] = begin;
		easing.changes[2] = change;
		easing.delays[2] = delay;
		easing.durations[2] = duration;
	}
	
	/**
	 * Also identical to tweeningCard and writes the same slot 2, with the same three-slot
	 * requirement.
	 */
	public static void tweeningNumbers(Entity e, float begin, float change, float delay, float duration, Easing.Type type) {
		Easing easing = e.getComponent(Easing.class);
		easing.types[2] = type;
		easing.times[2] = 0;
		easing.begins[2] = begin;
		easing.changes[2] = change;
		easing.delays[2] = delay;
		easing.durations[2] = duration;
	}
	
}
