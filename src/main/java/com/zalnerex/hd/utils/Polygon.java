package com.zalnerex.hd.utils;

import java.util.Arrays;

/**
 * Integer points in the order they were added: the first npoints entries of xpoints and ypoints.
 */
public class Polygon {

	public int npoints;
	public int[] xpoints = new int[4];
	public int[] ypoints = new int[4];

	public void addPoint(int x, int y) {
		// When full, both arrays double together (4, 8, 16), so matching indices stay paired.
		if (npoints == xpoints.length) {
			xpoints = Arrays.copyOf(xpoints, npoints * 2);
			ypoints = Arrays.copyOf(ypoints, npoints * 2);
		}
		xpoints[npoints] = x;
		ypoints[npoints] = y;
		npoints++;
	}

	public void reset() {
		// Only the count is cleared. The arrays keep their capacity and old values, which now lie
		// past npoints.
		npoints = 0;
	}
}
