/*
 * Searches a hand of card indices for a split into two five-card straights and a three-card
 * straight. detect adds a high copy of each rank-0 card so that it can also follow rank 12, and
 * sorts by rank. It then collects five-card runs and one-card substitutions of them, and tries
 * pairs of runs that share no card. The first pair whose leftover cards pass checkLieng is
 * returned as a StraightFound; otherwise the result is null.
 */
package com.zalnerex.thangnt.casino.handeval;

import java.util.ArrayList;

/**
 * class for detect straight type in 13 cards
 * 
 */
public class StraightDetect {

	/**
	 * detect set of straight in hand
	 * 
	 * @param cardInHand
	 *            card indices in hand
	 * @return the three straight branches, or null if none is found
	 */
	public static StraightFound detect(int[] cardInHand) {
		int numberCards = cardInHand.length;
		ArrayList<Integer> listCards = new ArrayList<Integer>();
		for (int i = 0; i < numberCards; i++) {
			int card = cardInHand[i];
			listCards.add(card);
			// A rank-0 card such as 26 gets the extra entry 26 / 13 + 52 = 54, which stands for it
			// after rank 12; (54 - 52) * 13 recovers 26.
			if (card % 13 == 0)
				listCards.add(card / 13 + 52);
		}
		numberCards = listCards.size();
		int[] cardArr = new int[numberCards];
		for (int i = 0; i < numberCards; i++) {
			cardArr[i] = listCards.get(i);
		}
		// The exchange sort moves entries 52..55 after all real cards and orders real cards by
		// rank, so runs can be read left to right.
		for (int i = 0; i < numberCards - 1; i++) {
			for (int j = i + 1; j < numberCards; j++) {
				if ((cardArr[i] > 51 && cardArr[j] <= 51)
						|| (cardArr[j] <= 51 && cardArr[i] <= 51 && cardArr[i]
								% 13 > cardArr[j] % 13)) {
					int temp = cardArr[i];
					cardArr[i] = cardArr[j];
					cardArr[j] = temp;
				}
			}
		}

		// listSet to store set of straight
		ArrayList<ArrayList<Integer>> listeSets = new ArrayList<ArrayList<Integer>>();

		// Each start builds a greedy run by taking the first later card of rank start + delta; a
		// high entry counts once start + delta reaches 13 and is stored as its real index.
		for (int i = 0; i < numberCards - 1; i++) {
			int cardStart = cardArr[i];
			ArrayList<Integer> set = new ArrayList<Integer>();
			set.add(cardStart);
			int delta = 1;
			for (int j = i + 1; j < numberCards; j++) {
				int cardStartRank = cardStart % 13;
				int cardjRank = cardArr[j] % 13;
				if (cardjRank == cardStartRank + delta
						|| (cardStartRank + delta == 13 && cardArr[j] > 51)) {
					if (cardArr[j] <= 51) {
						set.add(cardArr[j]);
					} else {
						int card = (cardArr[j] - 52) * 13;
						set.add(card);
					}
					delta++;
				}
				if (set.size() == 5)
					break;
			}
			if (set.size() >= 5) {
				// Only the first card of each rank enters the run, so each other card of a used
				// rank yields a variant that swaps exactly that one card in.
				ArrayList<Integer> listReplace = new ArrayList<Integer>();
				listeSets.add(set);
				for (Integer c : set) {
					for (int l = 0; l < numberCards; l++) {

						if (c % 13 == cardArr[l] % 13 && c != cardArr[l]
								&& c <= 51 && cardArr[l] <= 51) {
							listReplace.add(cardArr[l]);
						}
						else if (c > 51 && cardArr[l] > 51 && c != cardArr[l]) {
							listReplace.add(cardArr[l]);
						}
					}
				}

				if (listReplace.size() > 0) {
					for (Integer cardReplace : listReplace) {
						ArrayList<Integer> newSet = new ArrayList<Integer>();
						boolean isReplace = false;
						for (Integer c : set) {
							if (c % 13 == cardReplace % 13 && !isReplace) {
								newSet.add(cardReplace);
								isReplace = true;
							} else {
								newSet.add(c);
							}
						}
						listeSets.add(newSet);
					}
				}
			}
		}

		// check duplicate for each branch
		int numberSet = listeSets.size();
		// Pairs are tried in list order, and the first disjoint pair whose leftovers form a
		// three-card straight ends the search.
		for (int i = 0; i < numberSet - 1; i++) {
			ArrayList<Integer> seti = listeSets.get(i);
			for (int j = i + 1; j < numberSet; j++) {
				ArrayList<Integer> setj = listeSets.get(j);
				// check duplicate 2 set
				boolean isDuplicate = checkDuplicate(seti, setj);
				if (isDuplicate)
					continue;
				else {
					ArrayList<Integer> remain = new ArrayList<Integer>();
					// High entries are mapped back to real cards, and the contains check drops the
					// second copy of a rank-0 card; with 13 cards, two disjoint runs leave three.
					for (int l = 0; l < numberCards; l++) {
						int card;

						card = cardArr[l];
						if (card > 51)
							card = (card - 52) * 13;
						// collect cards not used by either branch
						if (!seti.contains(card) && !setj.contains(card)
								&& !remain.contains(card))
							remain.add(card);
					}
					// check the remaining three cards form a straight
					if (checkLieng(remain)) {
						// Leftovers come in rank order with rank 0 first, so for Q,K,A ranks [0,
						// 11, 12] are reordered to [11, 12, 0].
						int remain1 = remain.get(0);
						int remain2 = remain.get(1);
						// Q,K,A
						if (remain1 % 13 == 0 && remain2 % 13 == 11) {
							remain.remove(0);
							remain.add(remain1);
						}

						StraightFound found = new StraightFound();
						found.setBranch1(seti);
						found.setBranch2(setj);
						found.setBranch3(remain);
						return found;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reads only the first three entries and sorts their ranks with min, max, and sum minus both:
	 * ranks 4, 2, 3 give middle 9 - 2 - 4 = 3, which are consecutive, so the result is true.
	 */
	private static boolean checkLieng(ArrayList<Integer> cards) {
		int[] cardValues = new int[cards.size()];
		for (int i = 0; i < cardValues.length; i++) {
			cardValues[i] = cards.get(i);
		}
		int[] sortCardValue = new int[3];
		sortCardValue[0] = Math.min(
				Math.min(cardValues[0], cardValues[1]),
				cardValues[2]);
		sortCardValue[2] = Math.max(
				Math.max(cardValues[0], cardValues[1]),
				cardValues[2]);
		sortCardValue[1] = cardValues[0] + cardValues[1] + cardValues[2]
				- sortCardValue[0] - sortCardValue[2];

		int[] tempValue = new int[3];
		int[] value = new int[3];
		tempValue[0] = sortCardValue[0] % 13;
		tempValue[1] = sortCardValue[1] % 13;
		tempValue[2] = sortCardValue[2] % 13;
		value[0] = Math.min(
				Math.min(tempValue[0], tempValue[1]), tempValue[2]);
		value[2] = Math.max(
				Math.max(tempValue[0], tempValue[1]), tempValue[2]);
		value[1] = tempValue[0] + tempValue[1] + tempValue[2] - value[0]
				- value[2];
		if (value[2] == value[1] + 1 && value[1] == value[0] + 1) {
			return true;
		}
		// Q,K,A
		else if (value[0] == 0 && value[1] == 11 && value[2] == 12)
			return true;
		else
			return false;
	}

	/**
	 * Returns true once any value appears in both lists; unboxing to int makes equal indices match
	 * even as distinct Integer objects.
	 */
	private static boolean checkDuplicate(ArrayList<Integer> set1,
			ArrayList<Integer> set2) {
		boolean isDuplicate = false;
		for (int i = 0; i < set1.size(); i++) {
			int s1 = set1.get(i);
			for (int j = 0; j < set2.size(); j++) {
				int s2 = set2.get(j);
				if (s1 == s2) {
					isDuplicate = true;
					break;
				}
			}
			if (isDuplicate)
				break;
		}
		return isDuplicate;
	}

}
