/*
 * Interval-based system that hands each entity of a batch to process in array order; unlike the
 * plain variant, this loop may be overridden.
 */
package com.artemis.systems;

import com.artemis.Entity;
import com.artemis.Filter;
import com.badlogic.gdx.utils.Array;

public abstract class IntervalEntityProcessingSystem extends IntervalEntitySystem {

	public IntervalEntityProcessingSystem(Filter filter, float interval) {
		super(filter, interval);
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		for (int i = 0, s = entities.size; s > i; i++)
			process(entities.get(i));
	}

	protected abstract void process(Entity e);
}
