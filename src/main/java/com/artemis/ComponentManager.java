/*
 * Maps each component class to an array indexed by entity id. Writes pad the array with nulls up
 * to the entity's id, and reads past the end give null. deleted() clears the entity's slot in
 * every array it reaches.
 */
package com.artemis;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;

/**
 * One array per component type for the world's lifetime, indexed by entity id and grown in place,
 * so the arrays that ComponentMappers hold stay current.
 */
public class ComponentManager {

	private ObjectMap<Class<?>, Array<Component>> componentsByType = new ObjectMap<Class<?>, Array<Component>>();

	@SuppressWarnings("unchecked")
	public <T extends Component> Array<T> getComponents(Class<T> type) {
		return (Array<T>) components(type);
	}

	/**
	 * Creates and registers an empty array the first time a type is asked for, so even a plain
	 * read of an unseen type adds its array to the map.
	 */
	private Array<Component> components(Class<?> type) {
		Array<Component> components = componentsByType.get(type);
		if (components == null) {
			components = new Array<Component>();
			componentsByType.put(type, components);
		}
		return components;
	}

	/**
	 * The key is the component's runtime class, so a subclass instance is filed under the subclass
	 * and is not found by asking for its parent type.
	 */
	void addComponent(Entity e, Component component) {
		Array<Component> components = components(component.getClass());
		// Pads with nulls so set() has a slot: an entity with id 5 and an empty array gives six
		// entries, indices 0 to 5, five of them null.
		while (components.size <= e.id) {
			components.add(null);
		}
		components.set(e.id, component);
	}

	<T extends Component> T getComponent(Entity e, Class<T> type) {
		Array<T> components = getComponents(type);
		return e.id < components.size ? components.get(e.id) : null;
	}

	/**
	 * Frees every component of the entity to its pool, which resets it.
	 */
	void deleted(Entity e) {
		for (Array<Component> components : componentsByType.values()) {
			if (e.id < components.size && components.get(e.id) != null) {
				Pools.free(components.get(e.id));
				components.set(e.id, null);
			}
		}
	}
}
