/*
 * Holds the observer list shared by the adapters, which subclasses must create; duplicates are
 * allowed, and unregister removes a single occurrence.
 */
package com.zalnerex.hd.input;

import java.util.Vector;

public class InputAdapter 
{

	protected Vector<InputObserver> observers;

	public void register(InputObserver observer)
	{
		observers.add(observer);
	}
	
	public void unregister(InputObserver observer)
	{
		observers.remove(observer);
	}
			
	public void reset()
	{
		observers.clear();
	}
	
}
