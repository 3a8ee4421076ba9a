/*
 * Deletes each entity carrying an expiry component once its delay, reduced by the frame time every
 * frame, reaches zero or below.
 */
package com.zalnerex.thangnt.casino.maubinh.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhExpires;

public class MaubinhExpiringSystem extends EntityProcessingSystem {
	ComponentMapper<MaubinhExpires> em;

	@SuppressWarnings("unchecked")
	public MaubinhExpiringSystem() {
		super(Filter.allComponents(MaubinhExpires.class));
	}

	@Override
	public void initialize() {
		em = world.getMapper(MaubinhExpires.class);
	}

	@Override
	protected void process(Entity e) {
		if (em.has(e)) {
			MaubinhExpires expires = em.get(e);
			expires.delay -= world.getDelta();
			// Example: a delay of 0.05 with 0.02-second frames is deleted on the third frame.
			if (expires.delay <= 0) {
				e.deleteFromWorld();
			}
		}
	}
}
