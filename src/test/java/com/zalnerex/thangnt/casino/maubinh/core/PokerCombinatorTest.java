/*
 * Checks that PokerCombinator.comb returns the best k cards from those given, keeps the first of
 * equally good picks, and returns null when more cards are asked for than the count given.
 */
package com.zalnerex.thangnt.casino.maubinh.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PokerCombinatorTest {

	@Test
	public void combPicksTheFirstBestSubset() {
		PokerCombinator combinator = new PokerCombinator();
		// Four aces with a king beat the straights and flushes on offer.
		assertArrayEquals(new int[] {0, 13, 26, 39, 12},
				combinator.comb(5, 13, new int[] {0, 13, 26, 39, 12, 25, 5, 18, 2, 3, 4, 44, 48}));
		// Two equal straight flushes: the first one found is kept.
		assertArrayEquals(new int[] {1, 2, 3, 4, 5},
				combinator.comb(5, 13, new int[] {1, 2, 3, 4, 5, 14, 15, 16, 17, 18, 7, 8, 9}));
		// The best three-card row is the trips.
		assertArrayEquals(new int[] {12, 25, 38},
				combinator.comb(3, 6, new int[] {0, 12, 25, 11, 38, 24}));
		// Asking for six cards out of five gives null.
		assertNull(combinator.comb(6, 5, new int[] {0, 1, 2, 3, 4}));
	}
}
