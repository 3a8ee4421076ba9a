/*
 * Holds the three groups returned by StraightDetect.detect: two five-card straights and the
 * remaining three cards. The setters store the given lists without copying them, so later changes
 * to those lists show through.
 */
package com.zalnerex.thangnt.casino.handeval;

import java.util.ArrayList;

/**
 * class for store the three branches of a found straight split
 *
 */
public class StraightFound {

	private ArrayList<Integer> branch1;
	private ArrayList<Integer> branch2;
	private ArrayList<Integer> branch3;

	public ArrayList<Integer> getBranch1() {
		return branch1;
	}

	public void setBranch1(ArrayList<Integer> branch1) {
		this.branch1 = branch1;
	}

	public ArrayList<Integer> getBranch2() {
		return branch2;
	}

	public void setBranch2(ArrayList<Integer> branch2) {
		this.branch2 = branch2;
	}

	public ArrayList<Integer> getBranch3() {
		return branch3;
	}

	public void setBranch3(ArrayList<Integer> branch3) {
		this.branch3 = branch3;
	}
}
