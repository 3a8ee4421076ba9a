/*
 * Contract for passing events between systems: senders post events, and receivers gather those of
 * one type into a caller-supplied array.
 */
package com.artemis.systems.event;

import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public interface EventDeliverySystem extends Disposable {

	public void initialize();
	
	public void update();

	public void postEvent(EntitySystem sender, SystemEvent event);
	public <T extends SystemEvent> void getEvents(EntitySystem receiver, Class<T> eventType, Array<T> result);
}
