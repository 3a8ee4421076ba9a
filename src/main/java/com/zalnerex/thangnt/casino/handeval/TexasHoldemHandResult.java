/*
 * Scores a hand of card codes and, in the full evaluator, works out which positions in the hand
 * make up the best five cards. Both entry points turn the int codes into a PokerCardSet through
 * CardConverter, pick a HandEval evaluator by hand size, and read the hand type from bits 24 to 27
 * of the returned rank. evaluateHand then maps each five-card value field back to hand positions
 * with PokerCardSet.search. rankForMauBinh only remaps a few exact ranks to extra type numbers.
 * The toString helpers format a HandInfo for display, and longToHex writes a value as ASCII hex
 * digits.
 */
package com.zalnerex.thangnt.casino.handeval;

import java.util.Arrays;
import java.util.List;

public class TexasHoldemHandResult {

    /**
     * Display names indexed by the type read from bits 24 to 27 of a rank, so NO_PAIR is 0 and
     * STRAIGHT_FLUSH is 8.
     */
    public static String[] Ranks = new String[] {
            "NO_PAIR", "PAIR", "TWO_PAIR", "THREE_OF_A_KIND",
            "STRAIGHT", "FLUSH", "FULL_HOUSE", "FOUR_OF_A_KIND", "STRAIGHT_FLUSH"
    };

    /**
     * Returns a HandInfo whose highestCard lists indexes into hand, with the grouped cards first
     * and the kickers after. Its numOfSignificantCards says how many leading entries form the hand
     * type. Only 2, 5, 6 and 7 cards are accepted.
     */
    public HandInfo evaluateHand(int[] hand) {
        HandInfo handInfo = new HandInfo();
        int[] highest5Card = new int[5];

        PokerCardSet cards = CardConverter.toCardSet(hand);

        int rank;
        // Any other length, including 3 or 4 cards, ends in IllegalArgumentException before
        // anything is filled in.
        if (hand.length == 2)
            rank = HandEval.hand2Eval(HandEval.encode(cards));
        else if (hand.length == 5)
            rank = HandEval.hand5Eval(HandEval.encode(cards));
        else if (hand.length == 6)
            rank = HandEval.hand6Eval(HandEval.encode(cards));
        else if (hand.length == 7)
            rank = HandEval.hand7Eval(HandEval.encode(cards));
        else
            throw new IllegalArgumentException("Length of hand is not valid: " + hand.length);
        // The type sits in bits 24 to 27, and the five value fields take descending nibbles from
        // bits 16 to 19 down to bits 0 to 3. For rank 0x10A8520 this gives type 1 and
        // evaluatedCards {10, 8, 5, 2, 0}.
        int type = (rank & 0xF000000) >> 24;
        int[] evaluatedCards = new int[5];
        for (int i = 0; i < 5; i++) {
            evaluatedCards[i] = (rank & (0xF << ((4 - i) * 4))) >> ((4 - i) * 4);
        }

        // Get significant cards position.
        int numOfSignificantCards;
        // Each case turns value fields back into hand positions. search is used here as returning
        // the positions of all cards with a given value, so a pair yields two entries and a triple
        // three. Entries a case does not reach stay 0 from array creation.
        switch (type) {
            case 0: // no pair
                // Find position of all five card (a 2-card hand has only two).
                for (int i = 0; i < Math.min(5, hand.length); i++) {
                    // Only the first position for each value is taken, so a 2-card hand fills
                    // entries 0 and 1 and leaves the rest 0.
                    highest5Card[i] = cards.search(evaluatedCards[i])[0];
                }
                numOfSignificantCards = 1;
                break;
            case 1: { // pair
                // Significant card: the pair card.
                int[] pair = cards.search(evaluatedCards[0]);
                highest5Card[0] = pair[0];
                highest5Card[1] = pair[1];
                // The rest three cards are kickers.
                for (int i = 1; i < Math.min(4, hand.length - 1); i++) {
                    highest5Card[i + 1] = cards.search(evaluatedCards[i])[0];
                }
                numOfSignificantCards = 2;
                break;
            }
            case 2: { // two pair
                // Significant card: the two pairs.
                int [] pair_0 = cards.search(evaluatedCards[0]);
                highest5Card[0] = pair_0[0];
                highest5Card[1] = pair_0[1];
                pair_0 = cards.search(evaluatedCards[1]);
                highest5Card[2] = pair_0[0];
                highest5Card[3] = pair_0[1];
                // The five card is one kicker.
                highest5Card[4] = cards.search(evaluatedCards[2])[0];
                numOfSignificantCards = 4;
                break;
            }
            case 3: { // three of a kind
                // Significant card: the three a kind.
                int[] triple = cards.search(evaluatedCards[0]);
                // Save three card.
                for (int i = 0; i < 3; i++) {
                    highest5Card[i] = triple[i];
                }
                // The other two card is kickers
                highest5Card[3] = cards.search(evaluatedCards[1])[0];
                highest5Card[4] = cards.search(evaluatedCards[2])[0];
                numOfSignificantCards = 3;
                break;
            }
            case 4: // straight
                // Save five card of straight.
                for (int i = 0; i < 5; i++) {
                    // Walks down from the top value and wraps below 0, so top 9 gives 9, 8, 7, 6,
                    // 5 and top 3 gives 3, 2, 1, 0, 12.
                    highest5Card[i] = cards.search((evaluatedCards[0] - i + 13) % 13)[0];
                }
                numOfSignificantCards = 5;
                break;
            // Has no break of its own: after the loop below it runs on through the flush case,
            // which is what places its five cards.
            case 8: // straight flush
                // Spells out the five values, top first, so the flush search below keeps to the suit.
                for (int i = 4; i >= 0; i--)
                    evaluatedCards[i] = (evaluatedCards[0] - i + 13) % 13;
            case 5: { // flush
                // Get position of card for finding which suit has exactly five cards.
                int savePosForSuit = 0;
                // A value found exactly once in the whole hand can only be the card of the flushed
                // suit, so its position is kept as the suit reference. If no value is unique,
                // savePosForSuit stays 0.
                for (int i = 0; i < evaluatedCards.length; i++) {
                    int[] cardPos = cards.search(evaluatedCards[i]);
                    if (cardPos.length == 1) {
                        savePosForSuit = cardPos[0];
                        break;
                    }
                }
                // Find position of all five card.
                for (int i = 0; i < 5; i++) {
                    // The second argument passes that reference position, so that a value also
                    // held in another suit resolves to the card in the flush.
                    highest5Card[i] = cards.search(evaluatedCards[i], savePosForSuit)[0];
                }
                numOfSignificantCards = 5;
                break;
            }
            case 6: { // full house
                // Find three a kind first.
                int[] triple = cards.search(evaluatedCards[0]);
                for (int i = 0; i < 3; i ++) {
                    highest5Card[i] = triple[i];
                }
                // Find pair.
                int[] pair = cards.search(evaluatedCards[1]);
                highest5Card[3] = pair[0];
                highest5Card[4] = pair[1];
                numOfSignificantCards = 5;
                break;
            }
            case 7: { // four of a kind
                int[] quad = cards.search(evaluatedCards[0]);
                for (int i = 0; i < 4; i++) {
                    highest5Card[i] = quad[i];
                }
                highest5Card[4] = cards.search(evaluatedCards[1])[0];
                numOfSignificantCards = 4;
                break;
            }
            // Types outside 0 to 8 reach here, and then highestCard stays all zeros and no card
            // counts as significant.
            default:
                numOfSignificantCards = 0;
                break;
        }
        handInfo.rank = rank;
        handInfo.highestCard = highest5Card;
        handInfo.type = type;
        handInfo.numOfSignificantCards = numOfSignificantCards;
        handInfo.hand = hand;
        return handInfo;
    }

    /**
     * Evaluates lists of 2 to 7 cards, adding 3- and 4-card evaluators, and fills only rank, type
     * and hand. highestCard and numOfSignificantCards are left as a new HandInfo has them.
     */
    public HandInfo rankForMauBinh(List<Integer> listCards) {
        // Convert to int[].
        int[] hand = new int[listCards.size()];
        for (int i = 0; i < hand.length; i++)
            hand[i] = listCards.get(i);

        HandInfo handInfo = new HandInfo();

        PokerCardSet cards = CardConverter.toCardSet(hand);

        int rank;
        if (hand.length == 2)
            rank = HandEval.hand2Eval(HandEval.encode(cards));
        else if (hand.length == 3)
            rank = HandEval.hand3Eval(HandEval.encode(cards));
        else if (hand.length == 4)
            rank = HandEval.hand4Eval(HandEval.encode(cards));
        else if (hand.length == 5)
            rank = HandEval.hand5Eval(HandEval.encode(cards));
        else if (hand.length == 6)
            rank = HandEval.hand6Eval(HandEval.encode(cards));
        else if (hand.length == 7)
            rank = HandEval.hand7Eval(HandEval.encode(cards));
        else
            throw new IllegalArgumentException("Length of hand is not valid: " + hand.length);

        int type = (rank & 0xF000000) >> 24;
        // Special straight / straight flush ranks get their own types.
        String hex = Integer.toHexString(rank);
        if (type == 8) {
            if (hex.equals("8030000")) {
                type = 10;
            } else if (hex.equals("80c0000")) {
                type = 11;
            }
        }
        if (type == 4) {
            if (hex.equals("4030000")) {
                type = 14;
            } else if (hex.equals("40c0000")) {
                type = 15;
            }
        }

        handInfo.rank = rank;
        handInfo.type = type;
        handInfo.hand = hand;
        return handInfo;
    }

    /**
     * Rebuilds the five chosen cards by reading hand at each highestCard position. This needs a
     * HandInfo filled by evaluateHand, with a type from 0 to 8 for the Ranks lookup.
     */
    public String toString(HandInfo handInfo) {
        int[] hand = new int[5];
        for (int i = 0; i < 5; i++) {
            hand[i] = handInfo.hand[handInfo.highestCard[i]];
        }
        return "Type:\t\t" + Ranks[handInfo.type] + "\nRank: \t\t" + handInfo.rank
                + "\nPositions:\t" + toString(handInfo.highestCard)
                + "\nSignificant cards: " + handInfo.numOfSignificantCards
                + "\nCards: \t\t" + CardConverter.toCardSet(hand).toString()
                + "\nOrigin 7 cards: " + CardConverter.toCardSet(handInfo.hand).toString();
    }

    /**
     * Joins values with a comma and space and trims the final separator, so {3, 7} prints [3, 7]
     * and an empty array prints [].
     */
    public static String toString(int[] array) {
        StringBuilder res = new StringBuilder("[");
        for (int i = 0; i < array.length; i++) {
            res.append(array[i]).append(", ");
        }
        if (array.length > 0)
            res.delete(res.length() - 2, res.length());
        res.append(']');
        return res.toString();
    }

    /**
     * Writes the low 32 bits of v as 16 lowercase ASCII hex characters. Each pass takes the top
     * byte of the 64-bit value and then shifts left by 8, so the first eight characters are always
     * '0'. For v = 0x1F the result reads 000000000000001f.
     */
    public static byte[] longToHex(long v) {
        v = v & 0xFFFFFFFFL;
        byte[] result = new byte[16];
        Arrays.fill(result, 0, result.length, (byte) 0);

        for (int i = 0; i < result.length; i += 2) {
            byte bite = (byte) ((v & 0xFF00000000000000L) >> 56);

            byte byteRight = (byte) (bite & 0x0F);
            byte byteLeft = (byte) ((bite >> 4) & 0x0F);

            // Nibbles 0 to 9 add 48 to become '0' to '9'; 10 to 15 add 39 more, so 10 becomes 97,
            // the letter 'a'.
            if (byteLeft > 9)
                byteLeft += 39;
            byteLeft += 48;

            if (byteRight > 9)
                byteRight += 39;
            byteRight += 48;

            result[i] = (byte) (byteLeft & 0xFF);
            result[i + 1] = (byte) (byteRight & 0xFF);
            v <<= 8;
        }
        return result;
    }

    public static void main(String[] args) {
    }
}
