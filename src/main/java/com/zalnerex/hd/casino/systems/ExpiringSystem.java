/*
 * Counts down each Expires entity's delay by the world delta every frame and deletes the entity
 * from the world once it reaches zero or less.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.hd.casino.components.Expires;

public class ExpiringSystem extends EntityProcessingSystem {
	
	ComponentMapper<Expires> em;
	
	public ExpiringSystem() {
		super(Filter.allComponents(Expires.class));
	}
	
	@Override
	public void initialize()  {
		em = world.getMapper(Expires.class);
	}
	
	@Override
	protected void process(Entity e) {
		if (em.has(e)) {
			Expires expires = em.get(e);
			expires.delay -= world.getDelta();
			// A delay already at zero or below removes the entity on its first processed frame.
			if (expires.delay <= 0) {
				e.deleteFromWorld();
			}
		}
	}
}
