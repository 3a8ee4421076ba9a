/*
 * Keeps, for each group key, the entities filed under it. A group's list is created on its first
 * add and holds each Entity object once. deleted removes the entity from every list, and emptied
 * lists stay in the map.
 */
package com.artemis.managers;

import com.artemis.Entity;
import com.artemis.Manager;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Entities filed under group keys; a deleted entity leaves all its groups.
 */
public class GenericGroupManager<T> extends Manager {

	ObjectMap<T, Array<Entity>> entitiesByGroup = new ObjectMap<T, Array<Entity>>();

	public void add(Entity e, T group) {
		Array<Entity> entities = entitiesByGroup.get(group);
		if (entities == null) {
			entities = new Array<Entity>();
			entitiesByGroup.put(group, entities);
		}
		// Identity comparison, so two distinct Entity objects with the same id would both be kept.
		if (!entities.contains(e, true)) {
			entities.add(e);
		}
	}

	@Override
	protected void deleted(Entity e) {
		for (Array<Entity> entities : entitiesByGroup.values()) {
			entities.removeValue(e, true);
		}
	}
}
