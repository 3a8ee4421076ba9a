/*
 * Checks that thirteen card indices are split into straights of five, five and three cards, and
 * that null comes back when no such split exists.
 */
package com.zalnerex.thangnt.casino.handeval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StraightDetectTest {

	@Test
	public void thirteenCardsSplitIntoThreeStraightsOrNone() {
		// Read by index mod 13 with 0 as ace: 1 to 4 are two to five, 5 and 18 are sixes, 19 to 22
		// are seven to ten, and 37 to 39 are queen, king and ace.
		StraightFound found = StraightDetect.detect(new int[] {1, 2, 3, 4, 5, 18, 19, 20, 21, 22, 37, 38, 39});
		assertEquals(Arrays.asList(1, 2, 3, 4, 18), found.getBranch1());
		assertEquals(Arrays.asList(5, 19, 20, 21, 22), found.getBranch2());
		// Q K A, the ace moved last.
		assertEquals(Arrays.asList(37, 38, 39), found.getBranch3());
		// The ace counts high in one branch.
		found = StraightDetect.detect(new int[] {9, 10, 11, 12, 0, 14, 15, 16, 17, 18, 45, 46, 47});
		// 0 with 14 to 17 runs ace to five, and 18, 45 to 47 and 9 run six to ten.
		assertEquals(Arrays.asList(0, 14, 15, 16, 17), found.getBranch1());
		assertEquals(Arrays.asList(18, 45, 46, 47, 9), found.getBranch2());
		assertEquals(Arrays.asList(10, 11, 12), found.getBranch3());
		// Only the ranks ace to seven appear, each twice except the seven.
		assertNull(StraightDetect.detect(new int[] {0, 13, 1, 14, 2, 15, 3, 16, 4, 17, 5, 18, 6}));
	}
}
