package com.zalnerex.hd.casino.states.games;

/**
 * The poker table's timing that its systems read.
 */
public class PokerGameState {

	/**
	 * Seconds between two dealt cards; a card waiting this long or more is still hidden.
	 */
	public static final float DISTANCE_BETWEEN_DEALCARD = 0.2f;
}
