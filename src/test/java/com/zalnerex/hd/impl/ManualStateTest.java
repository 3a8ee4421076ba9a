/*
 * Checks how ManualState routes input to stacked modal observers, to MOTION, GESTURE and KEY
 * observers, and to the on-screen keyboard. Screen is a bare ManualState that only logs
 * onBackPressed. observer builds an InputObserver that logs its name, action and viewport width,
 * then returns consume. modal builds a ModalObserver with a fixed z order that logs each callback.
 * Tests drive screen.input directly and compare the log through take, which also clears it.
 */
package com.zalnerex.hd.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.zalnerex.hd.input.InputObserver;
import com.zalnerex.hd.input.InputType;
import com.zalnerex.hd.input.ModalObserver;
import com.zalnerex.hd.input.keyboard.KeyboardConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManualStateTest {

	TestGame game = new TestGame(0, 0, 1600, 960, 1600, 960);
	List<String> log = new ArrayList<String>();
	/**
	 * Declared after game and log, because Screen's constructor passes game to ManualState and
	 * field initializers run in order.
	 */
	Screen screen = new Screen();

	class Screen extends ManualState {
		Screen() {
			super(game);
		}

		public void load() {}
		public void unload() {}
		public void resize(float x, float y, float width, float height) {}
		public void onErrorDispatched(String msg) {}
		protected void onAssignResources() {}
		protected void onRender() {}
		protected void onUpdate(float deltaT) {}
		protected void onResume() {}
		protected void onPause() {}

		public void onBackPressed() {
			log.add("back");
		}
	}

	InputObserver observer(String name, boolean consume) {
		// substring(7) drops the first seven characters of the action name, leaving e.g. DOWN, UP,
		// TAP or KEYDOWN. log.add returns true, so the lambda returns consume.
		return e -> log.add(name + " " + e.action().name().substring(7) + " " + (int) e.viewportWidth) && consume;
	}

	ModalObserver modal(final String name, final int z) {
		return new ModalObserver() {
			public void begin() { log.add("begin " + name); }
			public void end() { log.add("end " + name); }
			public void backHandle() { log.add("back " + name); }
			public void touchHandle(com.zalnerex.hd.input.InputEvent e) { log.add("touch " + name + " " + e.action().name().substring(7)); }
			public int getZOrder() { return z; }
		};
	}

	String take() {
		String s = log.toString();
		log.clear();
		return s;
	}

	@Test
	public void theTopmostModalTakesTouchAndBackUntilItEnds() {
		screen.assignResources();
		screen.register(observer("motion", false), InputType.MOTION);
		// B and C share z 9. C, requested later, takes input over B, and requesting B again begins
		// nothing.
		ModalObserver a = modal("A", 5), b = modal("B", 9), c = modal("C", 9);
		screen.requestFocusScreen(a);
		screen.requestFocusScreen(b);
		screen.requestFocusScreen(c);
		screen.requestFocusScreen(b);
		// The top modal takes DOWN, back and UP, and touchDown returns true. The MOTION observer
		// hears only UP.
		assertTrue(screen.input.touchDown(10, 10, 0, 0));
		screen.input.keyDown(Keys.BACK);
		screen.input.touchUp(10, 10, 0, 0);
		assertEquals("[begin A, begin B, begin C, touch C DOWN, back C, touch C UP, motion UP 1600]", take());
		// Once C ends, back goes to B. After every modal has ended, back reaches onBackPressed and
		// DOWN reaches the non-consuming motion observer, so touchDown returns false. Ending A
		// twice logs end A twice.
		screen.endFocusScreen(c);
		screen.input.keyDown(Keys.BACK);
		screen.endFocusScreen(b);
		screen.endFocusScreen(a);
		screen.endFocusScreen(a);
		screen.input.keyDown(Keys.BACK);
		assertFalse(screen.input.touchDown(10, 10, 0, 0));
		assertEquals("[end C, back B, end B, end A, end A, back, motion DOWN 1600]", take());
	}

	@Test
	public void resumeDropsEveryObserverUntilResourcesAreAssignedAgain() {
		screen.assignResources();
		screen.register(observer("motion", true), InputType.MOTION);
		screen.requestFocusScreen(modal("A", 1));
		// resume drops both the modal and the motion observer: back reaches nothing and touchDown
		// returns false, until assignResources makes back reach onBackPressed again.
		screen.resume();
		screen.input.keyDown(Keys.BACK);
		assertFalse(screen.input.touchDown(10, 10, 0, 0));
		assertEquals("[begin A]", take());
		screen.assignResources();
		screen.input.keyDown(Keys.BACK);
		assertEquals("[back]", take());
	}

	@Test
	public void motionAndGesturesAskTheNewestObserverFirstAndKeysGoToAll() {
		// The newest observer is asked first. "new" does not consume, so "old" also hears DOWN and
		// returns true. Once "newest" consumes DOWN the others miss it, yet all three hear UP and
		// touchUp returns false.
		screen.register(observer("old", true), InputType.MOTION);
		screen.register(observer("new", false), InputType.MOTION);
		assertTrue(screen.input.touchDown(10, 10, 0, 0));
		screen.register(observer("newest", true), InputType.MOTION);
		screen.input.touchDown(10, 10, 0, 0);
		assertFalse(screen.input.touchUp(10, 10, 0, 0));
		assertEquals("[new DOWN 1600, old DOWN 1600, newest DOWN 1600, newest UP 1600, new UP 1600, old UP 1600]", take());
		screen.resume();
		// Gesture observers are asked newest first and both hear DOWN and TAP. Key observers hear
		// keys in registration order, both receive them even though both consume, and keyDown
		// returns false. Key events log viewport width 0.
		screen.register(observer("g1", true), InputType.GESTURE);
		screen.register(observer("g2", false), InputType.GESTURE);
		screen.register(observer("k1", true), InputType.KEY);
		screen.register(observer("k2", true), InputType.KEY);
		screen.input.touchDown(10, 10, 0, 0);
		screen.input.touchUp(10, 10, 0, 0);
		assertFalse(screen.input.keyDown(Keys.A));
		assertEquals("[g2 DOWN 1600, g1 DOWN 1600, g2 TAP 1600, g1 TAP 1600, k1 KEYDOWN 0, k2 KEYDOWN 0]", take());
	}

	@Test
	public void theKeyboardTypesIntoItsFieldWhileOpenAndLetsEverythingThroughWhenClosed() {
		TextField field = new TextField("", new TextField.TextFieldStyle(game.font(), Color.WHITE, null, null, null));
		// Before show, '5' reaches the KEY observer and not the field. While open, 'a' is dropped
		// and the backspace removes '2', leaving "13"; keyDown(NUM_4) is taken and returns true.
		// '\r' fires done then hide, and afterwards '7' reaches the KEY observer while the field
		// stays "13".
		screen.requestKeyboard(field, KeyboardConfig.NUMBER, KeyboardConfig.SINGLE_LINE);
		game.keyboard.setDoneListener(() -> log.add("done " + field.getText()));
		game.keyboard.setHideListener(() -> log.add("hide"));
		screen.register(observer("key", false), InputType.KEY);
		screen.input.keyTyped('5');
		game.keyboard.show(true);
		for (char c : "1a2\b3".toCharArray()) screen.input.keyTyped(c);
		assertTrue(screen.input.keyDown(Keys.NUM_4));
		screen.input.keyTyped('\r');
		screen.input.keyTyped('7');
		assertEquals("13", field.getText());
		assertEquals("[key KEYTYPE 0, done 13, hide, key KEYTYPE 0]", take());
	}
}
