/*
 * Fills room 04 with two extra SmartFox clients logged into the game zone, then drives the
 * program. The room chooser must list the room as full, a tap on it is refused with a message, and
 * back returns to the lobby.
 */
package com.zalnerex.hd.casino.states;

import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.SFSObject;
import com.valtavik.f69android.RunningGame;
import com.zalnerex.hd.casino.core.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;

/**
 * The room chooser through the running program, with other players on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceRoomStateTest {

	private RunningGame game;
	private final SmartFox[] others = {new SmartFox(false), new SmartFox(false)};

	@After
	public void stop() {
		// The extra clients disconnect before the server is stopped.
		for (SmartFox other : others) other.disconnect();
		game.stop();
	}

	@Test
	public void aFullRoomIsRefusedAndBackLeadsToTheLobby() throws Exception {
		game = RunningGame.start("Lan");
		// Two others fill room 04, which holds two.
		CountDownLatch joined = new CountDownLatch(2);
		for (SmartFox other : others) {
			// The listener is added before connect, so a join reported early is still counted.
			other.addEventListener("roomJoin", event -> joined.countDown());
			other.connect("127.0.0.1", game.server.getPort());
			other.send(new LoginRequest("An", "", Config.ZONE_GAME, new SFSObject()));
			other.send(new JoinRoomRequest("xocdia_4", "", null, false));
		}
		// Both joins must arrive within 10 s before the screen is checked.
		assertTrue(joined.await(10, TimeUnit.SECONDS));
		assertTrue(game.shows("\"Lan\""));
		// The lobby's Xóc đĩa entry opens the room chooser.
		game.host.tap(570, 240);
		assertTrue(game.shows("\"Bàn 04    2/2\""));
		// A tap on room 04's row; the program shows that it could not enter.
		game.host.tap(400, 306);
		assertTrue(game.shows("\"Không vào được bàn 04\""));
		game.host.back();
		// The button at 460,200 shows once back in the lobby.
		assertTrue(game.shows("Button 460,200"));
	}
}
