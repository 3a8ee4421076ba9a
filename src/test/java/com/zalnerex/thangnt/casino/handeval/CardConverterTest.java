/*
 * Checks how a card index from 0 to 51 maps to a rank and a suit, and that 52 is rejected with a
 * message naming the number.
 */
package com.zalnerex.thangnt.casino.handeval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardConverterTest {

	@Test
	public void indicesMapToRankAndSuitUpTo51() {
		PokerCard ace = CardConverter.toCard(0);
		assertEquals(PokerCard.Rank.ACE, ace.rank);
		// Within a block of 13, the rank follows the index, with 0 as ace and 12 as king.
		assertEquals(PokerCard.Rank.TWO, CardConverter.toCard(1).rank);
		assertEquals(ace.suit, CardConverter.toCard(12).suit);
		// Each block of 13 shares a suit, but not in Suit declaration order: the third block takes
		// the fourth value and the last block takes the first.
		assertEquals(PokerCard.Suit.values()[1], CardConverter.toCard(13).suit);
		assertEquals(PokerCard.Suit.values()[3], CardConverter.toCard(26).suit);
		PokerCard last = CardConverter.toCard(51);
		assertEquals(PokerCard.Rank.KING, last.rank);
		assertEquals(PokerCard.Suit.values()[0], last.suit);
		try {
			CardConverter.toCard(52);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Number '52' is not a valid card", e.getMessage());
		}
	}
}
