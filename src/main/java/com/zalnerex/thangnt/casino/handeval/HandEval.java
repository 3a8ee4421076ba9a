/*
 * encode turns a PokerCardSet into the bit key. Every handNEval method, and eval, call the same
 * evaluate whatever the card count. evaluate counts each rank across suits and builds masks of
 * ranks held two, three and four times. It then tests the hand types from best to worst and packs
 * the first match with value, so two results compare as plain ints.
 */
package com.zalnerex.thangnt.casino.handeval;

/**
 * Ranks the best hand of up to five cards among the cards given.
 * <p>
 * A hand is encoded as a long with one 16-bit field per suit (suit ordinal 0 in the lowest bits);
 * bit n of a field is rank ordinal n, TWO = bit 0 up to ACE = bit 12.
 * <p>
 * The value returned is higher for a better hand: the hand type in bits 24-27 (0 no pair up to 8
 * straight flush), then up to five 4-bit rank ordinals from bits 16-19 down to bits 0-3: the
 * ranks that make the hand, highest group first, then the kickers from the highest. A straight
 * and a straight flush carry only their top card. Unused nibbles stay 0.
 */
public final class HandEval {

	private static final int NO_PAIR = 0;
	private static final int PAIR = 1;
	private static final int TWO_PAIR = 2;
	private static final int THREE_OF_A_KIND = 3;
	private static final int STRAIGHT = 4;
	private static final int FLUSH = 5;
	private static final int FULL_HOUSE = 6;
	private static final int FOUR_OF_A_KIND = 7;
	private static final int STRAIGHT_FLUSH = 8;

	public static long encode(PokerCardSet cards) {
		long key = 0;
		for (PokerCard card : cards) {
			// A duplicate card sets the same bit again, so it counts once.
			key |= 1L << (card.suit.ordinal() * 16 + card.rank.ordinal());
		}
		return key;
	}

	public static int hand2Eval(long key) {
		return evaluate(key);
	}

	public static int hand3Eval(long key) {
		return evaluate(key);
	}

	public static int hand4Eval(long key) {
		return evaluate(key);
	}

	public static int hand5Eval(long key) {
		return evaluate(key);
	}

	public static int hand6Eval(long key) {
		return evaluate(key);
	}

	public static int hand7Eval(long key) {
		return evaluate(key);
	}

	/** Ranks card indices 0..51; element 0 of the result is the value. */
	public static int[] eval(int[] cards) {
		return new int[] { evaluate(encode(CardConverter.toCardSet(cards))) };
	}

	private static int evaluate(long key) {
		int all = 0; // ranks held in any suit
		int flush = 0; // ranks of a suit holding five or more
		int straightFlush = -1;
		int[] count = new int[13];
		for (int s = 0; s < 4; s++) {
			// 0x1FFF keeps the 13 rank bits of this suit's 16-bit field.
			int suit = (int) (key >>> (s * 16)) & 0x1FFF;
			all |= suit;
			if (Integer.bitCount(suit) >= 5) {
				// The whole suit mask is kept, so value later takes its five highest ranks as the
				// flush.
				flush = Math.max(flush, suit);
				straightFlush = Math.max(straightFlush, straightTop(suit));
			}
			for (int r = 0; r < 13; r++) {
				// count[r] ends as the number of suits holding rank r, from 0 to 4.
				count[r] += suit >> r & 1;
			}
		}
		// Ranks held at least twice, three times and four times.
		int pairs = 0, trips = 0, quads = 0;
		for (int r = 0; r < 13; r++) {
			if (count[r] >= 2)
				pairs |= 1 << r;
			if (count[r] >= 3)
				trips |= 1 << r;
			if (count[r] == 4)
				quads |= 1 << r;
		}
		if (straightFlush >= 0)
			return value(STRAIGHT_FLUSH, 0, 0, straightFlush);
		if (quads != 0) {
			int q = top(quads);
			// The quad rank is taken out of the kicker mask, leaving a single kicker.
			return value(FOUR_OF_A_KIND, all & ~(1 << q), 1, q);
		}
		// A full house needs a pair other than the top trips. A second set of trips counts, since
		// trips ranks are also in pairs. Example: three nines and three fours give t = 7 and pair
		// 2, so the value is 6<<24 | 7<<16 | 2<<12.
		if (trips != 0 && (pairs & ~(1 << top(trips))) != 0) {
			int t = top(trips);
			return value(FULL_HOUSE, 0, 0, t, top(pairs & ~(1 << t)));
		}
		if (flush != 0)
			return value(FLUSH, flush, 5);
		if (straightTop(all) >= 0)
			return value(STRAIGHT, 0, 0, straightTop(all));
		if (trips != 0) {
			int t = top(trips);
			return value(THREE_OF_A_KIND, all & ~(1 << t), 2, t);
		}
		if (Integer.bitCount(pairs) >= 2) {
			int high = top(pairs);
			int low = top(pairs & ~(1 << high));
			// Both pair ranks are removed so the one kicker comes from the rest.
			return value(TWO_PAIR, all & ~(1 << high) & ~(1 << low), 1, high, low);
		}
		if (pairs != 0) {
			int p = top(pairs);
			return value(PAIR, all & ~(1 << p), 3, p);
		}
		return value(NO_PAIR, all, 5);
	}

	/** The type, the given ranks in order, then the n highest ranks of kickers. */
	private static int value(int type, int kickers, int n, int... ranks) {
		// The ranks go in from bits 16-19 downward, and the kickers continue below them. Example:
		// a pair of kings with A, 9, 5 gives 1<<24 | 11<<16 | 12<<12 | 7<<8 | 3<<4.
		int v = type << 24;
		int shift = 16;
		for (int r : ranks) {
			v |= r << shift;
			shift -= 4;
		}
		for (int r = 12; r >= 0 && n > 0; r--) {
			if ((kickers >> r & 1) != 0) {
				v |= r << shift;
				shift -= 4;
				n--;
			}
		}
		return v;
	}

	/** The highest rank in a non-empty mask. */
	private static int top(int ranks) {
		// For an empty mask this gives -1, so every caller tests the mask first.
		return 31 - Integer.numberOfLeadingZeros(ranks);
	}

	/** The top rank of the highest five ranks in a row, the ace also counting below the two; -1 if none. */
	private static int straightTop(int ranks) {
		// Shifted up one so that bit 0 can hold the ace as the lowest card.
		int low = ranks << 1 | ranks >> 12 & 1;
		for (int t = 12; t >= 3; t--) {
			// The window is bits t-3 to t+1 of low, which are ranks t-4 to t. Scanning from 12
			// down returns the highest straight.
			if ((low >> (t - 3) & 0x1F) == 0x1F)
				return t;
		}
		return -1;
	}
}
