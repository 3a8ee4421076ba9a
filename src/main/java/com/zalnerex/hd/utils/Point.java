/*
 * Mutable: both coordinates are public fields that callers can change.
 */
package com.zalnerex.hd.utils;

/**
 * A point with integer coordinates.
 */
public class Point {

	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
