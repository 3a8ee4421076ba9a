/*
 * Artemis component holding parallel per-axis tween arrays, where index 0 is X and index 1 is Y,
 * as XitoEntityUtils.tweeningPosition fills them. The arrays start null. The factory allocates
 * each at length 2, and reset nulls them again.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;

public class XitoEasing implements Component {

	public Type[] types;

	public float[] times;
	public float[] delays;
	public float[] begins;
	public float[] changes;
	public float[] durations;

	@Override
	public void reset() {
		this.types = null;
		this.times = null;
		this.delays = null;
		this.begins = null;
		this.changes = null;
		this.durations = null;
	}

	public enum Type {
		EaseInQuad, EaseOutQuad, EaseInOutQuad, EaseInCubic, EaseOutCubic, EaseInOutCubic, EaseInQuart, EaseOutQuart, EaseInOutQuart, EaseOutBack, EaseInElastic, EaseOutElastic, EaseInOutElastic, Linear
	}

}
