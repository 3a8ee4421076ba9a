/*
 * Checks the settings board that CommonUI builds. The UI atlas is loaded through StateLoader and
 * the test game's AssetManager, then the board is shown on a stage. The test clicks children at
 * their centres and reads the global Config flags after each click. The board is built once and
 * shared, starts at scale 0, and its close child animates scale and alpha to 0.
 */
package com.zalnerex.hd.casino.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalnerex.hd.casino.core.Config;
import com.zalnerex.hd.impl.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUITest {

	Stage stage;

	void click(Actor actor) {
		// The actor's centre in stage coordinates is sent as both touchDown and touchUp at the
		// same point, which makes a click.
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		stage.touchDown((int) at.x, (int) at.y, 0, 0);
		stage.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	String flags() {
		// Order: vibrate, sound, notification.
		return Config.VIBRATE + " " + Config.SOUND + " " + Config.NOTIFICATION;
	}

	@Test
	public void theSettingsBoxesWriteTheConfigFlagsAndCloseShrinksTheBoardAway() {
		TestGame game = new TestGame(0, 0, 800, 480, 800, 480);
		FontFactory.load();
		StateLoader loader = new StateLoader(game, new String[] {"data/casino/ui.pack"});
		loader.load();
		game.assets.finishLoading();
		CommonUI.getInstance().initLoader(loader);
		Table board = CommonUI.getInstance().initSettingBoard();
		// A second call returns the same board instance rather than building another.
		assertSame(board, CommonUI.getInstance().initSettingBoard());
		assertEquals(0, board.getScaleX(), 0);
		OrthographicCamera camera = new OrthographicCamera();
		camera.setToOrtho(true, 800, 480);
		stage = new Stage(new StretchViewport(800, 480, camera), new TestGame.Batch());
		stage.addActor(board);
		// The board starts at scale 0 and is set to 1 before any click.
		board.setScale(1);
		assertEquals("false true true", flags());
		// Children 4 and 6 toggle VIBRATE and SOUND: "false true true" becomes "true false true",
		// and clicking them again restores it; NOTIFICATION never changes.
		click(board.getChildren().get(4));
		click(board.getChildren().get(6));
		assertEquals("true false true", flags());
		click(board.getChildren().get(4));
		click(board.getChildren().get(6));
		assertEquals("false true true", flags());
		// Child 1 closes the board; one second of act runs its action through, leaving scale and
		// alpha at 0.
		click(board.getChildren().get(1));
		stage.act(1);
		assertEquals("0.0 0.0", board.getScaleX() + " " + board.getColor().a);
	}
}
