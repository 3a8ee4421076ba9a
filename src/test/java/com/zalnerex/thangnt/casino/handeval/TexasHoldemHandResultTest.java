/*
 * Checks TexasHoldemHandResult's ranks, which are plain ints that compare higher for better hands.
 * The hand type sits in the top bits, read by shifting right by 24. It also checks the highestCard
 * positions, which point back into the input array with the best card first. The tests cover five-
 * and seven-card hands, two-card hands, and Mau Binh rows of three or five cards. They also cover
 * the exceptions for other lengths and the hex helper.
 */
package com.zalnerex.thangnt.casino.handeval;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TexasHoldemHandResultTest {

	/**
	 * One evaluator serves every call in a test.
	 */
	private final TexasHoldemHandResult result = new TexasHoldemHandResult();

	private int rank(int... hand) {
		return result.evaluateHand(hand).rank;
	}

	private int mauBinhType(Integer... row) {
		return result.rankForMauBinh(Arrays.asList(row)).type;
	}

	@Test
	public void sevenCardHandIsRankedAndItsFiveCardsPointedOut() {
		// A 10 6 4 2 of one suit; the 4 and 6 of another suit must not be picked.
		HandInfo info = result.evaluateHand(new int[] {3, 13, 14, 16, 18, 22, 5});
		assertEquals(0x50C8420, info.rank);
		assertEquals(5, info.type);
		assertEquals(5, info.numOfSignificantCards);
		// These are positions in the input, highest first: the ace at 1 (13), then 22, 18, 16 and
		// 14, the suit's ten, six, four and two; the off-suit 3 and 5 are left out.
		assertArrayEquals(new int[] {1, 5, 4, 3, 2}, info.highestCard);
	}

	@Test
	public void eachHandTypeWithItsCards() {
		// Ace, king, six, four and two of mixed suits already lie in order, so the positions run 0
		// to 4.
		HandInfo info = result.evaluateHand(new int[] {0, 25, 5, 3, 1});
		assertEquals(0x00CB420, info.rank);
		assertArrayEquals(new int[] {0, 1, 2, 3, 4}, info.highestCard);
		assertEquals(1, info.numOfSignificantCards);
		assertEquals(0x10B5200, rank(12, 25, 6, 3, 1));
		// Three pairs: the third pair's 4 is the kicker, above the lone 2.
		info = result.evaluateHand(new int[] {12, 25, 6, 19, 3, 16, 1});
		assertEquals(0x20B5200, info.rank);
		assertArrayEquals(new int[] {0, 1, 2, 3, 4}, info.highestCard);
		assertEquals(4, info.numOfSignificantCards);
		assertEquals(0x30B5200, rank(12, 25, 38, 6, 3, 1));
		// 9 to 12 are ten to king, and 26 is an ace of another suit.
		assertEquals(0x40C0000, rank(9, 10, 11, 12, 26));
		assertEquals(0x60B5000, rank(12, 25, 38, 6, 19));
		// Two trips make a full house of the higher ones.
		assertEquals(0x60B5000, rank(12, 25, 38, 6, 19, 32, 1));
		info = result.evaluateHand(new int[] {0, 13, 26, 39, 12});
		assertEquals(0x70CB000, info.rank);
		assertEquals(4, info.numOfSignificantCards);
		// The ace at position 4 leads, as the top card of ten to ace.
		info = result.evaluateHand(new int[] {9, 10, 11, 12, 0});
		assertEquals(0x80C0000, info.rank);
		assertArrayEquals(new int[] {4, 3, 2, 1, 0}, info.highestCard);
	}

	@Test
	public void tieBreaksFollowTheRanksInOrder() {
		// Same cards in other suits tie.
		assertEquals(rank(12, 25, 6, 3, 1), rank(38, 51, 19, 16, 27));
		// Pair: the last kicker decides.
		assertTrue(rank(12, 25, 6, 3, 2) > rank(12, 25, 6, 3, 1));
		// Two pair: the high pair outranks a better low pair and kicker.
		assertTrue(rank(12, 25, 1, 14, 4) > rank(11, 24, 10, 23, 0));
		// Full house: the trips decide before the pair.
		assertTrue(rank(2, 15, 28, 1, 14) > rank(1, 14, 27, 0, 13));
		// Flush: the second card decides.
		assertTrue(rank(0, 11, 3, 5, 7) > rank(13, 23, 20, 18, 16));
		// Quads: the kicker decides.
		assertTrue(rank(1, 14, 27, 40, 0) > rank(1, 14, 27, 40, 12));
		// A low hand of each type beats a high hand of the type below.
		int[] ladder = {rank(0, 12, 24, 36, 8), rank(1, 14, 2, 3, 4), rank(1, 14, 2, 15, 3),
				rank(1, 14, 27, 2, 3), rank(0, 14, 2, 3, 4), rank(1, 2, 3, 4, 6),
				rank(1, 14, 27, 2, 15), rank(1, 14, 27, 40, 2), rank(0, 1, 2, 3, 4)};
		// The hex string is the failure message, so a failure shows the offending rank.
		for (int i = 1; i < ladder.length; i++)
			assertTrue(Integer.toHexString(ladder[i]), ladder[i] > ladder[i - 1]);
	}

	@Test
	public void wheelIsTheLowestStraightFromFiveHigh() {
		HandInfo info = result.evaluateHand(new int[] {0, 14, 2, 3, 4});
		// The five at position 4 comes first, and the ace at 0 comes last as the low card.
		assertEquals(0x4030000, info.rank);
		assertArrayEquals(new int[] {4, 3, 2, 1, 0}, info.highestCard);
		assertTrue(rank(1, 2, 3, 4, 18) > info.rank);
		// Q K A 2 3 does not run on.
		assertEquals(0, rank(11, 12, 0, 14, 2) >> 24);
	}

	@Test
	public void straightFlushPointsAtItsOwnSuit() {
		// 5-9 of one suit with an off-suit 9 first.
		HandInfo info = result.evaluateHand(new int[] {21, 4, 5, 6, 7, 8, 40});
		assertEquals(0x8070000, info.rank);
		assertArrayEquals(new int[] {5, 4, 3, 2, 1}, info.highestCard);
	}

	@Test
	public void twoCardHandsAndBadLengths() {
		HandInfo info = result.evaluateHand(new int[] {12, 25});
		assertEquals(0x10B0000, info.rank);
		// Unused slots of highestCard stay 0, so a pair reads positions 0 and 1 followed by zeros.
		assertArrayEquals(new int[] {0, 1, 0, 0, 0}, info.highestCard);
		info = result.evaluateHand(new int[] {12, 0});
		assertEquals(0x00CB000, info.rank);
		// The ace at position 1 ranks above the king at 0.
		assertArrayEquals(new int[] {1, 0, 0, 0, 0}, info.highestCard);
		try {
			result.evaluateHand(new int[] {1, 2, 3});
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Length of hand is not valid: 3", e.getMessage());
		}
		try {
			// Rows longer than five cards are rejected as well.
			result.rankForMauBinh(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void mauBinhRowsGetTheirOwnStraightTypes() {
		// Ace-low and ace-high straight flushes and straights get the Mau Binh types 10, 11, 14
		// and 15, while the others keep their Hold'em types, 8 and 4.
		assertEquals(10, mauBinhType(0, 1, 2, 3, 4));
		assertEquals(11, mauBinhType(9, 10, 11, 12, 0));
		assertEquals(14, mauBinhType(0, 14, 2, 3, 4));
		assertEquals(15, mauBinhType(9, 10, 11, 12, 26));
		assertEquals(8, mauBinhType(4, 5, 6, 7, 8));
		assertEquals(4, mauBinhType(1, 2, 3, 4, 18));
		// Three-card rows, in the same scale as five-card rows.
		HandInfo top = result.rankForMauBinh(Arrays.asList(0, 13, 26));
		// Three aces as a three-card row rank as type 3, trips.
		assertEquals(0x30C0000, top.rank);
		assertEquals(3, top.type);
		assertEquals(0x10B0000, result.rankForMauBinh(Arrays.asList(12, 25, 1)).rank);
		assertEquals(0x00CB400, result.rankForMauBinh(Arrays.asList(0, 12, 5)).rank);
		// A three-card trips row ranks under the same trips with kickers, but above two pair.
		assertTrue(top.rank < rank(0, 13, 26, 1, 2));
		assertTrue(top.rank > rank(12, 25, 11, 24, 0));
	}

	@Test
	public void longToHexKeepsTheLow32Bits() {
		// Only the low 32 bits are printed, as 16 lowercase hex digits, so 2^32 prints as all
		// zeros and -1 prints as eight zeros then eight f's.
		assertEquals("0000000000000000", new String(TexasHoldemHandResult.longToHex(0x100000000L)));
		assertEquals("00000000ffffffff", new String(TexasHoldemHandResult.longToHex(-1L)));
		assertEquals("00000000080c0000", new String(TexasHoldemHandResult.longToHex(0x80C0000)));
	}
}
