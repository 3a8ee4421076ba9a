/*
 * Draws lobby widgets through a recording batch that lists each draw as region name, x,y and an
 * alpha when one is set, then checks what they show. It covers ClockActor and the older Clock side
 * by side, FlipPane's snapping, the money on CreditCardItem, TopItem's row layout and LevelUp's
 * digits. The digit atlas holds 20x30 regions d0 to d9, so a region's index is its digit.
 */
package com.zalnerex.hd.casino.objects;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalnerex.hd.casino.systems.Draws;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.impl.TestGame;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LobbyObjectsTest {

	TestGame game = new TestGame(0, 0, 800, 480, 800, 480);
	TestGame.Batch batch = new TestGame.Batch();
	Array<TextureAtlas.AtlasRegion> digits = Draws.atlas(20, 30, "d0", "d1", "d2", "d3", "d4", "d5", "d6", "d7", "d8", "d9").getRegions();

	/** What both clocks draw once they have run that long. */
	String after(long millis, ClockActor clock, Clock old) throws Exception {
		// Both clocks keep their start in a private _startTime; moving it back by millis makes
		// them appear that far into their run without waiting.
		for (Object c : new Object[] {clock, old}) {
			Field start = c.getClass().getDeclaredField("_startTime");
			start.setAccessible(true);
			start.setLong(c, System.currentTimeMillis() - millis);
		}
		// A zero delta, so only the start time decides the value.
		clock.act(0);
		clock.draw(batch, 1);
		old.update(0);
		old.draw(batch);
		// The batch collects both clocks' draws; clearing it keeps the next call's list separate.
		String drawn = batch.drawn.toString();
		batch.drawn.clear();
		return drawn;
	}

	@Test
	public void clocksShowWholeSecondsAsDigitFramesAndStopBelowZero() throws Exception {
		ClockActor clock = new ClockActor(400, 100, digits);
		Clock old = new Clock(400, 100, digits);
		clock.setDuration(30);
		old.setDuration(30);
		clock.start();
		old.start();
		// At 12.4 s into 30, the clock shows 18, which is 30 less the 12 whole seconds gone. The
		// two 20-wide digits sit at 380 and 400, centred on x 400. Their y of 85 is 100 less half
		// the 30 height. Counting down draws at alpha 0.6.
		String twoDigits = "d1 380,85 a0.6, d8 400,85 a0.6";
		assertEquals("[" + twoDigits + ", " + twoDigits + "]", after(12400, clock, old));
		// At 30.4 s the count is 0, one digit at 390; at 31.4 s it is below zero and nothing is
		// drawn.
		assertEquals("[d0 390,85 a0.6, d0 390,85 a0.6]", after(30400, clock, old));
		assertEquals("[]", after(31400, clock, old));
		// Duration 0 counts up, so 5.5 s shows 5, and a fixed alpha drops the alpha from the draw.
		clock.setDuration(0);
		old.setDuration(0);
		clock.setFixAlpha(true);
		old.setFixAlpha(true);
		clock.start();
		old.start();
		assertEquals("[d5 390,85, d5 390,85]", after(5500, clock, old));
		// At 123 s neither clock draws anything.
		assertEquals("[]", after(123000, clock, old));
		// Counting up without a fixed alpha shows the digits opaque.
		clock = new ClockActor(400, 100, digits);
		old = new Clock(400, 100, digits);
		clock.start();
		old.start();
		assertEquals("[d5 390,85, d5 390,85]", after(5500, clock, old));
	}

	@Test
	public void flipPanesSnapToTheNextPaneOnlyAfterALongSwipe() {
		Stage stage = new Stage(new StretchViewport(800, 480), batch);
		Actor[] panes = {new Actor(), new Actor(), new Actor()};
		for (Actor pane : panes) pane.setSize(400, 200);
		FlipPane flip = new FlipPane(panes);
		flip.setSize(400, 200);
		stage.addActor(flip);
		stage.act(0);
		stage.draw();
		// Panes 400 wide are laid side by side from 0.
		assertEquals("0 400 800", xs(panes));
		// A 100 drag to the left snaps to the next pane, moving all panes by -400.
		swipe(stage, -100);
		assertEquals("-400 0 400", xs(panes));
		// A drag of 30 is too short; the panes settle back where they were.
		swipe(stage, -30);
		assertEquals("-400 0 400", xs(panes));
		// A 100 drag to the right returns to the first pane.
		swipe(stage, 100);
		assertEquals("0 400 800", xs(panes));
	}

	void swipe(Stage stage, int dx) {
		// Down at 300,400, drag by dx, one step, up, then two more steps so the snap has finished
		// before positions are read.
		stage.touchDown(300, 400, 0, 0);
		stage.touchDragged(300 + dx, 400, 0);
		stage.act(0.05f);
		stage.touchUp(300 + dx, 400, 0, 0);
		stage.act(0.1f);
		stage.act(0.15f);
	}

	String xs(Actor[] panes) {
		return Math.round(panes[0].getX()) + " " + Math.round(panes[1].getX()) + " " + Math.round(panes[2].getX());
	}

	@Test
	public void cardsTopRowsAndLevelsShowTheirNumbers() {
		// Fonts must be loaded before getFont15() and before CreditCardItem builds its labels.
		FontFactory.load();
		String money = "";
		for (long m : new long[] {999, 2000, 12340, 1500000, 1000000000000L}) {
			CreditCardItem card = new CreditCardItem("card", new Image(TestGame.region("card", 200, 100)), 20000, m);
			// Child 2 is the money label.
			money += ((Label) card.getChildren().get(2)).getText() + " ";
		}
		// 10^12 stays in B, the largest unit, as 1000B.
		assertEquals("999 2K 12.34K 1.5M 1000B ", money);

		Image avatar = new Image(TestGame.region("avatar", 40, 40)), svip = new Image(TestGame.region("svip", 20, 20));
		Label name = new Label("name", new Label.LabelStyle(FontFactory.getFont15(), null));
		Label gold = new Label("1K", new Label.LabelStyle(FontFactory.getFont15(), null));
		// In a 600x60 row, the avatar sits at x 20 and y (60-40)/2 = 10, and svip at x 90 and y
		// (60-20)/2 = 20. The name starts at 130, and gold's right edge is at 500.
		new TopItem(new Image(TestGame.region("row", 600, 60)), avatar, svip, name, gold);
		assertEquals("20,10 90,20 130", Math.round(avatar.getX()) + "," + Math.round(avatar.getY()) + " " + Math.round(svip.getX())
				+ "," + Math.round(svip.getY()) + " " + Math.round(name.getX()));
		assertEquals(500, gold.getX() + gold.getWidth(), 0.001f);

		LevelUp level = new LevelUp(TestGame.region("badge", 200, 150), Gdx.files.internal("data/particle/levelup.p"),
				Gdx.files.internal("data/particle"), digits.toArray(TextureRegion.class));
		String shown = "";
		for (int lvl : new int[] {7, 42, 347, 1000, -1}) {
			level.setLevel(lvl);
			// level.level holds one Image per digit, first digit first.
			for (Actor digit : level.level.getChildren()) {
				shown += ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) ((Image) digit).getDrawable()).getRegion()).name;
			}
			shown += " ";
		}
		// Setting 1000 or -1 changes nothing, so the digits of 347 stay.
		assertEquals("d7 d4d2 d3d4d7 d3d4d7 d3d4d7 ", shown);
	}
}
