/*
 * The final public draw first calls controller.update(), stores the returned int for getZOrder,
 * then calls the subclass's protected draw.
 */
package com.zalnerex.hd.ui.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalnerex.hd.ui.PerspectiveController;

public abstract class PerspectiveObject {

	protected int zOrder;
	
	public final void draw(SpriteBatch batch, PerspectiveController controller) {
		zOrder = controller.update();
		draw(batch);
	}
	
	public final int getZOrder() {
		return zOrder;
	}
	
	protected abstract void draw(SpriteBatch batch);
}
