/*
 * Base lifecycle for a game screen, keeping the owning Game in parent; covers loading, resource
 * assignment, rendering, updating, resizing, pausing, resuming and error callbacks.
 */
package com.zalnerex.hd.impl;

public abstract class State {

	protected Game parent = null;
	
	public State(Game game)
	{
		parent = game;
	}
	
	public abstract void load();
	public abstract void unload();
	public abstract void assignResources();
	public abstract void render();
	public abstract void update(float deltaTime);
	public abstract void resize(float x, float y, float width, float height);
	public abstract void resume();
	public abstract void pause();
	public abstract void onErrorDispatched(String msg);
	
	
	
}
