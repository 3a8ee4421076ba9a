/*
 * Abstract application root that every state reaches through its parent field for shared services:
 * sprite and shader batches, camera, assets, viewport, shape renderer, logger, virtual keyboard
 * and platform resolver; changeState switches to a named state.
 */
package com.zalnerex.hd.impl;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Logger;
import com.zalnerex.hd.input.keyboard.VirtualKeyboard;

public abstract class Game implements ApplicationListener
{
	
	public static int VIRTUAL_WIDTH = 800;
	public static int VIRTUAL_HEIGHT = 480;
	/**
	 * Computed once when the class loads, 800/480 ≈ 1.667; reassigning the width or height later
	 * does not update it.
	 */
	public static float ASPECT_RATIO = (float)VIRTUAL_WIDTH / (float)VIRTUAL_HEIGHT;

	public abstract boolean changeState(String newState);	
	public abstract void setPlatformResolver(PlatformResolver pr);
	public abstract PlatformResolver getPlatformResolver();	
	public abstract VirtualKeyboard getVirtualKeyboard();
	public abstract SpriteBatch getSpriteBatch();
	public abstract SpriteBatch getShaderBatch();
	public abstract Camera getCamera();
	public abstract AssetManager getAssetManager();
	public abstract Rectangle getViewPort();
	public abstract ShapeRenderer getShapeRenderer();	
	public abstract Logger getLogger();
	
}
