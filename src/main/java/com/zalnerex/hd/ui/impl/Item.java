/*
 * Contract for a board element: per-frame update, drawing, visibility, position and size queries,
 * a click flag, a hit test given viewport origin and size, and disposal.
 */
package com.zalnerex.hd.ui.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Item {
	void update(double dt);
	void draw(SpriteBatch batch);
	void setVisible(boolean flag);
	void setX(float x);
	void setY(float y);
	float getX();
	float getY();
	float getWidth();
	float getHeight();
	void setClicked(boolean flag);
	boolean contains(float x, float y, float viewPortX, float viewPortY, 
					 float viewPortWidth, float viewPortHeight);
	void dispose();
}
