/*
 * Matches an entity only when it has a non-null component of every listed class. An empty list
 * matches every entity, because the loop never runs.
 */
package com.artemis;

/**
 * Which entities a system is interested in: those having every listed component type.
 */
public class Filter {

	private Class<? extends Component>[] types;

	private Filter(Class<? extends Component>[] types) {
		this.types = types;
	}

	public static Filter allComponents(Class<? extends Component>... types) {
		return new Filter(types);
	}

	public boolean matches(Entity e) {
		for (Class<? extends Component> type : types) {
			if (e.getComponent(type) == null) {
				return false;
			}
		}
		return true;
	}
}
