package com.zalnerex.hd.casino.objects;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * scene2d's ScrollPane for the y-down stage, where the widget's top is its highest scroll amount:
 * it opens on the top of its content and is dragged the way the finger moves.
 */
public class ScrollPane extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane {

	private boolean placed;

	public ScrollPane(Actor widget) {
		super(widget);
	}

	@Override
	public void layout() {
		super.layout();
		if (!placed) {
			placed = true;
			setScrollY(getMaxY());
			updateVisualScroll();
		}
	}
}
