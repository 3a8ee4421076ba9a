/*
 * The world calls check for added entities and deleted for deleted ones; both keep actives in step
 * with the filter and fire the inserted and removed hooks. process() runs begin, processEntities
 * over actives, and end, but only when checkProcessing returns true. Subclasses override those
 * hooks rather than process.
 */
package com.artemis.systems;

import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.World;
import com.badlogic.gdx.utils.Array;

/**
 * Keeps the entities that match its filter. inserted and removed are called when an entity starts
 * or stops matching, also for passive systems, which World.process() does not run.
 */
public abstract class EntitySystem {

	protected World world;

	private Filter filter;
	/**
	 * Kept in insertion order; removeValue shifts later entries down.
	 */
	private Array<Entity> actives = new Array<Entity>();
	private boolean passive;

	public EntitySystem(Filter filter) {
		this.filter = filter;
	}

	public void initialize() {
	}

	protected void inserted(Entity e) {
	}

	protected void removed(Entity e) {
	}

	protected boolean checkProcessing() {
		return true;
	}

	protected void begin() {
	}

	protected void end() {
	}

	protected abstract void processEntities(Array<Entity> actives);

	public void process() {
		if (checkProcessing()) {
			begin();
			processEntities(actives);
			end();
		}
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	public boolean isPassive() {
		return passive;
	}

	/**
	 * Called by the world for an added entity: takes it in or lets it go as the filter says.
	 */
	public void check(Entity e) {
		// Both tests are made, so an entity that is already held but no longer matches is let go
		// here. Adding the entity again after removing a component is how a system drops it.
		boolean contains = actives.contains(e, true);
		boolean interested = filter.matches(e);
		if (interested && !contains) {
			actives.add(e);
			inserted(e);
		} else if (!interested && contains) {
			actives.removeValue(e, true);
			removed(e);
		}
	}

	/**
	 * Called by the world for a deleted entity, before its components are freed.
	 */
	public void deleted(Entity e) {
		// removeValue reports whether the entity was held, so removed fires only for entities this
		// system had taken in.
		if (actives.removeValue(e, true)) {
			removed(e);
		}
	}
}
