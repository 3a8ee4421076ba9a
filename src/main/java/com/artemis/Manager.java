/*
 * Hooks with empty defaults: World sets world in setManager and later calls initialize and
 * deleted.
 */
package com.artemis;

/**
 * Base of the world's managers; the world hands them each deleted entity.
 */
public abstract class Manager {

	protected World world;

	protected void initialize() {
	}

	protected void deleted(Entity e) {
	}
}
