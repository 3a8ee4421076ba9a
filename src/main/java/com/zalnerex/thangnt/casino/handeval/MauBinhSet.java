/*
 * Pairs an array of card values with a type code; setSize is fixed from the array length at
 * construction.
 */
package com.zalnerex.thangnt.casino.handeval;

public class MauBinhSet {

	private int[] listCards;
	private int type;
	private int setSize;

	public MauBinhSet(int[] listCards, int type) {
		this.listCards = listCards;
		this.type = type;
		this.setSize = this.listCards.length;
	}

	public int[] getListCards() {
		return listCards;
	}

	public int getType() {
		return type;
	}

	public int getSetSize() {
		return setSize;
	}
}
