/*
 * Drives the entity lifecycle. createEntity takes an id, while addToWorld and deleteFromWorld only
 * queue. process() first runs every system's check for each queued add, then passes each queued
 * delete to systems, managers and the component store before returning its id, and finally runs
 * the active systems. initialize() only reaches managers and systems set so far, so it belongs
 * after all setManager and setSystem calls.
 */
package com.artemis;

import com.artemis.systems.EntitySystem;
import com.artemis.utils.IdentifierPool;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;

/**
 * Owns entities, their components, managers and systems. Added and deleted entities are queued
 * and applied at the start of the next process(); an id is reused only after the entity that held
 * it has been removed from every system.
 */
public class World {

	private IdentifierPool identifierPool = new IdentifierPool();
	private ComponentManager componentManager = new ComponentManager();

	/**
	 * Lookup is by exact runtime class. A second manager of the same class replaces the map entry,
	 * but both stay in managersBag, and both get initialize and deleted.
	 */
	private ObjectMap<Class<?>, Manager> managers = new ObjectMap<Class<?>, Manager>();
	private Array<Manager> managersBag = new Array<Manager>();
	private Array<EntitySystem> systems = new Array<EntitySystem>();

	private Array<Entity> added = new Array<Entity>();
	/**
	 * deleteEntity queues the same Entity object only once, so its id is checked in once per pass.
	 */
	private Array<Entity> deleted = new Array<Entity>();

	private float delta;

	public void initialize() {
		for (int i = 0; i < managersBag.size; i++) {
			managersBag.get(i).initialize();
		}
		for (int i = 0; i < systems.size; i++) {
			systems.get(i).initialize();
		}
	}

	public <T extends Manager> T setManager(T manager) {
		manager.world = this;
		managers.put(manager.getClass(), manager);
		managersBag.add(manager);
		return manager;
	}

	public <T extends Manager> T getManager(Class<T> type) {
		return type.cast(managers.get(type));
	}

	public <T extends EntitySystem> T setSystem(T system) {
		return setSystem(system, false);
	}

	/**
	 * A passive system still hears inserted and removed, but process() does not run it.
	 */
	public <T extends EntitySystem> T setSystem(T system, boolean passive) {
		system.setWorld(this);
		system.setPassive(passive);
		systems.add(system);
		return system;
	}

	public ComponentManager getComponentManager() {
		return componentManager;
	}

	public <T extends Component> ComponentMapper<T> getMapper(Class<T> type) {
		return new ComponentMapper<T>(type, this);
	}

	public float getDelta() {
		return delta;
	}

	public void setDelta(float delta) {
		this.delta = delta;
	}

	/**
	 * A fresh entity, not yet in the world.
	 */
	public Entity createEntity() {
		return new Entity(this, identifierPool.checkOut());
	}

	/**
	 * A pooled component in its reset state.
	 */
	public <T extends Component> T createComponent(Class<T> type) {
		return Pools.obtain(type);
	}

	void addEntity(Entity e) {
		added.add(e);
	}

	void deleteEntity(Entity e) {
		if (!deleted.contains(e, true)) {
			deleted.add(e);
		}
	}

	/**
	 * Applies the queued adds and deletes, then runs every active system in registration order.
	 */
	public void process() {
		// Adds run before deletes, so an entity added and deleted before the same process() is
		// inserted into its systems and then removed within this call. Filters see the components
		// present now; a component added later is noticed only when the entity is added again.
		for (int i = 0; i < added.size; i++) {
			for (int j = 0; j < systems.size; j++) {
				systems.get(j).check(added.get(i));
			}
		}
		added.clear();

		for (int i = 0; i < deleted.size; i++) {
			Entity e = deleted.get(i);
			for (int j = 0; j < systems.size; j++) {
				systems.get(j).deleted(e);
			}
			for (int j = 0; j < managersBag.size; j++) {
				managersBag.get(j).deleted(e);
			}
			// Systems and managers hear deleted while the components are still in place; only
			// after that are the components freed and the id returned.
			componentManager.deleted(e);
			identifierPool.checkIn(e.id);
		}
		deleted.clear();

		for (int i = 0; i < systems.size; i++) {
			EntitySystem system = systems.get(i);
			// Passive systems were still updated by check and deleted above; only their run is
			// skipped.
			if (!system.isPassive()) {
				system.process();
			}
		}
	}
}
