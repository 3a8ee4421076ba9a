/*
 * A thin handle that forwards every call to its World. Components go to the world's
 * ComponentManager, and adding or deleting is only queued until the world's next process().
 */
package com.artemis;

/**
 * An id and the world it lives in. Its components sit in the world's per-type arrays at index id.
 */
public class Entity {

	/**
	 * Every per-type array is indexed by this value, so changing it after components are added
	 * detaches the entity from them.
	 */
	public int id;

	private World world;

	Entity(World world, int id) {
		this.world = world;
		this.id = id;
	}

	public void addComponent(Component component) {
		world.getComponentManager().addComponent(this, component);
	}

	/**
	 * Null when the entity has no component of that type.
	 */
	public <T extends Component> T getComponent(Class<T> type) {
		return world.getComponentManager().getComponent(this, type);
	}

	/**
	 * Takes effect at the next World.process().
	 */
	public void addToWorld() {
		world.addEntity(this);
	}

	/**
	 * Takes effect at the next World.process(), so it is safe while a system walks its entities.
	 */
	public void deleteFromWorld() {
		world.deleteEntity(this);
	}
}
