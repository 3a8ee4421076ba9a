/*
 * Runs the Xito card, coin and user systems in an Artemis World against the Draws recorder,
 * checking draw order, timing across passes and the text shown for users. Systems and the
 * GroupManager are set before world.initialize(). Systems process in the order they were set, so a
 * helper system placed first acts before the render system within the same pass.
 */
package com.zalnerex.thangnt.casino.xito.systems;

import static org.junit.Assert.assertEquals;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.badlogic.gdx.math.Rectangle;
import com.thesecretpie.shader.ShaderManager;
import com.zalnerex.hd.casino.systems.Draws;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.impl.TestGame;
import com.zalnerex.thangnt.casino.xito.components.XitoCardInfo;
import com.zalnerex.thangnt.casino.xito.components.XitoCoinInfo;
import com.zalnerex.thangnt.casino.xito.components.XitoCoinWin;
import com.zalnerex.thangnt.casino.xito.core.XitoEntityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XitoSystemsTest {

	Draws batch = Draws.start();
	World world = new World();

	@Test
	public void cardsAreDrawnUpTheirGroupsBandsAndLeaveTheBatchTintAsFound() {
		world.setSystem(new XitoZIndexHandlerCardSystem());
		XitoCardRenderSystem cards = world.setSystem(new XitoCardRenderSystem());
		world.setManager(new GroupManager());
		world.initialize();
		cards.setSpriteBatch(batch);
		cards.assignResource(Draws.cards(60, 80));
		XitoCardInfo.Group[] groups = {XitoCardInfo.Group.FLY, XitoCardInfo.Group.CARD_5, XitoCardInfo.Group.CARD_2,
				XitoCardInfo.Group.CARD_1, XitoCardInfo.Group.CARD_1};
		// The cards get values 1 to 5 for FLY, CARD_5, CARD_2 and two CARD_1. The expected list
		// shows the CARD_1 cards drawn first in insertion order (4 then 5), then CARD_2, CARD_5
		// and FLY, with CARD_CHOOSE (0) last.
		for (int i = 0; i < groups.length; i++) XitoEntityFactory.createCard(world, 0, 0, i + 1, false, 0, 0, 1, 1, groups[i]).addToWorld();
		// The card drawn last, on top, is dimmed.
		Entity top = XitoEntityFactory.createCard(world, 0, 0, 0, false, 0, 0, 1, 1, XitoCardInfo.Group.CARD_CHOOSE);
		top.getComponent(XitoCardInfo.class).brightness = 0.5f;
		top.addToWorld();
		world.process();
		assertEquals("[card#4 0 1.0, card#5 0 1.0, card#3 0 1.0, card#2 0 1.0, card#1 0 1.0, card#0 0 1.0]", batch.drawn.toString());
		assertEquals(1, batch.getColor().r, 0);
	}

	@Test
	public void coinsAreDrawnFromTheirValuesRegionOnceTheirDelayIsOverUntilTheyExpire() {
		world.setSystem(new XitoExpiringSystem());
		XitoCoinRenderSystem coins = world.setSystem(new XitoCoinRenderSystem());
		XitoCoinWinRenderSystem wins = world.setSystem(new XitoCoinWinRenderSystem());
		world.setManager(new GroupManager());
		world.initialize();
		// Every pass advances 0.25. The coin at 10 is drawn in the first two passes only, and the
		// win coin at 30 from the second pass on. The value-7 coin at 20 is never drawn, as the
		// atlas has no coin#7.
		world.setDelta(0.25f);
		coins.setSpriteBatch(batch);
		wins.setSpriteBatch(batch);
		coins.assignResource(Draws.atlas(20, 20, "coin#5"));
		wins.assignResource(Draws.atlas(20, 20, "coin#5"));
		XitoEntityFactory.createCoin(world, 10, 0, 5, 0.5f, 0, XitoCoinInfo.Group.DEFAULT).addToWorld();
		XitoEntityFactory.createCoin(world, 20, 0, 7, 0, 0, XitoCoinInfo.Group.DEFAULT).addToWorld();
		XitoEntityFactory.createCoinWin(world, 30, 0, 5, 0, 0.25f, XitoCoinWin.Group.DEFAULT).addToWorld();
		String frames = "";
		// Each pass's list is appended and then cleared, so each bracketed group in the expected
		// text is one pass.
		for (int i = 0; i < 3; i++) {
			world.process();
			frames += batch.drawn;
			batch.drawn.clear();
		}
		assertEquals("[coin#5 10 1.0][coin#5 10 1.0, coin#5 30 1.0][coin#5 30 1.0]", frames);
	}

	@Test
	public void usersShowTheirNameCutPastEightAndTheirMoneyShortenedUpToB() {
		new TestGame(0, 0, 800, 480, 800, 480);
		FontFactory.load();
		XitoUserRenderSystem users = world.setSystem(new XitoUserRenderSystem(new ShaderManager(), new Rectangle()));
		world.setManager(new GroupManager());
		world.initialize();
		// The same recorder is passed as both batches, so text drawn through either ends up in
		// batch.texts.
		users.setSpriteBatch(batch, batch);
		users.assignResource(Draws.atlas(75, 90, "avatar_default", "avatar_default_gray", "normal_bound", "avatar_background",
				"particle", "vip"));
		batch.font = FontFactory.getFont15();
		batch.begin();
		String[] names = {"abcdefghi", "abcdefgh", "a", "b"};
		long[] money = {999, 1500, 1500000000000L, -1};
		for (int i = 0; i < names.length; i++) XitoEntityFactory.createUser(world, 0, 0, names[i], "", money[i], null, i, 1, false).addToWorld();
		world.process();
		// The nine-letter abcdefghi is cut to five letters plus ..., while the eight-letter name
		// stays whole. 999 is shown as is, 1500 becomes 1.5K and 1500000000000 becomes 1500B. The
		// money of -1 for b adds no text at all.
		assertEquals("[abcde..., 999, abcdefgh, 1.5K, a, 1500B, b]", batch.texts.toString());
	}
}
