/*
 * Wraps a Polygon of integer points that callers add to or clear.
 */
package com.zalnerex.hd.utils;

public class ControlCurve {

	protected Polygon pts;

	public ControlCurve() {
		pts = new Polygon();
	}

	public void addPoint(int x, int y) {
		pts.addPoint(x, y);

	}

	public void reset() {
		pts.reset();
	}
}
