/*
 * Exercises CardSet's rules on card ids, where id%13 gives the rank and id/13 the suit block. It
 * covers which cards may join, leave or replace one in a run (FLUSH) or a same-rank set (PAIR),
 * and how sets are split and compared. It also checks how removal treats duplicate ids.
 */
package com.zalnerex.hd.casino.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardSetTest {

	/**
	 * Every set built here is typed FLUSH, whatever its ids.
	 */
	static CardSet run(int... ids) {
		return new CardSet(ids, CardSet.FLUSH);
	}

	@Test
	public void cardsJoinOrLeaveASetOnlyIfTheRestStillFormsIt() {
		// A run grows only by the next id in the same block: 9 follows 8, 10 leaves a gap, and 18
		// is rank 5 again in block 1.
		assertTrue(run(5, 6, 7, 8).canAddToSet(9));
		assertFalse(run(5, 6, 7, 8).canAddToSet(10));
		assertFalse(run(5, 6, 7, 8).canAddToSet(18));
		CardSet quads = new CardSet(new int[] {1, 14, 27, 40}, CardSet.PAIR);
		// Four of one rank (1, 14, 27, 40 all give id%13 == 1) may lose one and stay a set of
		// three; three may not drop to two.
		assertTrue(quads.checkCanRemove(1));
		assertFalse(new CardSet(new int[] {1, 14, 27}, CardSet.PAIR).checkCanRemove(1));
		// Removing 9 would split 5..10; removing the end card 10 leaves 5..9.
		assertFalse(run(5, 6, 7, 8, 9, 10).checkCanRemove(9));
		assertTrue(run(5, 6, 7, 8, 9, 10).checkCanRemove(10));
		assertTrue(run(5, 6, 7, 8).checkCanReplace(4, 8));
		assertEquals(-1, run(5, 6, 7, 8).duplicateChange(run(8, 21, 34)));
		assertEquals(8, run(6, 7, 8).duplicateChange(new CardSet(new int[] {8, 21, 34}, CardSet.PAIR)));
		// Dropping 5 leaves 6, 7, 8 in block 0; 18 sits in block 1 and is left out.
		assertEquals("[6, 7, 8]", run(5, 6, 7, 8, 18).extractSetAfterRemove(5).getListCards().toString());
		// Without 5, only 6 remains in block 0 beside 18 and 19, so no run is left.
		assertNull(run(5, 6, 18, 19).extractSetAfterRemove(5));
		// The neighbours of 6, higher one first.
		assertEquals(Arrays.asList(7, 5), run(5, 6, 7).getNearCard(6));
	}

	@Test
	public void removingCardsTakesTheFirstOrEveryCopy() {
		CardSet set = run(5, 5, 6, 5, 7);
		// Only the first copy of 5 goes.
		set.removeCard(5);
		assertEquals("[5, 6, 5, 7]", set.getListCards().toString());
		set = run(5, 5, 6, 5, 7);
		set.removeAllCard(5);
		assertEquals("[6, 7]", set.getListCards().toString());
	}

	@Test
	public void setsCompareByRankFromThreeUpToTwo() {
		// Ranks run 3 (id%13 == 2) up to 2 (id%13 == 1).
		assertEquals(0, run(2, 3, 4).getRankMin());
		// Id 14 gives id%13 == 1, the top rank 12.
		assertEquals(12, run(13, 14).getRankMax());
		CardSet pair = new CardSet(new int[] {3, 16}, CardSet.PAIR);
		// Rank 1 beats rank 0, but the same rank 1 held from blocks 2 and 3 is not beaten.
		assertTrue(pair.isBigger(new CardSet(new int[] {2, 15}, CardSet.PAIR)));
		assertFalse(pair.isBigger(new CardSet(new int[] {29, 42}, CardSet.PAIR)));
		assertTrue(run(13).isBigger(run(12)));
		assertTrue(run(6, 7, 8).isBigger(run(2, 3, 4)));
		// Same top rank: the lower suit block wins.
		assertTrue(run(1, 14).isBiggerSpecial(run(27, 40)));
		assertFalse(run(27, 40).isBiggerSpecial(run(1, 14)));
		assertTrue(run(0, 13).checkTwoPair());
		assertFalse(run(0, 26).checkTwoPair());
		assertTrue(run(1, 14, 27).checkSetSpecial());
		// Three cards with id%13 == 2 sum to 6.
		assertEquals(6, run(2, 15, 28).sumPoint());
	}
}
