/*
 * Callback through which an observer receives an array of Artemis entities.
 */
package com.zalnerex.hd.casino.utils;

import com.artemis.Entity;

public interface SystemObserver {
	public void notify(Entity[] entities);
}
