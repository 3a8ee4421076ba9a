/*
 * Only layout is changed. After the base class lays out, any change in the maximum scroll is added
 * to the current scroll, so the distance from the maximum end stays the same.
 */
package com.zalnerex.hd.casino.objects;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * scene2d's ScrollPane for the y-down stage, where the widget's top is its highest scroll amount:
 * it opens on the top of its content, stays as far from the top as it was when the content grows
 * or shrinks, and is dragged the way the finger moves.
 */
public class ScrollPane extends com.badlogic.gdx.scenes.scene2d.ui.ScrollPane {

	private float lastMaxY;

	public ScrollPane(Actor widget) {
		super(widget);
	}

	@Override
	public void layout() {
		super.layout();
		if (getMaxY() != lastMaxY) {
			// For example, at scroll 300 with max 500, growing content that makes max 700 moves
			// the scroll to 500, still 200 short of the max. On the first layout lastMaxY is 0, so
			// the scroll jumps by the whole max.
			setScrollY(getScrollY() + getMaxY() - lastMaxY);
			// The shown position jumps to the new scroll instead of easing toward it.
			updateVisualScroll();
			lastMaxY = getMaxY();
		}
	}
}
