/*
 * An image that draws its nine-patch against the full window viewport, then restores the viewport
 * stored in Casino.viewport, so it can stretch past the game's own viewport area.
 */
package com.zalnerex.hd.casino.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalnerex.hd.casino.core.Casino;

public class StretchImage extends Image {
	
	public StretchImage(NinePatch patch) {
		super(patch);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		super.draw(batch, parentAlpha);
		// The flush renders the batched sprites while the full-window viewport is still set;
		// without it they would be drawn later under the restored viewport.
		batch.flush();
		Gdx.gl.glViewport((int)Casino.viewport.x, (int)Casino.viewport.y, (int)Casino.viewport.width, (int)Casino.viewport.height);
	}

}
