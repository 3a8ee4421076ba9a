/*
 * Pooled event base: instances come from and go back to the libGDX Pools by type, and the final
 * reset clears shared fields before subclass cleanup.
 */
package com.artemis.systems.event;

import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;


public abstract class SystemEvent implements Pool.Poolable {
	public int eventId;
	public EntitySystem sender;
	public boolean handled = false;	
	
	public final void reset() {
		eventId = -1;
		sender = null;
		handled = false;		
		resetForPooling();
	}

	protected abstract void resetForPooling();

	public static <T extends SystemEvent> T createEvent(Class<T> type) {
		return Pools.obtain(type);
	}
	
	public static void free(SystemEvent event) {
		Pools.free(event);
	}
	
	public static void free(Array<SystemEvent> events) {
		Pools.freeAll(events);
	}

	
	/**
	 * Equality and hash use only eventId, so distinct events with the same id, like two reset ones
	 * at -1, compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null 
			&& (obj instanceof SystemEvent) 
			&& (this.eventId == ((SystemEvent)obj).eventId); 	
	}
	
	@Override
	public int hashCode() {
		return eventId;
	}
}
