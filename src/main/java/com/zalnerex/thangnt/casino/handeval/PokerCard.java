/*
 * An immutable rank and suit. HandEval.encode uses both ordinals as bit positions, so the order of
 * the enum constants fixes the encoding. toString prints both names, as in ACE SPADES.
 */
package com.zalnerex.thangnt.casino.handeval;

/**
 * A playing card as the evaluator sees it: the rank ordinal is the evaluator rank, TWO = 0 up to
 * ACE = 12.
 */
public class PokerCard {

	public enum Rank {
		TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING, ACE
	}

	public enum Suit {
		CLUBS, DIAMONDS, HEARTS, SPADES
	}

	public final Rank rank;
	public final Suit suit;

	public PokerCard(Rank rank, Suit suit) {
		this.rank = rank;
		this.suit = suit;
	}

	@Override
	public String toString() {
		return rank + " " + suit;
	}
}
