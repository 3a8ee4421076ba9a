/*
 * An ArrayList of cards whose search methods return positions rather than cards. They scan in list
 * order, so the results come out ascending.
 */
package com.zalnerex.thangnt.casino.handeval;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Cards in the order they were added; a position is an index into the caller's hand.
 */
public class PokerCardSet extends ArrayList<PokerCard> {

	public PokerCardSet(int capacity) {
		super(capacity);
	}

	/** Positions, ascending, of the cards whose rank ordinal is rank; empty when there is none. */
	public int[] search(int rank) {
		return search(rank, null);
	}

	/** Positions, ascending, of the cards of that rank in the suit of the card at posForSuit. */
	public int[] search(int rank, int posForSuit) {
		// posForSuit must be a valid index, since ArrayList.get throws otherwise.
		return search(rank, get(posForSuit).suit);
	}

	private int[] search(int rank, PokerCard.Suit suit) {
		// The array is sized for every card matching, then trimmed to n.
		int[] found = new int[size()];
		int n = 0;
		for (int i = 0; i < size(); i++) {
			PokerCard card = get(i);
			if (card.rank.ordinal() == rank && (suit == null || card.suit == suit)) {
				found[n++] = i;
			}
		}
		return Arrays.copyOf(found, n);
	}
}
