/*
 * getList hands out the internal list itself, so a caller's changes show here. Duplicate indices
 * are kept.
 */
package com.zalnerex.thangnt.casino.maubinh.core;

import java.util.ArrayList;

/**
 * One combination: the chosen indices in the order they were added.
 */
public class Combinator {

	private ArrayList<Integer> list = new ArrayList<Integer>();

	public void add(int index) {
		list.add(index);
	}

	public ArrayList<Integer> getList() {
		return list;
	}
}
