/*
 * Checks the money shortening, word wrapping and easing helpers against fixed inputs; the wrap
 * test builds a TestGame only so that the font can load from the assets.
 */
package com.zalnerex.hd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.zalnerex.hd.impl.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void moneyIsShortenedToKMOrBWithUpToTwoDecimals() {
		Locale locale = Locale.getDefault();
		// German uses a comma as its decimal mark, so the expected "1.5K" shows that the output
		// does not follow the default locale.
		Locale.setDefault(Locale.GERMANY);
		List<String> shown = new ArrayList<String>();
		for (long money : new long[] {999, 1000, 1500, 12340, 2000000, 1234567, 3000000000L, 1000000000000L}) {
			shown.add(Utils.checkDisplayMoney(money));
		}
		// Restored before asserting, so a failing check cannot leave the default changed for other
		// tests.
		Locale.setDefault(locale);
		// Up to two decimals survive, as in 12340 to 12.34K and 1234567 to 1.23M, and there is no
		// unit past B, so 10^12 reads 1000B.
		assertEquals("[999, 1K, 1.5K, 12.34K, 2M, 1.23M, 3B, 1000B]", shown.toString());
	}

	@Test
	public void linesAreWrappedAtWordsToTheLabelWidth() {
		BitmapFont font = new TestGame(0, 0, 800, 480, 800, 480).font();
		float width = font.getBounds("aa bb").width;
		// A word wider than the limit is kept whole on its own line.
		assertEquals("aa bb\ncc\nlongerword", Utils.alignString("aa bb cc longerword", width, font));
		// A width of 0 turns wrapping off.
		assertEquals("aa bb cc", Utils.alignString("aa bb cc", 0, font));
		assertEquals("aa bb", Utils.alignString("aa bb", width, font));
	}

	/**
	 * Lets the easing methods and the lambdas with extra arguments sit in one array.
	 */
	interface Ease {
		float at(double time, float begin, float change, double duration);
	}

	@Test
	public void easesRunFromBeginToBeginPlusChange() {
		Ease[] eases = {Animation::easeLinear, Animation::easeInQuad, Animation::easeOutQuad, Animation::easeInOutQuad,
				Animation::easeInCubic, Animation::easeOutCubic, Animation::easeInOutCubic, Animation::easeInQuart,
				Animation::easeOutQuart, Animation::easeInOutQuart, Animation::easeOutBack, Animation::easeInElastic,
				Animation::easeOutElastic, Animation::easeInOutElastic,
				(t, b, c, d) -> Animation.easeInElastic(t, b, c, d, 30, 0.6f),
				(t, b, c, d) -> Animation.easeOutElastic(t, b, c, d, 30, 0.6f),
				(t, b, c, d) -> Animation.easeInOutElastic(t, b, c, d, 30, 0.6f)};
		for (Ease ease : eases) {
			assertEquals(10, ease.at(0, 10, 20, 2), 0.001f);
			assertEquals(30, ease.at(2, 10, 20, 2), 0.001f);
		}
		assertEquals(20, Animation.easeLinear(1, 10, 20, 2), 0);
		// At half time, out-quad has covered 75% of the change, since -20 × 0.5 × (0.5 - 2) = 15,
		// giving 10 + 15 = 25.
		assertEquals(25, Animation.easeOutQuad(1, 10, 20, 2), 0.001f);
		// In-out cubic is symmetric, so half time gives half the change.
		assertEquals(20, Animation.easeInOutCubic(1, 10, 20, 2), 0.001f);
		// Back easing passes the end value before it settles.
		assertTrue(Animation.easeOutBack(1.5, 10, 20, 2) > 30);
		assertEquals(Animation.easeOutElastic(0.5, 10, 20, 2, 20, 0.6f), Animation.easeOutElastic(0.5, 10, 20, 2, 0.2f, 0.6f), 0);
	}
}
