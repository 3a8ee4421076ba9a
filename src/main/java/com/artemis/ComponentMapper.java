/*
 * Reads one component type per entity by indexing the manager's array with the entity id.
 */
package com.artemis;

import com.badlogic.gdx.utils.Array;

public class ComponentMapper<A extends Component> {

	private Array<A> components;

	public ComponentMapper(Class<A> type, World world) {
		components = world.getComponentManager().getComponents(type);
	}

	public A get(Entity e) {
		return components.get(e.id);
	}

	public A getSafe(Entity e) {
		// Ids past the array end give null instead of an exception.
		return e.id < components.size ? components.get(e.id) : null;
	}

	public boolean has(Entity e) {
		return getSafe(e) != null;
	}
}
