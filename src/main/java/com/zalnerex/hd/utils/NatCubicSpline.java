/*
 * Reads the inherited pts control points and works on x and y separately. For each coordinate it
 * solves for the second derivatives at every point, then samples each segment with the cubic in
 * eval, rounding to integer Points.
 */
package com.zalnerex.hd.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A natural cubic spline through the control points, x and y each a function of the point index.
 * Two points give a straight run.
 */
public class NatCubicSpline extends ControlCurve {

	/** Samples per segment between two control points. */
	static final int STEPS = 12;

	/**
	 * Fresh points: the first control point, then STEPS samples per segment, each segment ending
	 * exactly on its control point.
	 */
	public List<Point> generatePoints() {
		List<Point> points = new ArrayList<Point>();
		int n = pts.npoints - 1;
		// No control points give an empty list. A single point gives just that point, because n is
		// 0 and the segment loop is skipped.
		if (n < 0) {
			return points;
		}
		float[] mx = secondDerivatives(pts.xpoints, n);
		float[] my = secondDerivatives(pts.ypoints, n);
		points.add(new Point(pts.xpoints[0], pts.ypoints[0]));
		for (int i = 0; i < n; i++) {
			for (int j = 1; j <= STEPS; j++) {
				// u runs from 1/12 to 1, so each segment ends exactly on v[i+1]. u = 0 is left out
				// because the previous segment, or the first point, already ended there.
				float u = j / (float) STEPS;
				points.add(new Point(Math.round(eval(pts.xpoints, mx, i, u)), Math.round(eval(pts.ypoints, my, i, u))));
			}
		}
		return points;
	}

	/**
	 * Solves m[i-1] + 4 m[i] + m[i+1] = 6 (v[i+1] - 2 v[i] + v[i-1]) with m[0] = m[n] = 0.
	 */
	private static float[] secondDerivatives(int[] v, int n) {
		float[] m = new float[n + 1];
		float[] c = new float[n + 1];
		// Forward sweep of a tridiagonal solve. c[0] and m[0] stay 0 and m[n] is never written,
		// which gives the natural ends.
		for (int i = 1; i < n; i++) {
			float d = 6f * (v[i + 1] - 2 * v[i] + v[i - 1]);
			float b = 4f - c[i - 1];
			c[i] = 1f / b;
			m[i] = (d - m[i - 1]) / b;
		}
		// Back substitution starts at n-2 because m[n-1] is already final once m[n] is 0.
		for (int i = n - 2; i >= 1; i--) {
			m[i] -= c[i] * m[i + 1];
		}
		return m;
	}

	private static float eval(int[] v, float[] m, int i, float u) {
		float w = 1 - u;
		// At u = 0, w is 1 and both cubic terms vanish, giving v[i]. At u = 1 the result is
		// v[i+1]. Example: v = [0, 10], m = [0, 0], u = 0.5 gives 5.
		return w * v[i] + u * v[i + 1] + ((w * w * w - w) * m[i] + (u * u * u - u) * m[i + 1]) / 6f;
	}
}
