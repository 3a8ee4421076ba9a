/*
 * Runs an Artemis World with only ExpiringSystem and checks that number and chip entities made by
 * EntityFactory lose their components once their delay has passed. A chip made with a negative
 * delay keeps them.
 */
package com.zalnerex.hd.casino.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.zalnerex.hd.casino.components.Chip;
import com.zalnerex.hd.casino.components.Number;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.systems.ExpiringSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityFactoryTest {

	@Test
	public void numbersAndChipsExpireAfterAPositiveDelayLikeCards() {
		World world = new World();
		// The manager and the system must be set before initialize().
		world.setManager(new GroupManager());
		world.setSystem(new ExpiringSystem());
		world.initialize();
		// Each process() advances 0.25 s. With a 0.5 s delay, one process leaves 0.25 s, so
		// Position is still there; after three, 0.75 s has passed and it is gone.
		world.setDelta(0.25f);
		Entity number = EntityFactory.createNumbers(world, 0, 0, 0.5f, "12", "number", Number.Justification.CENTER);
		Entity chip = EntityFactory.createChip(world, 0, 0, 0.5f, "phinh", Chip.Justification.CENTER);
		// A delay of -1 never expires.
		Entity lasting = EntityFactory.createChip(world, 0, 0, -1f, "phinh", Chip.Justification.CENTER);
		number.addToWorld();
		chip.addToWorld();
		lasting.addToWorld();
		world.process();
		assertNotNull(number.getComponent(Position.class));
		world.process();
		world.process();
		assertNull(number.getComponent(Position.class));
		assertNull(chip.getComponent(Position.class));
		assertNotNull(lasting.getComponent(Position.class));
	}
}
