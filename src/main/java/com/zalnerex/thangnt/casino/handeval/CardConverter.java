package com.zalnerex.thangnt.casino.handeval;

import java.util.ArrayList;
import java.util.Random;

/**
 * Class for converting card indices (0..51) to cards
 */
public final class CardConverter {

	/**
	 * Suit ordinal for each block of 13 indices: block 0→2, 1→1, 2→3, 3→0.
	 */
	private static final int[] suitIndex = { 2, 1, 3, 0 };

	/** Maps a card index to its suit index. */
	private static int toSuit(final int p) {
		if (p > 51) {
			throw new IllegalArgumentException("Number '" + p
					+ "' is not a valid card");
		}
		return suitIndex[p / 13];
	}

	/** Convert an index to a PokerCard. */
	public static PokerCard toCard(int cardNum) {
		// The rank ordinal is index%13 shifted down one, with wrap-around: 0 → 12, 1 → 0. Index 13
		// gives rank ordinal 12 and suit ordinal 1.
		return new PokerCard(PokerCard.Rank.values()[(cardNum + 12) % 13],
				PokerCard.Suit.values()[toSuit(cardNum)]);
	}

	/** Convert a set of cards. */
	public static PokerCardSet toCardSet(final int[] cards) {
		final PokerCardSet s = new PokerCardSet(cards.length);
		for (int card : cards) {
			s.add(toCard(card));
		}
		return s;
	}

	/**
	 * Generate N random cards.
	 * 
	 * @param random
	 *            Random generator
	 * @param n
	 *            the number of cards returned
	 */
	public static int[] randomCards(Random random, final int n) {
		ArrayList<Integer> all = new ArrayList<Integer>(52);
		for (int i = 0; i < 52; i++) {
			all.add(new Integer(i));
		}
		final int[] result = new int[n];
		for (int i = 0; i < n; i++) {
			// Draws without replacement, so the results are distinct. An n above 52 makes
			// nextInt(0) throw IllegalArgumentException.
			result[i] = all.remove(random.nextInt(all.size()));
		}
		return result;
	}
}
