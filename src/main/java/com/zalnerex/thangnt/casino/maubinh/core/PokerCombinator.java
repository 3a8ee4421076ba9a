package com.zalnerex.thangnt.casino.maubinh.core;

import com.zalnerex.thangnt.casino.handeval.HandEval;

import java.util.ArrayList;

public class PokerCombinator {
	/**
	 * Chuyen tu so nguyen sang mang Combinator
	 * @param u bit mask
	 */
	public Combinator bitprint(int u) {
		// Lists the indices of the set bits from low to high, e.g. 0b1011 gives 0, 1, 3. Zero or a
		// negative mask gives an empty list.
		int n = 0;
		Combinator c = new Combinator();
		while (u > 0) {
			if ((u & 1) > 0) {
				c.add(n);
			}
			u >>= 1;
			n++;
		}
		return c;
	}

	/**
	 * Dem cac bit 1
	 */
	public int bitcount(int u) {
		int n = 0;
		while (u > 0) {
			n++;
			// Clears the lowest set bit, so the loop runs once per set bit.
			u &= u - 1;
		}
		return n;
	}

	/**
	 * 
	 * @param c so combinator can xet
	 * @param n size of array
	 */
	public int[] comb(int c, int n, int[] cardArr) {
		int[] chooseHand = null;
		int maxRank = -1;	
		// Tries every c-card subset of the first n cards: n=13 scans 8192 masks and evaluates 1287
		// five-card hands. The strict > keeps the first best hand, and the result is null when c >
		// n.
		for (int u = 0; u < 1 << n; u++) {
			if (bitcount(u) == c) {
				Combinator combinator = bitprint(u);
				ArrayList<Integer> list = combinator.getList();
				int[] hand = new int[list.size()];
				for (int i = 0; i < hand.length; i++) {
					hand[i] = cardArr[list.get(i)];
				}
				int rankEval = HandEval.eval(hand) [0];
				if(rankEval > maxRank){
					chooseHand = hand;
					maxRank = rankEval;
				}
			}
		}
		return chooseHand;
	}
}
