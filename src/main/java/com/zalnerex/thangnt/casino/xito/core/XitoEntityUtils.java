/*
 * Restarts a two-axis position tween by writing the X settings into index 0 and the Y settings
 * into index 1 of the entity's XitoEasing arrays.
 */
package com.zalnerex.thangnt.casino.xito.core;

import com.artemis.Entity;
import com.zalnerex.thangnt.casino.xito.components.XitoEasing;

public class XitoEntityUtils {

	/**
	 * Restarts the entity's position easing on both axes; does nothing if the
	 * entity has no easing component.
	 */
	public static void tweeningPosition(Entity e, float beginX, float beginY, float changeX, float changeY,
			float delayX, float delayY, float durationX, float durationY, XitoEasing.Type easingTypeX,
			XitoEasing.Type easingTypeY) {
		XitoEasing easing = e.getComponent(XitoEasing.class);
		if (easing != null) {
			// The arrays must already hold two slots each, as the XitoEntityFactory builders
			// allocate them.
			easing.types[0] = easingTypeX;
			easing.types[1] = easingTypeY;
			// Setting the times to 0 restarts both axes from their beginning, even if an earlier
			// tween was still running.
			easing.times[0] = 0;
			easing.times[1] = 0;
			easing.begins[0] = beginX;
			easing.begins[1] = beginY;
			easing.changes[0] = changeX;
			easing.changes[1] = changeY;
			easing.delays[0] = delayX;
			easing.delays[1] = delayY;
			easing.durations[0] = durationX;
			easing.durations[1] = durationY;
		}

	}

}
