/*
 * Drives Mau Binh card systems in an Artemis world. One is a touch handler that lays thirteen
 * cards in rows of five, five and three and swaps them on taps. Another orders cards in depth by
 * group. The last is the user panel renderer, which draws into recording Draws batches. Each test
 * sets managers and systems, initializes the world, then adds entities and calls process. Card
 * sizes are fixed at 86 by 116 so that positions and hit boxes come out as exact numbers.
 */
package com.zalnerex.thangnt.casino.maubinh.systems;

import static org.junit.Assert.assertEquals;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.thesecretpie.shader.ShaderManager;
import com.zalnerex.hd.casino.core.EntityFactory;
import com.zalnerex.hd.casino.systems.CardHandlersTest;
import com.zalnerex.hd.casino.systems.Draws;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.impl.TestGame;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhCardInfo;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhDimension;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhPosition;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhTouch;
import com.zalnerex.thangnt.casino.maubinh.core.MaubinhEntityFactory;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaubinhCardSystemsTest {

	/**
	 * A fresh world for each test, since JUnit builds a new instance for each test method.
	 */
	World world = new World();
	Entity[] cards = new Entity[13];

	Entity card(int value, float x, MaubinhCardInfo.Group group) {
		Entity e = MaubinhEntityFactory.createCardTouchable(world, x, 0, value, 0, 0, 0.9f, group);
		// The size is set before addToWorld, so systems see it from their first pass.
		e.getComponent(MaubinhDimension.class).width = 86;
		e.getComponent(MaubinhDimension.class).height = 116;
		e.addToWorld();
		return e;
	}

	/**
	 * Two passes follow each touch, and the checks after a tap rely on both.
	 */
	void tap(MaubinhTouchedCardHandlerSystem h, int x, int y) {
		h.touchDown(x, y, 0, Input.Buttons.LEFT);
		world.process();
		world.process();
	}

	MaubinhPosition at(int value) {
		return cards[value].getComponent(MaubinhPosition.class);
	}

	MaubinhTouch.State touch(int value) {
		return cards[value].getComponent(MaubinhTouch.class).state;
	}

	@Test
	public void thirteenCardsFillThreeRowsAndSwapByTaps() {
		// Manager and systems are set before initialize, and cards are added only after it.
		MaubinhTouchedCardHandlerSystem h = new MaubinhTouchedCardHandlerSystem(CardHandlersTest.screen(), new Rectangle());
		world.setManager(new GroupManager());
		world.setSystem(new MaubinhPositionTweeningSystem());
		world.setSystem(h);
		world.initialize();
		world.setDelta(0.1f);
		// Only twelve of the thirteen slots are filled here.
		for (int i = 0; i < 12; i++) cards[i] = card(i, i, MaubinhCardInfo.Group.DEFAULT);
		world.process();
		// A tap on the empty last slot is not kept for the card dealt there later.
		tap(h, 480, 150);
		cards[12] = card(12, 12, MaubinhCardInfo.Group.DEFAULT);
		world.process();
		assertEquals(MaubinhTouch.State.NORMAL, touch(12));
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), h.getListCards());
		// Slots are 77.4 apart, the 86 width at 0.9 scale. Slot 7 is the third of the middle row,
		// at 206.5 + 2 × 77.4 = 361.3. The three-card row starts one slot in, which puts slot 12
		// at 206.5 + 3 × 77.4 = 438.7.
		assertEquals(206.5f, at(0).x, 0.01f);
		assertEquals(320, at(0).y, 0);
		assertEquals(361.3f, at(7).x, 0.01f);
		assertEquals(210, at(7).y, 0);
		assertEquals(438.7f, at(12).x, 0.01f);
		assertEquals(100, at(12).y, 0);
		assertEquals(2012, at(12).z, 0);

		// Setting swap trades the top and middle five-card rows in the list, which moves card 0
		// down to y 210.
		h.swap = true;
		world.process();
		world.process();
		assertEquals(Arrays.asList(5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 10, 11, 12), h.getListCards());
		assertEquals(210, at(0).y, 0);

		// The hit box is the card shrunk to its 0.9 scale: 210.8..288.2 across slot 0.
		tap(h, 209, 380);
		// 209 is left of 210.8, so card 5, now in slot 0, stays unclicked.
		assertEquals(MaubinhTouch.State.NORMAL, touch(5));
		tap(h, 250, 380);
		assertEquals(MaubinhTouch.State.CLICK, touch(5));
		assertEquals(MaubinhCardInfo.State.MARK, cards[5].getComponent(MaubinhCardInfo.class).state);
		// With card 5 marked, this tap lands on card 12's slot and swaps the two cards; both
		// return to normal.
		tap(h, 480, 150);
		world.process();
		assertEquals(Arrays.asList(12, 6, 7, 8, 9, 0, 1, 2, 3, 4, 10, 11, 5), h.getListCards());
		assertEquals(MaubinhTouch.State.NORMAL, touch(5));
		assertEquals(MaubinhTouch.State.NORMAL, touch(12));
		tap(h, 330, 380);
		assertEquals(MaubinhTouch.State.CLICK, touch(6));
		// Tapping a clicked card again clears it.
		tap(h, 330, 380);
		assertEquals(MaubinhTouch.State.NORMAL, touch(6));
	}

	@Test
	public void restingCardsStackInTheirGroupsBand() {
		world.setManager(new GroupManager());
		world.setSystem(new MaubinhZIndexCardHandlerSystem());
		world.initialize();
		MaubinhCardInfo.Group[] groups = MaubinhCardInfo.Group.values();
		for (int i = 0; i < groups.length; i++) cards[i] = card(i, 0, groups[i]);
		cards[6] = card(6, -5, MaubinhCardInfo.Group.TOP);
		world.process();
		// Each group gets a band 1000 apart; card 6, added to TOP at x -5, shares card 5's band
		// and stacks just under it.
		float[] z = {0, 1000, 2000, 3000, 4000, 5001, 5000};
		for (int i = 0; i < z.length; i++) assertEquals(z[i], at(i).z, 0);
	}

	Draws shader;

	/** The user panels, drawn into the returned begun batch and through {@link #shader}. */
	Draws userPanels() {
		// Built for the Gdx stubs and asset files it installs before the fonts load; the instance
		// itself is not kept.
		new TestGame(0, 0, 800, 480, 800, 480);
		FontFactory.load();
		Draws batch = new Draws();
		shader = new Draws();
		// The system is set before the manager and initialize, and resources are assigned only
		// after initialize.
		MaubinhUserRenderSystem users = world.setSystem(new MaubinhUserRenderSystem(new ShaderManager(), new Rectangle()));
		world.setManager(new GroupManager());
		world.initialize();
		users.setSpriteBatch(batch, shader);
		users.assignResource(Draws.atlas(75, 90, "avatar_default", "avatar_default_gray", "normal_bound", "avatar_background",
				"particle", "home"));
		batch.font = FontFactory.getFont15();
		// Returned already begun, so a test can process the world straight away.
		batch.begin();
		return batch;
	}

	@Test
	public void moneyPastAThousandBillionStaysInB() {
		Draws batch = userPanels();
		EntityFactory.createUser(world, 0, 0, "a", "", 1500000000000L, 1, false, null).addToWorld();
		world.process();
		// Money past 10^12 stays in B, like the 1000B case of Utils.checkDisplayMoney.
		assertEquals("[a, 1500B]", batch.texts.toString());
	}

	@Test
	public void aViewersAvatarIsCopiedUntintedAfterAnotherSeatsCountdownBar() {
		userPanels();
		Draws.countdownThenViewer(world);
		assertEquals("[1.0 1.0 1.0]", shader.copies.toString());
	}
}
