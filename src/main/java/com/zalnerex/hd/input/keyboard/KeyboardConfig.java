/*
 * Holds int constants in two groups that reuse values: line modes SINGLE_LINE and MULTI_LINE (0,
 * 1), and input kinds NORMAL, NUMBER, PASSWORD (0 to 2).
 */
package com.zalnerex.hd.input.keyboard;

public class KeyboardConfig {
	public static final int	SINGLE_LINE	= 0;
	public static final int	MULTI_LINE	= 1;
	
	public static final int	NORMAL	= 0;
	public static final int	NUMBER	= 1;
	public static final int	PASSWORD= 2;
}
