/*
 * Runs process once per entity in each filtered batch, in array order; subclasses supply only
 * process, since the loop is final.
 */
package com.artemis.systems;

import com.artemis.Entity;
import com.artemis.Filter;
import com.badlogic.gdx.utils.Array;

public abstract class EntityProcessingSystem extends EntitySystem {

	public EntityProcessingSystem(Filter filter) {
		super(filter);
	}

	@Override
	protected final void processEntities(Array<Entity> entities) {
		for (int i = 0, s = entities.size; s > i; i++)
			process(entities.get(i));
	}

	protected abstract void process(Entity e);
}
