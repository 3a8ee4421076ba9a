/*
 * A clipped horizontal carousel of panes. On the first act() after setPanes(), the panes are laid
 * side by side. While a finger drags, every pane moves with it. On release, the listener may step
 * the centre index by one and sets a velocity, and act() then slides the panes over duration
 * seconds until the centre pane's middle meets the group's middle. draw() clips the children to
 * the group's bounds with scissors and sets the rectangle the listener hit-tests against.
 */
package com.zalnerex.hd.casino.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public class FlipPane extends WidgetGroup {

	/**
	 * This rectangle is filled in draw(), so before the first draw it is empty and every touch is
	 * rejected.
	 */
	private Rectangle viewBound = new Rectangle();
	private Rectangle scissorBound = new Rectangle();
	private Actor[] panes;
	private float totalDeltaX;
	private float deltaX;
	private boolean dragging = false;
	private boolean initPositionOfPanes = false;
	private Vector2 lastCoordinates = new Vector2();
	private float velocityX;
	private float duration = 0.2f;
	private float time;
	private int center;

	public FlipPane(Actor[] panes) {
		super();

		setPanes(panes);

		addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true claims the touch, so this listener also gets the drag and up
				// events.
				if (viewBound.contains(x, y)) {
					lastCoordinates.set(x, y);
					return true;
				}
				return false;
			};

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				Actor[] panes = FlipPane.this.panes;
				if (panes != null) {
					// The drag must reach 20% of the group's height: with height 300, that is 60
					// px. A leftward (negative) drag moves to the next pane, and the index is
					// clamped at both ends.
					if (Math.abs(totalDeltaX) >= 0.2 * getHeight()) {
						if (totalDeltaX < 0) {
							center = (center + 1 < panes.length) ? center + 1
									: center;
						} else {
							center = (center - 1 >= 0) ? center - 1 : center;
						}
					}

					// The distance from the centre pane's middle to the view's middle, turned into
					// a speed that covers it in duration seconds.
					float delta = panes[center].getX()
							+ panes[center].getWidth() / 2 - getWidth() / 2;
					velocityX = delta / duration;
				}
				totalDeltaX = 0;
				dragging = false;
			};

			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if (viewBound.contains(x, y)) {
					dragging = true;
					deltaX = x - lastCoordinates.x;
					totalDeltaX += deltaX;

					lastCoordinates.x = x;
					lastCoordinates.y = y;
				}
			};
		});
	}

	public FlipPane() {
		this(null);
	}

	/**
	 * A null array is ignored and the old panes are kept; otherwise the centre resets to 0 and
	 * layout is redone on the next act().
	 */
	public void setPanes(Actor[] panes) {
		if (panes != null) {
			this.panes = panes;
			initPositionOfPanes = false;
			center = 0;
			clearChildren();
			for (int i = 0; i < this.panes.length; i++) {
				addActor(this.panes[i]);
			}
		}
	}

	/**
	 * The value is not range-checked. It shapes the first layout only if it is set after
	 * setPanes() and before the next act().
	 */
	public void setFocusPane(int position) {
		center = position;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		if (panes != null) {
			// first time layout the panes
			if (!initPositionOfPanes) {
				initPositionOfPanes = true;
				// Example: a group 800 wide with 800-wide panes and centre 1 gives x = -400, so
				// pane 0 sits at -800 and pane 1 at 0, filling the view. Each later pane starts
				// where an equal-width previous pane ends.
				float offset = getWidth() * center;
				float x = getWidth() / 2 - offset;
				float y = getHeight() / 2;

				for (int i = 0; i < panes.length; i++) {
					float d = (i - 1 >= 0) ? panes[i - 1].getWidth() : 0;
					float offX = (i - 1 >= 0) ? panes[i - 1].getX()
							+ panes[i - 1].getWidth() / 2 : x;

					panes[i].setX(offX + d - panes[i].getWidth() / 2);
					panes[i].setY(y - panes[i].getHeight() / 2);

				}
			}
			if (dragging) {
				for (int i = 0; i < panes.length; i++) {
					panes[i].setX(panes[i].getX() + deltaX);
				}
				deltaX = 0;
			} else if (velocityX != 0) {
				float d = 0;
				time += delta;
				if (time > duration) {
					d = panes[center].getX() + panes[center].getWidth() / 2
							- getWidth() / 2;
					velocityX = 0;
					time = 0;
				} else {
					d = velocityX * delta;
				}

				for (int i = 0; i < panes.length; i++) {
					panes[i].setX(panes[i].getX() - d);
				}
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (panes != null) {
			validate();
			// The transform is applied before the scissor is computed, so the clip follows the
			// group's position; children are drawn only when the clip area is non-empty.
			applyTransform(batch, computeTransform());
			
			viewBound.set(0, 0, getWidth(), getHeight());
			getStage().calculateScissors(viewBound, scissorBound);
			
			if (ScissorStack.pushScissors(scissorBound)) {
				drawChildren(batch, parentAlpha);
				ScissorStack.popScissors();
			}
			resetTransform(batch);
		}
	}

}
