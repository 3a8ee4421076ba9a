/*
 * Drives TouchedCardHandlerSystem and DragCardHandlerSystem with raw touch events and checks where
 * the cards end up. deal builds a world with a PositionTweeningSystem and the handler, lays out
 * the cards and runs frames so the tweens settle. tap and dragFirstPastSecond feed the handler's
 * InputProcessor and then run frames again. The shared observer records the value of the first
 * notified entity, so a test can tell which lifts came from taps. deal must run before anything
 * else touches world, because it is what initializes it.
 */
package com.zalnerex.hd.casino.systems;

import static org.junit.Assert.assertEquals;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.zalnerex.hd.casino.components.Card;
import com.zalnerex.hd.casino.components.Dimension;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.core.EntityFactory;
import com.zalnerex.hd.casino.utils.SystemObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardHandlersTest {

	/**
	 * One world per test instance; aLoneCardStaysWhereItWasDealt replaces it before a second deal,
	 * since deal sets systems and initializes again.
	 */
	World world = new World();
	List<Integer> heard = new ArrayList<Integer>();

	/** A camera whose world coordinates are the screen's. */
	public static Camera screen() {
		return new Camera() {
			@Override
			public void update() {
			}

			@Override
			public void update(boolean updateFrustum) {
			}

			@Override
			public Vector3 unproject(Vector3 v, float x, float y, float w, float h) {
				// Returning the vector untouched makes touch x and y the world coordinates, and
				// the empty update methods leave the matrices alone.
				return v;
			}
		};
	}

	/** Cards 40 wide and 100 high, side by side from x 100 on the row y 300. */
	Entity[] deal(EntitySystem handler, int... values) {
		world.setManager(new GroupManager());
		world.setSystem(new PositionTweeningSystem());
		world.setSystem(handler);
		world.initialize();
		// Each process advances 0.1 s, so frames() covers 0.4 s; the assertions expect tweens to
		// have reached their targets by then.
		world.setDelta(0.1f);
		Entity[] cards = new Entity[values.length];
		for (int i = 0; i < values.length; i++) {
			// Card i spans x 100+40i to 140+40i, so three cards cover 100-140, 140-180 and
			// 180-220; a tap at x 150 hits the second card and one at x 190 hits the third.
			cards[i] = EntityFactory.createCard(world, 100 + 40 * i, 300, values[i], true, 0, 1, Card.Group.BAI_TREN_TAY);
			cards[i].getComponent(Dimension.class).width = 40;
			cards[i].getComponent(Dimension.class).height = 100;
			cards[i].addToWorld();
		}
		frames();
		return cards;
	}

	void frames() {
		// Four process calls per step, which is what every position assertion in this class waits
		// for.
		for (int i = 0; i < 4; i++) world.process();
	}

	void tap(InputProcessor in, int x, int y) {
		in.touchDown(x, y, 0, 0);
		in.touchUp(x, y, 0, 0);
		frames();
	}

	/** Picks up at x 120, crosses the next card, and lets go. */
	void dragFirstPastSecond(InputProcessor in) {
		// The finger moves 15 px from the pickup point, then on to x 190, past the second card's
		// right edge at 180. Each move is followed by a process call before release.
		in.touchDown(120, 350, 0, 0);
		in.touchDragged(135, 350, 0);
		world.process();
		in.touchDragged(190, 350, 0);
		world.process();
		in.touchUp(190, 350, 0, 0);
		frames();
	}

	static float x(Entity e) {
		return e.getComponent(Position.class).x;
	}

	static float y(Entity e) {
		return e.getComponent(Position.class).y;
	}

	SystemObserver observer = new SystemObserver() {
		@Override
		public void notify(Entity[] entities) {
			// Only the first entity's value is taken, so heard gets one entry per notification.
			heard.add(entities[0].getComponent(Card.class).value);
		}
	};

	@Test
	public void touchedCardsLiftByAFifthAndOneAtATimeInSingleChoice() {
		TouchedCardHandlerSystem touched = new TouchedCardHandlerSystem(screen(), new Rectangle());
		Entity[] c = deal(touched, 5, 6, 7);
		touched.registerClickedObserver(observer);
		tap(touched, 150, 350);
		// Lift by a fifth of the 100 height: y goes from 300 to 300 - 20 = 280.
		assertEquals(280, y(c[1]), 0.001f);
		// In single choice, lifting card 0 drops the earlier lifted card 1 back to 300.
		tap(touched, 110, 350);
		assertEquals(300, y(c[1]), 0.001f);
		assertEquals(Arrays.asList(5), touched.getSelectedCards());
		touched.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
		tap(touched, 190, 350);
		assertEquals(Arrays.asList(5, 7), touched.getSelectedCards());
		// y 290 is above the resting row top at 300 but inside lifted card 0 (280 to 380), so this
		// tap reaches only that card and lowers it.
		tap(touched, 110, 290);
		assertEquals(Arrays.asList(7), touched.getSelectedCards());
		// Only lifts by a tap are heard; a queued select cancels a queued unselect and back.
		assertEquals(Arrays.asList(6, 5, 7), heard);
		// These calls take effect on the next frames: 6 is selected then unselected, which cancels
		// out, 7 is unselected and 5 is selected. That leaves only card 5 lifted to 280, and no
		// new notification.
		touched.selectCards(Arrays.asList(6));
		touched.unselectCards(Arrays.asList(6, 7));
		touched.selectCards(Arrays.asList(5));
		frames();
		assertEquals(Arrays.asList(5), touched.getSelectedCards());
		assertEquals(280, y(c[0]), 0.001f);
		assertEquals(Arrays.asList(6, 5, 7), heard);
	}

	@Test
	public void aTouchedCardDraggedPastItsNeighbourTakesItsSlot() {
		TouchedCardHandlerSystem touched = new TouchedCardHandlerSystem(screen(), new Rectangle());
		Entity[] c = deal(touched, 5, 6, 7);
		dragFirstPastSecond(touched);
		// After the drag, card 0 takes card 1's slot at x 140 on row 300 and card 1 shifts to 100;
		// card 0 ends with the higher z, 601 against 600.
		assertEquals(140, x(c[0]), 0.001f);
		assertEquals(300, y(c[0]), 0.001f);
		assertEquals(100, x(c[1]), 0.001f);
		assertEquals(600, c[1].getComponent(Position.class).z, 0);
		assertEquals(601, c[0].getComponent(Position.class).z, 0);
	}

	@Test
	public void draggedCardsLiftByAQuarterAndSettleInTheirNewSlot() {
		DragCardHandlerSystem drag = new DragCardHandlerSystem(screen(), new Rectangle());
		Entity[] c = deal(drag, 5, 6, 7);
		drag.registerClickedObserver(observer);
		tap(drag, 150, 350);
		tap(drag, 110, 350);
		assertEquals(300, y(c[1]), 0.001f);
		// The drag handler lifts by a quarter: 300 - 100/4 = 275.
		assertEquals(275, y(c[0]), 0.001f);
		assertEquals(Arrays.asList(5), drag.getSelectedCards());
		// y 290 hits lifted card 0 (275 to 375) and lowers it; heard stays [6, 5] because the
		// lowering is not notified.
		tap(drag, 110, 290);
		assertEquals(Arrays.asList(6, 5), heard);

		dragFirstPastSecond(drag);
		assertEquals(140, x(c[0]), 0.001f);
		assertEquals(300, y(c[0]), 0.001f);
		assertEquals(100, x(c[1]), 0.001f);
		assertEquals(601, c[0].getComponent(Position.class).z, 0);
	}

	@Test
	public void aLoneCardStaysWhereItWasDealt() {
		// A single card has no neighbour to change places with, so both handlers leave it at x 100
		// after frames.
		Entity lone = deal(new DragCardHandlerSystem(screen(), new Rectangle()), 5)[0];
		assertEquals(100, x(lone), 0.001f);
		// A fresh world, because deal calls setSystem and initialize again.
		world = new World();
		lone = deal(new TouchedCardHandlerSystem(screen(), new Rectangle()), 5)[0];
		assertEquals(100, x(lone), 0.001f);
		assertEquals(300, y(lone), 0.001f);
	}
}
