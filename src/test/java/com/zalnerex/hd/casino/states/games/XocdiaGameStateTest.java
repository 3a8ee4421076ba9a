/*
 * Plays Xóc đĩa in room 01 through the whole program against a local GameServer. The XocdiaTable
 * phases are cut to a few seconds and the Random is seeded so chẵn wins. sitInRoomOne goes through
 * the lobby, the room chooser and the room, and leaves the test seated at the chair it taps. It
 * returns the table so a test can tune it further, as with winsPerLevel.
 */
package com.zalnerex.hd.casino.states.games;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtavik.f69android.RunningGame;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.XocdiaTable;

/**
 * The Xóc đĩa table played through the running program on the stand-in server, with short rounds.
 */
@RunWith(RobolectricTestRunner.class)
public class XocdiaGameStateTest {

	private RunningGame game;

	@After
	public void stop() {
		game.stop();
	}

	/** From the lobby through the room chooser into room 01, seated at the chair tapped. */
	private XocdiaTable sitInRoomOne(int x, int y) throws Exception {
		game = RunningGame.start("Lan");
		// Room 01's table is set up before the program reaches the room.
		XocdiaTable table = game.server.xocdia(1);
		table.newMatchSeconds = 1;
		table.registerHostSeconds = 1;
		table.betSeconds = 5;
		table.banCuaSeconds = 4;
		table.finishSeconds = 3;
		game.server.setRandom(new Random(5)); // two white pieces: chẵn wins
		assertTrue(game.shows("\"Lan\""));
		game.host.tap(570, 240);
		// The room is empty, with 11 seats.
		assertTrue(game.shows("\"Bàn 01    0/11\""));
		// A tap on room 01's row; the room header follows.
		game.host.tap(400, 108);
		assertTrue(game.shows("\"Bàn 01: 100\""));
		game.host.tap(x, y);
		return table;
	}

	@Test
	public void playsARoundFromTheLobby() throws Exception {
		// One win per level, so this round's win levels up.
		sitInRoomOne(172, 420).winsPerLevel = 1;
		assertTrue(game.shows("[x100]"));
		game.host.tap(170, 200); // chẵn, with the 100 coin chosen
		// The 100 bet shows on the chẵn door.
		assertTrue(game.shows("Label 215,230 100x22 \"100\""));
		// A won round is a level here; then the stake back and as much again: +100 at the chair.
		assertTrue(game.shows("[level_up]"));
		// +100 shows under the chair at 166,430.
		assertTrue(game.shows("[thang_small]\n    Label 166,430 8x12 \"100\""));
	}

	@Test
	public void betsTheTableDoesNotTakeAreNotPlaced() throws Exception {
		sitInRoomOne(172, 420);
		assertTrue(game.shows("[x100]"));
		// With no host the small doors are closed: the tap sends nothing, the chẵn bet goes.
		game.host.tap(250, 290);
		game.host.tap(170, 200);
		assertTrue(game.shows("Label 215,230 100x22 \"100\""));
		String look = game.host.look();
		// The small door's total stays 0.
		assertTrue(look.contains("Label 175,312 54x16 \"0\""));
		assertFalse(look.contains("nhà cái"));
		// Stood up and seated again while bets are open: the server refuses and says why.
		game.host.tap(30, 25);
		assertTrue(game.shows("TextButton 5,65 200x65 \"Đứng lên\""));
		// 100,97 falls in the Đứng lên button at 5,65 200x65; once stood up, the empty chair's
		// button appears.
		game.host.tap(100, 97);
		assertTrue(game.shows("Button 143,393 58x54"));
		game.host.tap(172, 420);
		assertTrue(game.shows("Image 5,55 0x0 [back_options]")); // the menu closed
		game.host.tap(170, 200);
		// The server's refusal.
		assertTrue(game.shows("\"Bạn sẽ được đặt cửa từ ván sau\""));
	}

	@Test
	public void backReachesTheTableOnceTheChatKeyboardIsClosed() throws Exception {
		sitInRoomOne(172, 420);
		assertTrue(game.shows("[x100]"));
		game.host.tap(764, 24); // chat, then its field once the board is open
		assertTrue(game.shows("TextField 220,293 420x40"));
		// A tap in the 420x40 field at 220,293 opens the keyboard.
		game.host.tap(430, 313);
		game.host.back(); // an open keyboard only closes
		// Five frames, in which the menu would appear if back had reached the table.
		game.host.frames(5);
		assertFalse(game.host.look().contains("200x65 \"Ra chọn bàn\""));
		game.host.tap(430, 313);
		game.host.type("xin chao"); // sent; Enter closes the keyboard
		assertTrue(game.shows("xin chao\""));
		// Closes the chat board, so back now opens the table menu.
		game.host.tap(750, 35);
		game.host.back();
		assertTrue(game.shows("TextButton 5,120 200x65 \"Ra chọn bàn\""));
	}

	@Test
	public void theHostSitsAtTheirOwnChairSellsAndCannotLeaveMeanwhile() throws Exception {
		sitInRoomOne(750, 130); // the fourth chair from the viewer's: server seat 3
		assertTrue(game.shows("[dklamcai]"));
		// A tap on the [dklamcai] offer, made while seated at server seat 3.
		game.host.tap(400, 142);
		// The view turns so the viewer's seat is the first chair, and the host marker is there.
		assertTrue(game.shows("Image 163,377 30x30 [dealer]"));
		assertTrue(game.shows("Button 262,425 120x45"));
		// 320,447 lies in the 120x45 button at 262,425.
		game.host.tap(320, 447); // sell chẵn, then OK
		assertTrue(game.shows("Image 210,140 380x200 [dialog]"));
		// 485,308 is the dialog's OK.
		game.host.tap(485, 308);
		assertTrue(game.shows("\"Nhà cái bán cửa chẵn\""));
		game.host.tap(30, 25);
		// Leaving is refused while selling.
		assertTrue(game.shows("\"Bạn không thể thoát trong thời gian nhà cái bán cửa!\""));
		// Once the round is settled the menu opens, and leaving frees the room.
		assertTrue(game.shows("Button 389,355 22x22"));
		game.host.tap(30, 25);
		assertTrue(game.shows("TextButton 5,120 200x65 \"Ra chọn bàn\""));
		// 100,152 falls in Ra chọn bàn at 5,120 200x65; the room list then shows 0/11 again.
		game.host.tap(100, 152);
		assertTrue(game.shows("\"Bàn 01    0/11\""));
	}
}
