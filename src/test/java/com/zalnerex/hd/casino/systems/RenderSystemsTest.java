/*
 * Checks what each render system draws by running it against a Draws batch and comparing the
 * recorded entries. start gives each test a world with one system and a 0.25 s delta. draw adds
 * one entity, runs a frame, takes and clears the record, then deletes the entity, so each call
 * sees only its own draws. frames samples an animation over seven frames.
 */
package com.zalnerex.hd.casino.systems;

import static org.junit.Assert.assertEquals;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.badlogic.gdx.math.Rectangle;
import com.thesecretpie.shader.ShaderManager;
import com.zalnerex.hd.casino.components.Animation;
import com.zalnerex.hd.casino.components.Chip;
import com.zalnerex.hd.casino.components.Number;
import com.zalnerex.hd.casino.core.EntityFactory;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.impl.TestGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderSystemsTest {

	/**
	 * Draws.start runs at field initialization, before the world or any system that draws exists.
	 */
	Draws batch = Draws.start();
	World world = new World();

	void start(com.artemis.systems.EntitySystem system) {
		world.setManager(new GroupManager());
		world.setSystem(system);
		world.initialize();
		world.setDelta(0.25f);
	}

	String draw(Entity e) {
		e.addToWorld();
		world.process();
		String drawn = batch.drawn.toString();
		batch.drawn.clear();
		// Artemis applies the deletion on the next process, which the chip test runs explicitly
		// before creating another chip.
		e.deleteFromWorld();
		return drawn;
	}

	@Test
	public void numbersAreLaidOutFromTheirDigitGlyphsInGroupsOfThree() {
		NumbersRenderSystem numbers = new NumbersRenderSystem();
		start(numbers);
		numbers.setSpriteBatch(batch);
		numbers.assignResource(Draws.atlas(10, 10, "gold_number#0", "gold_number#1", "gold_number#2", "gold_number#5", "gold_plus"));
		// Right justified at x 500 with 10-wide digits: glyphs go out from the last digit,
		// stepping 10 left from 490. An extra 10 gap follows every three digits (470 to 450), and
		// the plus sign comes last at 430.
		assertEquals("[gold_number#5 490 1.0, gold_number#0 480 1.0, gold_number#0 470 1.0, gold_number#5 450 1.0, gold_number#2 440 1.0, gold_plus 430 1.0]",
				draw(EntityFactory.createNumbers(world, 500, 0, 0, "+25005", "gold_number", Number.Justification.RIGHT)));
		// Left justified at 50: "100" is 30 wide, so the digits, drawn last first, sit at 70, 60
		// and 50.
		assertEquals("[gold_number#0 70 1.0, gold_number#0 60 1.0, gold_number#1 50 1.0]",
				draw(EntityFactory.createNumbers(world, 50, 0, 0, "100", "gold_number", Number.Justification.LEFT)));
		// Centred at 50: the same row shifted 15, half its width, giving 55, 45 and 35.
		assertEquals("[gold_number#0 55 1.0, gold_number#0 45 1.0, gold_number#1 35 1.0]",
				draw(EntityFactory.createNumbers(world, 50, 0, 0, "100", "gold_number", Number.Justification.CENTER)));
	}

	@Test
	public void chipsAreDrawnFromTheirNamedRegionWithTheirAlpha() {
		ChipRenderSystem chips = new ChipRenderSystem();
		start(chips);
		chips.setSpriteBatch(batch);
		chips.assignResource(Draws.atlas(10, 10, "phinh", "phinh_red"));
		Entity chip = EntityFactory.createChip(world, 30, 0, 0, "phinh_red", Chip.Justification.CENTER);
		chip.getComponent(Chip.class).alpha = 0.5f;
		// The chip's 0.5 alpha reaches the batch for its draw; the next assertion expects the
		// batch alpha back at 1 afterwards.
		assertEquals("[phinh_red 30 0.5]", draw(chip));
		assertEquals(1, batch.getColor().a, 0.01f);
		// A deleted chip leaves the draw list, so the next chip given its id is drawn once.
		world.process();
		// Drawn once at 60 with full alpha, after the earlier chip's deletion was applied.
		assertEquals("[phinh 60 1.0]", draw(EntityFactory.createChip(world, 60, 0, 0, "phinh", Chip.Justification.CENTER)));
	}

	@Test
	public void animationFramesFollowTheirType() {
		AnimationRenderSystem animations = new AnimationRenderSystem();
		start(animations);
		animations.setSpriteBatch(batch);
		animations.assignResource(Draws.atlas(10, 10, "spin#0", "spin#1", "spin#2", "spin#3", "star"));
		// With four frames, ping-pong runs up and back, reversed stops on 0, normal stops on 3,
		// and loop-reversed wraps from 0 back to 3.
		assertEquals("[0, 1, 2, 3, 2, 1, 0]", frames(Animation.Type.LOOP_PINGPONG, 4));
		assertEquals("[3, 2, 1, 0, 0, 0, 0]", frames(Animation.Type.REVERSED, 4));
		assertEquals("[0, 1, 2, 3, 3, 3, 3]", frames(Animation.Type.NORMAL, 4));
		assertEquals("[3, 2, 1, 0, 3, 2, 1]", frames(Animation.Type.LOOP_REVERSED, 4));
		// "star" has no index in the atlas, so its entry carries none.
		Entity star = EntityFactory.createAnimation(world, 0, 0, "star", 1, Animation.Type.LOOP_NORMAL, Animation.Layer.ACTOR_1, 0.25f, 0);
		assertEquals("[star 0 1.0]", draw(star));
	}

	@Test
	public void spinningAnimationsDrawTheirFirstFrame() {
		AnimationRotationSystem spins = new AnimationRotationSystem();
		start(spins);
		spins.setSpriteBatch(batch);
		spins.assignResource(Draws.atlas(10, 10, "wheel#0", "wheel#1"));
		// Only frame 0 of the two-frame wheel is drawn on the first process.
		assertEquals("[wheel#0 0 1.0]", draw(EntityFactory.createAnimationRotation(world, 0, 0, "wheel", 2, 0.25f, 0)));
	}

	@Test
	public void aViewersAvatarIsCopiedUntintedAfterAnotherSeatsCountdownBar() {
		// TestGame and FontFactory.load provide the font whose glyphs the batch reads text with.
		new TestGame(0, 0, 800, 480, 800, 480);
		FontFactory.load();
		batch.font = FontFactory.getFont15();
		// A second Draws goes in as the shader batch. Only its copies are checked: the viewer's
		// avatar at a white tint, "1.0 1.0 1.0", after the countdown seat is drawn.
		Draws shader = new Draws();
		UserRenderSystem users = new UserRenderSystem(new ShaderManager(), new Rectangle());
		start(users);
		users.setSpriteBatch(batch, shader);
		users.assignResource(Draws.atlas(75, 90, "avatar_default", "avatar_default_gray", "normal_bound", "avatar_background",
				"particle", "home", "vip"));
		batch.begin();
		Draws.countdownThenViewer(world);
		assertEquals("[1.0 1.0 1.0]", shader.copies.toString());
	}

	/** The frame drawn at each of seven steps of one duration (the first step is at time 0). */
	String frames(Animation.Type type, int n) {
		Entity e = EntityFactory.createAnimation(world, 0, 0, "spin", n, type, Animation.Layer.ACTOR_1, 0.25f, 0);
		// Starting at -0.25 means the first process, adding the 0.25 delta, samples time 0, and
		// each later sample is 0.25 further on.
		e.getComponent(Animation.class).time = -0.25f;
		e.addToWorld();
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			world.process();
			// Characters 5 to 6 of "spin#i 0 1.0" are the single index digit, since indexes stop
			// at 3.
			seen.add(batch.drawn.get(0).substring(5, 6));
			batch.drawn.clear();
		}
		e.deleteFromWorld();
		return seen.toString();
	}
}
