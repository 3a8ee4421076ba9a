/*
 * Starts the whole program through RunningGame against a local GameServer and checks the session
 * it opens. A good login lands in the lobby and starts the reminder service. A refused login and a
 * dropped connection each show a toast. Replies to a zone-level and a room-level request both
 * reach the screen. Each test keeps its RunningGame in one field so the @After method can stop the
 * host and the server whatever the test did.
 */
package com.valtavik.f69android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valtavik.f69android.notification.GameNotificationService;
import com.zalnerex.hd.casino.core.Casino;
import com.zalnerex.hd.casino.core.Info;
import com.zalnerex.hd.connect.SFSConnector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start and the server session, through MainActivity as the host builds it, on the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private RunningGame game;

	@After
	public void stop() {
		game.stop();
	}

	@Test
	public void startsLoggedInAtTheLobbyWithRemindersScheduled() throws Exception {
		// The padded name checks that the server keeps it trimmed: the lobby label reads the bare
		// name.
		game = RunningGame.start("  Lan ");
		// The name the server keeps, trimmed, and the way into the games.
		assertTrue(game.shows("[lobby_bg]\n  Label 20,20 66x12 \"Lan\"\n  Button 180,200"));
		// The first service the application starts must be GameNotificationService, which
		// schedules the daily reminders.
		assertEquals(GameNotificationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void refusedLoginAndLostConnectionAreShown() throws Exception {
		// A blank name is refused, and the lobby button at 180,200 never appears.
		game = RunningGame.start(" ");
		assertTrue(game.shows("\"Đăng nhập không thành công\""));
		assertTrue(game.waitUntil(() -> game.toast() != null));
		final String refusal = game.toast();
		assertTrue(!game.host.look().contains("Button 180,200"));
		// Stopping the server must bring a second toast, different from the refusal, for the lost
		// connection.
		game.server.stop();
		assertTrue(game.waitUntil(() -> game.toast() != null && !game.toast().equals(refusal)));
	}

	@Test
	public void requestsToTheZoneAndToARoomAreAnsweredOnTheScreen() throws Exception {
		game = RunningGame.start("Lan");
		assertTrue(game.shows("\"Lan\""));
		// Tài xỉu asks for its table at zone level; the reply fills the session number.
		game.host.tap(290, 240);
		assertTrue(game.shows("\"#1\""));
		// In a Xóc đĩa room, the screen's table-info request goes to the room.
		final Casino casino = game.casino();
		final boolean[] joined = new boolean[1];
		// The join goes through host.onGl like the state change below; the listener only sets the
		// flag that the wait below polls.
		game.host.onGl(() -> {
			casino.getConnector().joinRoom(1, "", null, false, new SFSConnector.OnResponseListener() {
				@Override
				public void success() {
					joined[0] = true;
				}

				@Override
				public void error() {
				}
			});
			return null;
		});
		assertTrue(game.waitUntil(() -> joined[0]));
		game.host.onGl(() -> {
			// RoomCapacity is static and is set in the same call, before changeState, so the new
			// state finds it already in place.
			Info.RoomCapacity = 11;
			return casino.changeState("XocdiaGameState");
		});
		assertTrue(game.shows("\"Hãy ngồi xuống để bắt đầu chơi!\""));
	}
}
