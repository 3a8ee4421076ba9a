/*
 * Drives an artemis World with real game systems, and with Recorder, a system that logs each
 * callback as its name plus a marker. The tests check that adds and deletes land on the next
 * process and that deleted ids and pooled components are reused. They also check that passive
 * systems hear inserts and removals but are not run, that checkProcessing skips a whole run, and
 * that an interval system runs once per accumulated interval.
 */
package com.artemis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.artemis.managers.GroupManager;
import com.artemis.systems.EntitySystem;
import com.artemis.systems.IntervalEntitySystem;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.components.Card;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.casino.components.Expires;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.core.EntityFactory;
import com.zalnerex.hd.casino.core.EntityUtils;
import com.zalnerex.hd.casino.systems.ExpiringSystem;
import com.zalnerex.hd.casino.systems.PositionTweeningSystem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorldTest {

	/**
	 * JUnit makes a fresh instance for each test, so the log starts empty every time.
	 */
	List<String> log = new ArrayList<String>();

	class Recorder extends EntitySystem {
		String name;
		boolean processing = true;

		Recorder(String name) {
			// Only entities with a Position are accepted, so an entity without one never reaches a
			// Recorder.
			super(Filter.allComponents(Position.class));
			this.name = name;
		}

		@Override
		protected void inserted(Entity e) {
			log.add(name + "+" + e.id);
		}

		@Override
		protected void removed(Entity e) {
			log.add(name + "-" + e.id);
		}

		@Override
		protected boolean checkProcessing() {
			return processing;
		}

		@Override
		protected void begin() {
			log.add(name + "[");
		}

		@Override
		protected void processEntities(Array<Entity> actives) {
			// Logs the number of active entities, as in a1.
			log.add(name + actives.size);
		}

		@Override
		protected void end() {
			log.add(name + "]");
		}
	}

	@Test
	public void aCardIsTweenedThenExpiresAndItsIdAndComponentsAreReused() {
		World world = new World();
		world.setManager(new GroupManager());
		world.setSystem(new ExpiringSystem());
		world.setSystem(new PositionTweeningSystem());
		world.initialize();
		// With a tween lasting 0.5 seconds, a delta of 0.25 takes two frames to finish it.
		world.setDelta(0.25f);

		Entity card = EntityFactory.createCard(world, 10, 20, 5, false, 0.5f, 1f, Card.Group.DEFAULT);
		EntityUtils.tweeningPosition(card, 10, 20, 90, 0, 0, 0, 0.5f, 0, Easing.Type.Linear, Easing.Type.Linear);
		Position position = card.getComponent(Position.class);
		card.addToWorld();
		world.process();
		// After 0.25 of 0.5 seconds, linear easing is halfway: 10 + 90 / 2 = 55. The next frame
		// reaches 10 + 90 = 100.
		assertEquals(55, position.x, 0.001f);
		world.process();
		assertEquals(100, position.x, 0);
		Easing easing = card.getComponent(Easing.class);
		assertEquals(0, easing.changes[0], 0);
		assertEquals(Easing.Type.Linear, easing.types[0]);
		// Expired on the second frame; the delete lands on the third.
		assertSame(position, world.getMapper(Position.class).get(card));
		world.process();
		assertNull(card.getComponent(Position.class));
		assertNull(card.getComponent(Expires.class));

		// After the delete, both the id and the Position object come back from their pools. The
		// reused Position has been reset to x 0.
		Entity next = world.createEntity();
		assertEquals(card.id, next.id);
		Position reused = world.createComponent(Position.class);
		assertSame(position, reused);
		assertEquals(0, reused.x, 0);
	}

	@Test
	public void addsAndDeletesWaitForProcessAndIdsWaitForRemoved() {
		World world = new World();
		world.setSystem(new Recorder("a"));
		world.setSystem(new Recorder("p"), true);
		world.setSystem(new Recorder("b"));
		world.initialize();

		Entity e = world.createEntity();
		e.addComponent(world.createComponent(Position.class));
		e.addToWorld();
		Entity bare = world.createEntity();
		bare.addToWorld();
		// addToWorld is deferred, so nothing is logged until process.
		assertEquals(0, log.size());
		// Inserts reach every system in registration order before the active systems run. The bare
		// entity has no Position, so each count is 1.
		world.process();
		// Passive systems hear inserted but process() runs only the active ones, in order.
		assertEquals("[a+0, p+0, b+0, a[, a1, a], b[, b1, b]]", log.toString());

		log.clear();
		// The delete is only queued, so f cannot take e's id yet.
		e.deleteFromWorld();
		Entity f = world.createEntity();
		assertNotEquals(e.id, f.id);
		world.process();
		// removed reaches all three systems, then the active counts drop to 0.
		assertEquals("[a-0, p-0, b-0, a[, a0, a], b[, b0, b]]", log.toString());
		// Once the process that removed e has run, its id is free and handed out next.
		assertEquals(e.id, world.createEntity().id);
	}

	@Test
	public void checkProcessingGatesARunAndIntervalsSumTheDelta() {
		World world = new World();
		// setSystem returns the system it was given, so the test can switch it on later.
		Recorder off = world.setSystem(new Recorder("off"));
		off.processing = false;
		final int[] runs = {0};
		// Five frames of 0.25 add up to 1.25 seconds, which holds two full 0.5 intervals, hence
		// two runs.
		world.setSystem(new IntervalEntitySystem(Filter.allComponents(Position.class), 0.5f) {
			@Override
			protected void processEntities(Array<Entity> actives) {
				runs[0]++;
			}
		});
		world.initialize();
		world.setDelta(0.25f);
		for (int i = 0; i < 5; i++) world.process();
		// With checkProcessing false, not even begin and end are logged.
		assertEquals(0, log.size());
		assertEquals(2, runs[0]);
		off.processing = true;
		// Calling process on the system directly still goes through checkProcessing, begin,
		// processEntities and end. There are no entities, so the count is 0.
		off.process();
		assertEquals("[off[, off0, off]]", log.toString());
	}
}
