/*
 * Drives a three-item CoverFlow through a GestureAdapter bound to the test game's viewport, and
 * logs each item's begin, focus, finish and click callbacks. The instance initializer builds and
 * registers the flow before each test. frames advances it through update, and take returns the log
 * and clears it.
 */
package com.zalnerex.hd.coverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalnerex.hd.impl.TestGame;
import com.zalnerex.hd.input.GestureAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Three 200x100 covers 100 apart, the first in the middle, on a viewport twice the virtual size. */
@RunWith(RobolectricTestRunner.class)
public class CoverFlowTest {

	TestGame game = new TestGame(0, 0, 1600, 960, 1600, 960);
	GestureAdapter gestures = new GestureAdapter(game.viewport);
	List<String> log = new ArrayList<String>();
	CoverFlow flow = new CoverFlow();

	{
		// With init scale 0.6 the test expects 1.0, 0.8 and 0.6 from the middle item outward, a
		// step of 0.2 per slot.
		flow.setInitScale(0.6f);
		flow.init(3);
		for (int i = 0; i < 3; i++) {
			final String name = "c" + i;
			CoverFlowItem item = new CoverFlowItem(TestGame.region(name, 200, 100), 300 + 100 * i, 0);
			item.setName(name);
			// The two setListener overloads are both used: this one for clicks, the next for focus
			// callbacks.
			item.setListener(clicked -> log.add("click " + clicked));
			item.setListener(new CoverFlowItem.OnItemFocused() {
				public void onBegin() { log.add("begin " + name); }
				public void onFocus() { log.add("focus " + name); }
				public void onFinish() { log.add("finish " + name); }
			});
			flow.addItem(item);
		}
		gestures.register(flow);
	}

	String take() {
		String s = log.toString();
		log.clear();
		return s;
	}

	void frames(int n, float dt) {
		for (int i = 0; i < n; i++) flow.update(dt);
	}

	@Test
	public void aTappedCoverSnapsToTheMiddleWhereItTakesFocusAndIsClicked() {
		frames(2, 0.1f);
		assertEquals("1.0 0.8 0.6", flow.getItem(0).getScale() + " " + flow.getItem(1).getScale() + " " + flow.getItem(2).getScale());
		// A tap at screen x 1300 selects c2, which after two 0.25 s frames sits at 300, where c0
		// started.
		gestures.tap(1300, 100, 1, 0);
		frames(2, 0.25f);
		assertEquals(300, flow.getItem("c2").getX(), 0);
		// c2 now holds the middle, so tapping it logs its click.
		gestures.tap(900, 100, 1, 0);
		frames(1, 0.1f);
		// dispose leaves no item focused.
		flow.dispose();
		assertFalse(flow.getItem(2).isFocus());
		assertFalse(flow.getItem(0).isFocus());
		assertEquals("[begin c0, focus c0, finish c0, begin c2, click c2, focus c2, finish c2]", take());
	}

	@Test
	public void panningMovesTheRowUnderTheFingerAndEndsFocusOnce() {
		frames(1, 0.1f);
		TestGame.touched = true;
		// While touched, the row follows the pan: -100 screen pixels on a viewport twice the
		// virtual size move c0 by 50, from 300 to 250.
		gestures.pan(800, 100, -100, 0);
		assertEquals(250, flow.getItem(0).getX(), 0);
		frames(3, 0.1f);
		// After release the row settles, and the log shows one finish before c0 begins and takes
		// focus again.
		TestGame.touched = false;
		frames(6, 0.1f);
		assertEquals("[begin c0, finish c0, begin c0, focus c0]", take());
		String speeds = "";
		// Each fling follows a touchDown. After one 0.1 s frame, a fling of 300 leaves speed 0,
		// while 2000 and -4000 leave 950 and -3800.
		for (int v : new int[] {300, 2000, -4000}) {
			gestures.touchDown(800, 100, 0, 0);
			gestures.fling(v, 0, 0);
			frames(1, 0.1f);
			speeds += flow.getItem(0).getSpeed() + " ";
		}
		assertEquals("0.0 950.0 -3800.0 ", speeds);
	}
}
