/*
 * Removes every entity carrying XitoExpires once its delay, reduced by the world delta each step,
 * reaches zero.
 */
package com.zalnerex.thangnt.casino.xito.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.thangnt.casino.xito.components.XitoExpires;

public class XitoExpiringSystem extends EntityProcessingSystem {	
	ComponentMapper<XitoExpires> em;
	
	@SuppressWarnings("unchecked")
	public XitoExpiringSystem() {
		super(Filter.allComponents(XitoExpires.class));
	}
	
	@Override
	public void initialize() {
		em = world.getMapper(XitoExpires.class);
	}
	
	protected void process(Entity e) {
		if(!em.has(e)) return;
		XitoExpires t = em.get(e);
		t.delay -= world.getDelta();
		// With delay 1.5 and a delta of 0.5, the entity is deleted on the third step.
		if(t.delay <= 0) e.deleteFromWorld();
	}
}
