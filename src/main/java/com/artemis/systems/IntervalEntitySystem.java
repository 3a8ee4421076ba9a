/*
 * Only checkProcessing is overridden, so begin, processEntities and end run unchanged on the
 * frames it lets through.
 */
package com.artemis.systems;

import com.artemis.Filter;

/**
 * Runs once each time the summed world delta passes another interval.
 */
public abstract class IntervalEntitySystem extends EntitySystem {

	private float acc;
	private float interval;

	public IntervalEntitySystem(Filter filter, float interval) {
		super(filter);
		this.interval = interval;
	}

	@Override
	protected boolean checkProcessing() {
		acc += world.getDelta();
		if (acc >= interval) {
			// Subtracting keeps the remainder. With an interval of 1 and a delta of 0.6 every
			// frame, it runs at totals 1.2 and 2.4, carrying 0.2, then 0.4. It runs at most once
			// per call, so a delta of three intervals leaves two in acc.
			acc -= interval;
			return true;
		}
		return false;
	}
}
