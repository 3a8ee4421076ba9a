/*
 * Checks two jobs of the tweening and z-index systems. A slot-2 easing on cards, chips, numbers
 * and animations must wait for its delay and then land exactly on its target.
 * ZIndexCardHandlerSystem must order resting cards by position inside group bands and put moving
 * cards above every band. Both tests build one world through start with a 0.25 s delta and read
 * components after each process.
 */
package com.zalnerex.hd.casino.systems;

import static org.junit.Assert.assertEquals;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.zalnerex.hd.casino.components.Animation;
import com.zalnerex.hd.casino.components.Card;
import com.zalnerex.hd.casino.components.Chip;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.casino.components.Number;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.core.EntityFactory;
import com.zalnerex.hd.casino.core.EntityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TweeningAndZIndexTest {

	World world = new World();

	void start(com.artemis.systems.EntitySystem... systems) {
		world.setManager(new GroupManager());
		for (com.artemis.systems.EntitySystem s : systems) world.setSystem(s);
		world.initialize();
		// At 0.25 s per frame, a 0.5 s delay takes two frames and a 0.5 s duration two more.
		world.setDelta(0.25f);
	}

	@Test
	public void slotTwoTweensWaitForTheirDelayThenEndOnTheirTarget() {
		start(new CardTweeningSystem(), new ChipTweeningSystem(), new NumbersTweeningSystem(), new AnimationTweeningSystem());
		Entity card = EntityFactory.createCard(world, 0, 0, 1, false, 0, 1, Card.Group.DEFAULT);
		Entity chip = EntityFactory.createChip(world, 0, 0, 0, "phinh", Chip.Justification.CENTER);
		Entity number = EntityFactory.createNumbers(world, 0, 0, 0, "5", "number", Number.Justification.CENTER);
		Entity animation = EntityFactory.createAnimation(world, 0, 0, "a", 2, Animation.Type.NORMAL, Animation.Layer.ACTOR_1, 1, 0);
		Entity[] all = {card, chip, number, animation};
		for (Entity e : all) {
			EntityUtils.tweeningCard(e, 0, 2, 0.5f, 0.5f, Easing.Type.Linear);
			e.addToWorld();
		}
		float[] seen = new float[4];
		// Expected after each frame: the default 1 while the delay runs, then the start value 0, 1
		// halfway, 2 at the end, and 2 again once finished.
		for (float expected : new float[] {1, 0, 1, 2, 2}) {
			world.process();
			seen[0] = card.getComponent(Card.class).scale;
			seen[1] = chip.getComponent(Chip.class).alpha;
			seen[2] = number.getComponent(Number.class).alpha;
			seen[3] = animation.getComponent(Animation.class).scale;
			// All four tweened fields are compared with zero tolerance, so they must hit each
			// value exactly.
			for (float v : seen) assertEquals(expected, v, 0);
		}
		for (Entity e : all) {
			Easing easing = e.getComponent(Easing.class);
			// A finished slot has change, time, delay and duration all back at zero; its type
			// stays Linear.
			assertEquals(0, easing.changes[2] + easing.times[2] + easing.delays[2] + easing.durations[2], 0);
			assertEquals(Easing.Type.Linear, easing.types[2]);
		}
	}

	Entity card(float x, float y, Card.Group group) {
		Entity e = EntityFactory.createCard(world, x, y, 1, false, 0, 1, group);
		e.addToWorld();
		return e;
	}

	static float z(Entity e) {
		return e.getComponent(Position.class).z;
	}

	@Test
	public void restingCardsStackInGroupBandsAndMovingOnesAboveThem() {
		start(new PositionTweeningSystem(), new ZIndexCardHandlerSystem());
		// Cards are created out of order so the z values follow position rather than insertion:
		// left at x 10 gets 0, right at x 30 gets 1, and below at y 50 gets 2.
		Entity right = card(30, 0, Card.Group.DEFAULT);
		Entity left = card(10, 0, Card.Group.DEFAULT);
		Entity below = card(0, 50, Card.Group.DEFAULT);
		Entity played = card(0, 0, Card.Group.BAI_DANH);
		Entity meld = card(0, 0, Card.Group.BAI_PHOM);
		Entity eaten = card(0, 0, Card.Group.BAI_AN);
		Entity hand = card(0, 0, Card.Group.BAI_TREN_TAY);
		world.process();
		assertEquals(0, z(left), 0);
		assertEquals(1, z(right), 0);
		assertEquals(2, z(below), 0);
		// Groups take bands 100 apart: BAI_DANH 100, BAI_PHOM 200, BAI_AN 300, BAI_TREN_TAY 400.
		assertEquals(100, z(played), 0);
		assertEquals(200, z(meld), 0);
		assertEquals(300, z(eaten), 0);
		assertEquals(400, z(hand), 0);
		// On the frame after the tween starts, played sits at 500, above every resting band; one
		// frame later the test expects it back at 100.
		EntityUtils.tweeningPosition(played, 0, 0, 100, 100, 0, 0, 0.5f, 0.5f, Easing.Type.Linear, Easing.Type.Linear);
		world.process();
		assertEquals(500, z(played), 0);
		world.process();
		assertEquals(100, z(played), 0);
	}
}
