/*
 * Checks the UI widgets by feeding screen coordinates through MotionAdapter and GestureAdapter,
 * which map them through the game's viewport. Widgets are then advanced with update. Each check
 * reads either the listener output gathered in log or the draw records of TestGame.Batch. The
 * shared viewport is 1600x960, so every screen coordinate is halved into the 800x480 virtual
 * space; the slider test builds its own letterboxed game instead. Listener effects often appear
 * only after update, so most touches are followed by one or more update calls.
 */
package com.zalnerex.hd.ui;

import static com.zalnerex.hd.impl.TestGame.region;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.zalnerex.hd.impl.TestGame;
import com.zalnerex.hd.input.GestureAdapter;
import com.zalnerex.hd.input.InputType;
import com.zalnerex.hd.input.MotionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Widgets on a viewport twice the virtual size, driven through the adapters that feed them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Twice 800 by 480, so a touch at screen x 250 lands at virtual x 125.
	 */
	TestGame game = new TestGame(0, 0, 1600, 960, 1600, 960);
	MotionAdapter screen = new MotionAdapter(game.viewport);
	GestureAdapter gestures = new GestureAdapter(game.viewport);
	List<String> log = new ArrayList<String>();

	Button button(String name, float x, float y, int w, int h) {
		Button b = new Button(x, y, name, region(name, w, h));
		b.setPressedListener(() -> log.add("pressed " + name));
		b.setReleaseListener(() -> log.add("released " + name));
		return b;
	}

	/**
	 * Returns the log so far and empties it, so each assertion sees only the events since the
	 * previous one.
	 */
	String take() {
		String s = log.toString();
		log.clear();
		return s;
	}

	@Test
	public void aButtonOnABoardIsPressedOnceFromUpdateAndReleasedByAnyTouchUp() {
		Board board = new Board(0, 0);
		board.setBackground(null, 800, 480);
		Button ok = button("ok", 100, 0, 100, 40);
		board.addItem(ok);
		board.register(ok, InputType.MOTION);
		screen.register(board);
		// Screen x 199 halves to 99.5, just left of the button's x of 100, so this touch misses.
		screen.touchDown(199, 10, 0, 0);
		assertTrue(screen.touchDown(250, 10, 0, 0));
		// A second pointer on the same button adds no second press.
		screen.touchDown(260, 10, 1, 0);
		// Nothing is reported until the board updates, and two updates still report only one
		// press.
		assertEquals("[]", take());
		board.update(0.1f);
		board.update(0.1f);
		// The release point is far outside the button, yet any touch up releases it.
		screen.touchUp(1500, 900, 0, 0);
		board.update(0.1f);
		assertEquals("[pressed ok, released ok]", take());
	}

	@Test
	public void bubblingButtonsTweenBackToFullSizeAndUpright() {
		TestGame.Batch batch = new TestGame.Batch();
		Button ok = button("ok", 100, 0, 100, 40);
		ok.enableBubbling();
		ok.stopBubbling();
		ok.startBubbling();
		ok.update(0.5);
		ok.draw(batch);
		// Neither a scale nor an angle suffix appears, so after half a second the bubbling has
		// returned the button to scale 1 and rotation 0.
		assertEquals("[ok 100,0]", batch.drawn.toString());
	}

	@Test
	public void boardTweensCarryItsItemsAlongOneAxisAtATime() {
		Board board = new Board(0, 0);
		Button ok = button("ok", 10, 20, 100, 40);
		board.addItem(ok);
		board.setEasing(Board.Easing.Linear);
		board.setHorizontalTweening(0, 100, 1, 0);
		board.update(0.5f);
		// Half way through the one-second linear tween the board is at 50, and the item keeps its
		// own offset: 10 + 50 = 60.
		assertEquals(60, ok.getX(), 0.001f);
		board.update(0.5f);
		// The extra update runs past the end and must leave the board at exactly 100, with no
		// overshoot.
		board.update(0.5f);
		assertEquals(100, board.getX(), 0.001f);
		board.setEasing(Board.Easing.Linear);
		board.setVerticalTweening(0, 50, 1, 0);
		board.update(0.5f);
		assertEquals(100, board.getX(), 0.001f);
		assertEquals(25, board.getY(), 0.001f);
		// The vertical tween leaves x alone, so the item sits at 10 + 100 across and 20 + 25 down.
		assertEquals(110, ok.getX(), 0.001f);
		assertEquals(45, ok.getY(), 0.001f);
	}

	@Test
	public void boardsDrawViewsUnderItemsAndTakeTheNextZOrder() {
		TestGame.Batch batch = new TestGame.Batch();
		Board board = new Board(0, 0);
		board.addView(new ImageView(region("bg", 8, 8), 0, 0, 800, 480));
		board.addItem(button("ok", 100, 0, 100, 40));
		PerspectiveController controller = new PerspectiveController();
		board.draw(batch, controller);
		// Another board drawn with the same controller takes z order 1, so the first board's next
		// draw gets 2.
		new Board().draw(batch, controller);
		assertEquals(0, board.getZOrder());
		board.draw(batch, controller);
		assertEquals(2, board.getZOrder());
		controller.reset();
		board.draw(batch, controller);
		// Resetting the controller restarts the count at 0.
		assertEquals(0, board.getZOrder());
		// Views draw before items, so the background is recorded before the button.
		assertEquals("[bg 0,0, ok 100,0]", batch.drawn.subList(0, 2).toString());
	}

	@Test
	public void groupsAndCheckBoxesChooseOnTouchDown() {
		ButtonGroup group = new ButtonGroup();
		for (int i = 1; i <= 3; i++) group.addButton(button("b" + i, 100 * i - 100, 0, 100, 40));
		CheckBox box = new CheckBox(300, 0, region("off", 40, 40), region("on", 40, 40));
		screen.register(group);
		screen.register(box);
		// Screen x 250 is virtual 125, inside b2, which spans 100 to 200.
		screen.touchDown(250, 10, 0, 0);
		group.update(0.1f);
		// Only the pressed button of a group hears a release.
		assertEquals("[pressed b2]", take());
		group.setType(ButtonGroup.Type.MULTI_CHOICE);
		screen.touchDown(50, 10, 0, 0);
		group.update(0.1f);
		screen.touchDown(50, 10, 0, 0);
		group.update(0.1f);
		// In multiple choice, a second press on b1 releases it.
		assertEquals("[pressed b1, released b1]", take());
		// Screen 650 is virtual 325, inside the 40-wide box at 300.
		assertTrue(screen.touchDown(650, 10, 0, 0));
		screen.touchUp(650, 10, 0, 0);
		assertTrue(box.isChecked());
		// A second touch down unchecks the box.
		screen.touchDown(650, 10, 0, 0);
		box.setVisible(false);
		// Once hidden, the box neither takes the touch nor changes its state.
		assertFalse(screen.touchDown(650, 10, 0, 0));
		assertFalse(box.isChecked());
	}

	@Test
	public void sliderValuesFollowTheCursorOnALetterboxedScreen() {
		// An 800 by 480 viewport at x 100 on a 1000-wide screen has scale 1, so virtual x is
		// screen x minus 100.
		game = new TestGame(100, 0, 800, 480, 1000, 480);
		screen = new MotionAdapter(game.viewport);
		Slider slider = new Slider(100, 0, 0, 100, null, region("track", 200, 20), region("cursor", 20, 20), game);
		slider.setListener((x, y, value) -> log.add(Math.round(x) + ":" + Math.round(value)));
		// Before any setCurrent, the value sits half way between 0 and 100.
		assertEquals(50, slider.getCurrentValue(), 0);
		slider.setCurrent(25);
		TestGame.Batch batch = new TestGame.Batch();
		slider.draw(batch);
		// The cursor sits at 100 plus 25% of the 200 track width, minus half its own 20 width: 100
		// + 50 - 10 = 140.
		assertEquals("[track 100,0, cursor 140,0]", batch.drawn.toString());
		screen.register(slider);
		// Screen 300 is virtual 200, on the track but off the cursor at 140 to 160, and only the
		// cursor takes the touch.
		assertFalse(screen.touchDown(300, 10, 0, 0));
		assertTrue(screen.touchDown(250, 10, 0, 0));
		// Moving only in y still reports the cursor at 140 with value 25.
		screen.touchDragged(250, 50, 0);
		screen.touchDragged(150, 10, 0);
		// Virtual 50 and 500 both lie outside the track, so the values clamp to 0 and 100 and the
		// cursor to 90 and 290.
		screen.touchDragged(600, 10, 0);
		screen.touchUp(600, 10, 0, 0);
		// A drag after touch up reports nothing.
		screen.touchDragged(300, 10, 0);
		assertEquals("[140:25, 90:0, 290:100]", take());
	}

	@Test
	public void listsLayOutRowsAndScrollUnderTheFinger() {
		ListView list = new ListView(0, 0, 300, 100, game);
		list.setColumns(3);
		list.setPaddingRow(5);
		for (int i = 0; i < 7; i++) list.addItem(button("i" + i, 0, 0, 80, i / 3 == 1 ? 60 : 40));
		list.update(0);
		// Rows stack with the 5 padding: row 1 starts at 40 + 5 = 45, and row 2 starts at 45 + 60
		// + 5 = 110 because row 1 is 60 tall.
		assertEquals("110,45 0,110", coords(list, 4) + " " + coords(list, 6));
		gestures.register(list);
		// Screen 300,120 is virtual 150,60, inside item 4's 80 by 60 box at 110,45.
		gestures.tap(300, 120, 1, 0);
		assertTrue(((Button) list.getItem(4)).isPressed());
		// A pan of -40 screen pixels is -20 virtual, and the content follows it.
		gestures.pan(300, 50, 0, -40);
		list.update(0);
		assertEquals("0,-20", coords(list, 0));
		gestures.pan(300, 50, 0, -400);
		list.update(0);
		// The content is 150 tall in a 100-high view, so the furthest scroll is -50; a pan past
		// that stops 30 further on, at -80.
		assertEquals("0,-80", coords(list, 0));
		gestures.panStop(300, 50, 0, 0);
		list.update(0.1f);
		list.update(0.3f);
		// After the pan ends, the list eases back to its limit of -50.
		assertEquals("0,-50", coords(list, 0));
		Object second = list.getItem(1);
		// This brings the count to 501, one past the 500 kept, so the oldest item is dropped.
		for (int i = 7; i <= 500; i++) list.addItem(button("n", 0, 0, 80, 40));
		assertEquals(500, list.size());
		assertSame(second, list.getItem(0));
	}

	@Test
	public void aFlingStoppedByATapOrAPanSettlesBackIntoBounds() {
		ListView list = new ListView(0, 0, 300, 100, game);
		for (int i = 0; i < 6; i++) list.addItem(button("i" + i, 0, 0, 80, 40));
		gestures.register(list);
		list.update(0);
		gestures.touchDown(100, 50, 0, 0);
		gestures.fling(0, 2000, 0);
		list.update(0.005f);
		gestures.tap(100, 50, 1, 0);
		list.update(0.1f);
		list.update(0.3f);
		// The tap ends the fling, and the list settles back to its top.
		assertEquals("0,0", coords(list, 0));
		gestures.touchDown(100, 50, 0, 0);
		gestures.fling(0, 2000, 0);
		list.update(0.005f);
		gestures.pan(100, 50, 0, 10);
		gestures.panStop(100, 50, 0, 0);
		list.update(0.1f);
		list.update(0.3f);
		assertEquals("0,0", coords(list, 0));
	}

	String coords(ListView list, int i) {
		return Math.round(list.getItem(i).getX()) + "," + Math.round(list.getItem(i).getY());
	}

	@Test
	public void pickersReportTheValuePannedIntoTheMiddleOnce() {
		Picker picker = new Picker(0, 0, region("picker", 200, 40), game.font(), Color.WHITE, game);
		picker.setValues(new long[] {10, 20, 30});
		picker.setFocusListener((index, value) -> log.add(index + ":" + value));
		gestures.register(picker);
		// Makes the Input stub report a touch during the pan; the next TestGame constructor clears
		// it.
		TestGame.touched = true;
		// A pan of -200 screen pixels is -100 virtual, which brings index 1 into the middle.
		assertTrue(gestures.pan(100, 20, -200, 0));
		picker.update(0.1f);
		picker.update(0.1f);
		// Two updates still report the focused value only once.
		assertEquals("[1:20]", take());
		// Fewer values start again from the first.
		picker.setValues(new long[] {5});
		assertTrue(gestures.pan(100, 20, 0, 0));
		picker.update(0.1f);
		assertEquals("[0:5]", take());
	}

	@Test
	public void textFieldsWrapWordsAndScrollUnderTheFinger() {
		BitmapFont font = game.font();
		TextField text = new TextField("aa bb cc", 0, 0, font, Color.WHITE);
		float lineWidth = font.getBounds("aa bb").width;
		text.setLineWidth(lineWidth);
		assertEquals(lineWidth, text.getWidth(), 0);
		// Two lines, with the last one counted only to cap height rather than to full line height.
		assertEquals(2 * font.getLineHeight() - (font.getLineHeight() - font.getCapHeight()), text.getHeight(), 0.001f);
		text.setText("a\nb\nc\nd");
		// Four lines in a 20-high area leave room to scroll.
		text.setDisplayArea(0, 0, 200, 20, game);
		screen.register(text);
		assertTrue(screen.touchDown(100, 30, 0, 0));
		// Screen y 30 to 10 is a drag of -10 virtual, which moves the text up by 10.
		screen.touchDragged(100, 10, 0);
		screen.touchUp(100, 10, 0, 0);
		assertEquals(-10, text.getY(), 0);
		// Without a line width, lines aligned right or centred are measured by their widest line.
		TextField lines = new TextField("a\nbb", 300, 0, font, Color.WHITE);
		assertEquals(font.getMultiLineBounds("a\nbb").width, lines.getWidth(), 0);
	}
}
