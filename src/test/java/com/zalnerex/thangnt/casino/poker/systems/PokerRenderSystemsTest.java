/*
 * Tests what the poker render systems draw by running them in an Artemis World against Draws,
 * whose drawn list records every draw in the order made. Each test registers its systems and a
 * GroupManager and then initializes the world. Only after that does it hand each system the batch
 * and an atlas built by Draws. draw() renders one entity in one pass and returns that pass's
 * records as text.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import static org.junit.Assert.assertEquals;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.zalnerex.hd.casino.systems.Draws;
import com.zalnerex.thangnt.casino.poker.components.PokerCardDealing;
import com.zalnerex.thangnt.casino.poker.components.PokerCardInfo;
import com.zalnerex.thangnt.casino.poker.components.PokerCardWin;
import com.zalnerex.thangnt.casino.poker.components.PokerCoinInfo;
import com.zalnerex.thangnt.casino.poker.components.PokerCoinWin;
import com.zalnerex.thangnt.casino.poker.components.PokerDimension;
import com.zalnerex.thangnt.casino.poker.components.PokerNumber;
import com.zalnerex.thangnt.casino.poker.core.PokerEntityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PokerRenderSystemsTest {

	Draws batch = Draws.start();
	World world = new World();

	/**
	 * Artemis applies the add and the delete at the start of a process pass. So the entity is
	 * drawn in this pass and is gone before the next call's pass. Entities added with addToWorld
	 * outside this method stay in the world and are processed in every pass.
	 */
	String draw(Entity e) {
		e.addToWorld();
		world.process();
		String drawn = batch.drawn.toString();
		batch.drawn.clear();
		e.deleteFromWorld();
		return drawn;
	}

	String number(float x, PokerNumber.Justification justification) {
		// Every call draws the text 12500 with the region prefix number at scale 0.5, so only x
		// and the justification change between calls.
		return draw(PokerEntityFactory.createNumbers(world, x, 0, 0, 0, "12500", "number", 0.5f, justification, 0));
	}

	@Test
	public void scaledNumbersEndStartOrCentreOnTheirPoint() {
		PokerNumbersRenderSystem numbers = world.setSystem(new PokerNumbersRenderSystem());
		world.setManager(new GroupManager());
		world.initialize();
		numbers.setSpriteBatch(batch);
		numbers.assignResource(Draws.atlas(10, 10, "number#0", "number#1", "number#2", "number#5"));
		// Glyphs 10 wide at scale 0.5 step by 5, with a 5 gap before the last three digits.
		assertEquals("[number#0 495 1.0, number#0 490 1.0, number#5 485 1.0, number#2 475 1.0, number#1 470 1.0]",
				number(500, PokerNumber.Justification.RIGHT));
		// With left justification the first digit starts at x: 1 at 100 and 2 at 105, the gap puts
		// 5 at 115, and the run ends at 130.
		assertEquals("[number#0 125 1.0, number#0 120 1.0, number#5 115 1.0, number#2 105 1.0, number#1 100 1.0]",
				number(100, PokerNumber.Justification.LEFT));
		// The run is 30 wide (five 5-wide glyphs plus the gap), so centring it on 300 spans 285 to
		// 315.
		assertEquals("[number#0 310 1.0, number#0 305 1.0, number#5 300 1.0, number#2 290 1.0, number#1 285 1.0]",
				number(300, PokerNumber.Justification.CENTER));
	}

	@Test
	public void coinsWithoutARegionAreSkippedAndDealtCardsTakeTheirRegionSize() {
		PokerCoinRenderSystem coins = world.setSystem(new PokerCoinRenderSystem());
		PokerCoinWinRenderSystem wins = world.setSystem(new PokerCoinWinRenderSystem());
		// This system is registered passive, so world.process() never runs its processing. The
		// card still ends up 60 by 80, the size of the regions Draws.atlas makes.
		PokerCardDealingRenderSystem dealt = world.setSystem(new PokerCardDealingRenderSystem(), true);
		world.setManager(new GroupManager());
		world.initialize();
		coins.setSpriteBatch(batch);
		wins.setSpriteBatch(batch);
		coins.assignResource(Draws.atlas(60, 80, "coin#5", "carddealing"));
		wins.assignResource(Draws.atlas(60, 80, "coin#5"));
		dealt.assignResource(Draws.atlas(60, 80, "coin#5", "carddealing"));
		// These two have value 7 and there is no coin#7 region. They stay in the world through the
		// next draw(), so its single entry shows that both were skipped.
		PokerEntityFactory.createCoin(world, 10, 0, 7, 0, 0, PokerCoinInfo.Group.DEFAULT).addToWorld();
		PokerEntityFactory.createCoinWin(world, 20, 0, 7, 0, 0, PokerCoinWin.Group.DEFAULT).addToWorld();
		assertEquals("[coin#5 30 1.0]", draw(PokerEntityFactory.createCoin(world, 30, 0, 5, 0, 0, PokerCoinInfo.Group.DEFAULT)));
		Entity card = PokerEntityFactory.createCardDealing(world, 0, 0, 0, 0, PokerCardDealing.Group.ONE);
		card.addToWorld();
		world.process();
		assertEquals(60, card.getComponent(PokerDimension.class).width, 0);
		assertEquals(80, card.getComponent(PokerDimension.class).height, 0);
	}

	@Test
	public void dimmedCardsAndWinCardsLeaveTheBatchTintAsFound() {
		PokerCardRenderSystem cards = world.setSystem(new PokerCardRenderSystem());
		PokerCardWinRenderSystem wins = world.setSystem(new PokerCardWinRenderSystem());
		world.setManager(new GroupManager());
		world.initialize();
		cards.setSpriteBatch(batch);
		wins.setSpriteBatch(batch);
		TextureAtlas atlas = Draws.cards(60, 80);
		cards.assignResource(atlas);
		wins.assignResource(atlas);
		Entity card = PokerEntityFactory.createCard(world, 0, 0, 3, 0, 0, 1, 1, PokerCardInfo.Group.DEFAULT);
		// Half brightness dims this draw. The red-channel check afterwards shows that the tint
		// went back to 1 rather than carrying into later draws.
		card.getComponent(PokerCardInfo.class).brightness = 0.5f;
		assertEquals("[card#3 0 1.0]", draw(card));
		assertEquals(1, batch.getColor().r, 0);
		Entity win = PokerEntityFactory.createCardWin(world, 0, 0, 4, 0, 0, 1, 1, PokerCardWin.Group.DEFAULT);
		win.getComponent(PokerCardWin.class).brightness = 0.5f;
		assertEquals("[card#4 0 1.0]", draw(win));
		assertEquals(1, batch.getColor().r, 0);
	}
}
