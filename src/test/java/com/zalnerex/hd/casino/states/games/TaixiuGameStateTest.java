/*
 * Plays Tài xỉu rounds through the whole program against a local GameServer. Its dice come from a
 * seeded Random, and its round phases are shortened with setDurations. enter() must run first in
 * each test. One test bets from a second SmartFox client alongside, which is disconnected
 * afterwards. The asserted balances follow from a 10.000.000 start.
 */
package com.zalnerex.hd.casino.states.games;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.SFSObject;
import com.valtavik.f69android.RunningGame;
import com.zalnerex.casino.network.Cmd;
import com.zalnerex.hd.casino.core.Config;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;

/**
 * Tài xỉu from the lobby, on the stand-in server with short rounds. Taps in the 800x480 view: Tài
 * xỉu in the lobby (290,240); Đặt tài (200,202), Đặt xỉu (600,202); coins 1K (240,342), 5K
 * (120,392), 1M (680,392); Số khác (230,432), Đồng ý (400,432); lịch sử (365,370); leave (755,45).
 */
@RunWith(RobolectricTestRunner.class)
public class TaixiuGameStateTest {

	private RunningGame game;
	private SmartFox other;

	@After
	public void stop() {
		// other is set only by the test that bets from a second client.
		if (other != null) other.disconnect();
		game.stop();
	}

	/** Logged in, in Tài xỉu, round 1 open; seed 1 throws 4 5 2 (Tài), seed 3 throws 3 3 1 (Xỉu). */
	private void enter(long seed, int betting, int pause) throws Exception {
		game = RunningGame.start("Lan");
		// Seeded before the game is entered, so round 1 throws the dice named above.
		game.server.setRandom(new Random(seed));
		game.server.taixiu().setDurations(betting, 1, pause);
		assertTrue(game.shows("\"Lan\""));
		game.host.tap(290, 240);
		assertTrue(game.shows("\"#1\""));
	}

	@Test
	public void betsOnTaiWinsAndGoesBackToTheLobby() throws Exception {
		enter(1, 4, 8);
		// The starting balance.
		assertTrue(game.shows("\"10.000.000\""));
		// Another player puts 5.000 on Xỉu.
		other = new SmartFox(false);
		other.connect("127.0.0.1", game.server.getPort());
		other.send(new LoginRequest("Minh", "", Config.ZONE_GAME, new SFSObject()));
		SFSObject bet = new SFSObject();
		bet.putLong("money", 5000L);
		bet.putInt("type", 0);
		other.send(new ExtensionRequest(Cmd.TAIXIU_BET, bet, null));
		game.host.tap(200, 202);
		game.host.tap(240, 342);
		game.host.tap(240, 342);
		game.host.tap(120, 392);
		// Two 1K coins and one 5K coin add up to 7.000 on the Tài button.
		assertTrue(game.shows("TextButton 125,180 150x45 \"7.000\""));
		game.host.tap(400, 432);
		// 10.000.000 - 7.000.
		assertTrue(game.shows("\"9.993.000\""));
		// Tài is evened out to Xỉu's 5.000: 2.000 comes back, then the dice, the money and 5.000 won.
		assertTrue(game.shows("\"2000\""));
		assertTrue(game.shows("[dice-4]"));
		// 9.993.000 + 2.000 returned + 5.000 stake + 5.000 won = 10.005.000.
		assertTrue(game.shows("\"10.005.000\""));
		assertTrue(game.shows("\"+5000\""));
		game.host.tap(365, 370);
		// The history row gives the three dice and their sum, 4+5+2 = 11.
		assertTrue(game.shows("\"4-5-2 11\""));
		assertTrue(game.shows("Image 20,35 760x430 [bigbg]"));
		game.host.tap(760, 60);
		// Both boards back at scale 0, then leave.
		assertTrue(game.waitUntil(() -> game.host.look().split("0x0 \\[bigbg]", -1).length == 3));
		game.host.tap(755, 45);
		assertTrue(game.shows("Button 180,200"));
	}

	@Test
	public void betsNeedAnAmountTheTypedOneAndEnoughMoney() throws Exception {
		// A 30 s betting phase leaves time for every tap.
		enter(1, 30, 5);
		// A confirm with nothing chosen sends nothing: the server would refuse a bet of 0 with a toast.
		game.host.tap(600, 202);
		game.host.tap(400, 432);
		// A typed amount replaces the coins chosen before it.
		game.host.tap(600, 202);
		game.host.tap(680, 392);
		// The 1M coin chosen first shows its amount.
		assertTrue(game.shows("\"1.000.000\""));
		game.host.tap(230, 432);
		game.host.type("25000");
		// The typed 25000 is shown formatted on the Xỉu button.
		assertTrue(game.shows("TextButton 525,180 150x45 \"25.000\""));
		game.host.tap(400, 432);
		// 10.000.000 - 25.000.
		assertTrue(game.shows("\"9.975.000\""));
		assertFalse(game.host.look().contains("Số tiền cược không hợp lệ"));
		// Too much is refused with the server's reason, and Tài stays closed after a Xỉu bet.
		game.host.tap(600, 202);
		game.host.tap(230, 432);
		game.host.type("99999999");
		game.host.tap(400, 432);
		// 99999999 is more than the balance.
		assertTrue(game.shows("\"Bạn không đủ tiền để đặt cược\""));
		game.host.tap(200, 202);
		assertTrue(game.host.look().contains("\"Đặt tài\""));
	}

	@Test
	public void joiningWhileTheResultShowsWaitsOutTheRevealOfTheRound() throws Exception {
		// Short betting, so the result soon shows.
		enter(3, 2, 6);
		assertTrue(game.shows("[bowl]"));
		game.host.tap(755, 45);
		assertTrue(game.shows("Button 180,200"));
		game.host.tap(290, 240);
		// Back in less than a second after the result: the dice and round 1's dot come 4 s after it.
		assertTrue(game.shows("\"#1\""));
		// For 1.5 s neither a dice image nor the 22x22 dot at y 273 may appear.
		assertFalse(game.host.waitUntil(() -> game.host.look().matches("(?s).*(\\[dice-|,273 22x22).*"), 1500));
		// 3+3+1 = 7, and with it the dice and the dot.
		assertTrue(game.shows("\"7\""));
		assertTrue(game.host.look().contains("[dice-3]") && game.host.look().contains(",273 22x22"));
	}
}
