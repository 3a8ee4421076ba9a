/*
 * Counts down each PokerExpires delay by the frame delta and deletes the entity from the world
 * once it reaches zero or below.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.zalnerex.thangnt.casino.poker.components.PokerExpires;

public class PokerExpiringSystem extends EntityProcessingSystem {

	ComponentMapper<PokerExpires> em;	
	  
	@SuppressWarnings("unchecked")
	public PokerExpiringSystem() {
		super(Filter.allComponents(PokerExpires.class));		
	}	
		
	@Override
	public void initialize() {
		em = world.getMapper(PokerExpires.class);		
	}

	@Override
	protected void process(Entity e) {
		
		if ( !em.has(e)){
			return;
		}else{
			PokerExpires expires = em.get(e);
			// A delay of 0.1 with deltas of 0.016 stays positive for six frames and deletes the
			// entity on the seventh.
			expires.delay -= world.getDelta();
			if ( expires.delay <= 0 ){
				e.deleteFromWorld();
			}
		}
	}

}
