/*
 * Static easing functions that map an elapsed time to a value moving from startValue to startValue
 * + changeInValue. Each function divides currentTime by duration, or by half of it for the in-out
 * forms, and applies a polynomial, overshoot or damped-sine curve. At currentTime 0 the result is
 * startValue, and at currentTime equal to duration it is startValue + changeInValue. No state is
 * kept, so calls may come in any order. A zero duration makes the ratio infinite or NaN rather
 * than throwing.
 */
package com.zalnerex.hd.utils;

import com.badlogic.gdx.math.MathUtils;

/**
 * Class for doing easing calculations
 */
public class Animation {
	/**
	 * Back and Elastic curves leave the range between startValue and startValue + changeInValue
	 * for part of the run.
	 */
	public enum Type {
		EaseInQuad, EaseOutQuad, EaseInOutQuad,
		EaseInCubic, EaseOutCubic, EaseInOutCubic,
		EaseInQuart, EaseOutQuart, EaseInOutQuart,
		EaseOutBack,
		// Quite elastic
		EaseInElastic, EaseOutElastic, EaseInOutElastic, Linear,
	}

	// LINEAR

	public static float easeLinear(double currentTime, float startValue,
			float changeInValue, double duration) {
		// Halfway through gives startValue + changeInValue / 2; nothing is clamped, so times past
		// duration keep extrapolating.
		return (float) (changeInValue * currentTime / duration + startValue);
	}

	// QUADRATIC

	public static float easeInQuad(double currentTime, float startValue,
			float changeInValue, double duration) {
		// ct is the elapsed fraction; at ct 0.5 the result is startValue + 0.25 * changeInValue,
		// so motion starts slowly.
		double ct = currentTime / duration;
		return (float) (changeInValue * ct * ct + startValue);
	}

	public static float easeOutQuad(double currentTime, float startValue,
			float changeInValue, double duration) {
		double ct = currentTime / duration;
		// -ct * (ct - 2) equals 1 - (1 - ct)^2, so at ct 0.5 three quarters of the change is
		// already done.
		return (float) (-changeInValue * ct * (ct - 2) + startValue);
	}

	public static float easeInOutQuad(double currentTime, float startValue,
			float changeInValue, double duration) {
		// ct runs from 0 to 2; below 1 is the first half, which eases in over half the change, and
		// the else branch eases out over the rest.
		double ct = currentTime / (duration / 2);
		if (ct < 1.0) {
			return (float) (changeInValue / 2.0f * ct * ct + startValue);
		} else {
			// After the shift, ct 2 becomes 1, the bracket is -2, and the result is exactly
			// changeInValue.
			--ct;
			return (float) (-changeInValue / 2.0f * (ct * (ct - 2) - 1)
					+ startValue);
		}
	}

	// CUBIC

	public static float easeInCubic(double currentTime, float startValue,
			float changeInValue, double duration) {
		double ct = currentTime / duration;
		return (float) (changeInValue * ct * ct * ct + startValue);
	}

	public static float easeOutCubic(double currentTime, float startValue,
			float changeInValue, double duration) {
		// ct runs from -1 to 0, so ct^3 + 1 rises from 0 to 1, fastest at the start.
		double ct = currentTime / duration - 1;
		return (float) (changeInValue * (ct * ct * ct + 1) + startValue);
	}

	public static float easeInOutCubic(double currentTime, float startValue,
			float changeInValue, double duration) {
		double ct = currentTime / (duration / 2);
		if (ct < 1.0) {
			return (float) (changeInValue / 2.0f * ct * ct * ct + startValue);
		} else {
			// At ct 2 the shift gives 0, so the result is changeInValue / 2 * 2 = changeInValue.
			ct -= 2;
			return (float) (changeInValue / 2.0f * (ct * ct * ct + 2)
					+ startValue);
		}
	}

	// QUART

	public static float easeInQuart(double currentTime, float startValue,
			float changeInValue, double duration) {
		double ct = currentTime / duration;
		return (float) (changeInValue * ct * ct * ct * ct + startValue);
	}

	public static float easeOutQuart(double currentTime, float startValue,
			float changeInValue, double duration) {
		double ct = currentTime / duration - 1;
		return (float) (-changeInValue * (ct * ct * ct * ct - 1) + startValue);
	}

	public static float easeInOutQuart(double currentTime, float startValue,
			float changeInValue, double duration) {
		double ct = currentTime / (duration / 2);
		if (ct < 1.0) {
			return (float) (changeInValue / 2.0f * ct * ct * ct * ct + startValue);
		} else {
			ct -= 2;
			return (float) (-changeInValue / 2.0f * (ct * ct * ct * ct - 2)
					+ startValue);
		}
	}

	// BACK

	public static float easeOutBack(double currentTime, float startValue,
			float changeInValue, double duration) {
		// s sets the overshoot: at t -0.2, 80% through, the factor is 0.04 * 0.84 + 1 = 1.0336,
		// about 3% past the end.
		float s = 1.3f;
		double t = currentTime / duration - 1;
		return (float) (changeInValue * (t * t * ((s + 1.0f) * t + s) + 1.0f) + startValue);
	}

	// ELASTIC

	public static float easeInElastic(double currentTime, float startValue,
			float changeInValue, double duration) {
		float newValue = startValue;
		// Between the end points, a sine wave of period 0.3 * duration is scaled by 2^(10 * (ratio
		// - 1)), which grows from about 1/1024 to 1, so the swings build toward the end.
		if (currentTime != 0) {
			double ratio = currentTime / duration;
			if (ratio == 1) {
				newValue += changeInValue;
			} else {
				float p = (float) (0.3f * duration);
				float a = changeInValue;
				float s = p / 4.0f;
				ratio = ratio - 1;
				newValue -= (float) Math.pow(2.0, 10.0 * ratio) * a
						* (float) Math.sin((ratio * duration - s) * (2 * MathUtils.PI) / p);
			}
		}
		return newValue;
	}

	public static float easeOutElastic(double currentTime, float startValue,
			float changeInValue, double duration) {
		float newValue = startValue;
		if (currentTime != 0) {
			double ratio = currentTime / duration;
			if (ratio == 1) {
				newValue += changeInValue;
			} else {
				float p = (float) (0.3f * duration);
				float a = changeInValue;
				float s = p / 4.0f;
				// The envelope 2^(-10 * ratio) instead decays from 1, so the value swings around
				// startValue + changeInValue and settles there.
				newValue += (float) Math.pow(2.0, -10.0 * ratio) * a
						* (float) Math.sin((ratio * duration - s) * (2 * MathUtils.PI) / p) + changeInValue;
			}
		}
		return newValue;
	}

	public static float easeInOutElastic(double currentTime, float startValue,
			float changeInValue, double duration) {
		float newValue = startValue;
		if (currentTime != 0) {
			// ratio runs 0 to 2; each half uses half the swing, with the growing envelope first
			// and the decaying one second.
			double ratio = currentTime / (duration / 2);
			if (ratio == 2) {
				newValue += changeInValue;
			} else {
				float p = (float) (0.45f * duration);
				float a = changeInValue;
				float s = p / 4.0f;
				if (ratio < 1) {
					ratio = ratio - 1;
					newValue += -.5f * ((float) Math.pow(2.0, 10.0 * ratio) * a
							* (float) Math.sin((ratio * duration - s) * (2 * MathUtils.PI) / p));
				} else {
					ratio = ratio - 1;
					newValue += (float) Math.pow(2.0, -10.0 * ratio) * a
							* (float) Math.sin((ratio * duration - s) * (2 * MathUtils.PI) / p)
							* 0.5f + changeInValue;
				}
			}
		}
		return newValue;
	}

	public static float easeInElastic(double currentTime, float startValue,
			float changeInValue, double duration, float amplitude, float period) {
		float newValue = startValue;

		if (currentTime == 0) {
			return newValue;
		}

		double t = currentTime / duration;

		if (t == 1) {
			newValue += changeInValue;
			return newValue;
		}
		float s;
		// asin(changeInValue / amplitude) needs amplitude at least |changeInValue|; below that,
		// amplitude becomes changeInValue and the phase shift is a quarter period.
		if (amplitude < Math.abs(changeInValue)) {
			amplitude = changeInValue;
			s = period / 4;
		} else {
			s = period / (2 * (float) Math.PI) * (float) Math.asin(changeInValue
					/ amplitude);
		}

		t -= 1;
		newValue -= (float) Math.pow(2, 10 * t)
				* amplitude
				* (float) Math.sin((t * duration - s) * (2 * Math.PI) / period);
		return newValue;
	}

	public static float easeOutElastic(double currentTime, float startValue,
			float changeInValue, double duration, float amplitude, float period) {
		float newValue = startValue;

		if (currentTime == 0) {
			return newValue;
		}

		double t = currentTime / duration;

		if (t == 1) {
			newValue += changeInValue;
			return newValue;
		}

		float s;
		if (amplitude < Math.abs(changeInValue)) {
			amplitude = changeInValue;
			s = period / 4;
		} else {
			s = period / (2 * (float) Math.PI) * (float) Math.asin(changeInValue
					/ amplitude);
		}
		// Unlike the in form, t is not shifted, so the envelope decays from 1 at t 0.
		newValue += (float) Math.pow(2, -10 * t) * amplitude
				* (float) Math.sin((t * duration - s) * (2 * MathUtils.PI) / period)
				+ changeInValue;
		return newValue;
	}

	public static float easeInOutElastic(double currentTime, float startValue,
			float changeInValue, double duration, float amplitude, float period) {
		float newValue = startValue;

		if (currentTime == 0) {
			return newValue;
		}

		double t = currentTime / (duration / 2);

		if (t == 2) {
			newValue += changeInValue;
			return newValue;
		}

		float s;
		if (amplitude < Math.abs(changeInValue)) {
			amplitude = changeInValue;
			s = period / 4;
		} else {
			s = period / (2 * (float) Math.PI) * (float) Math.asin(changeInValue
					/ amplitude);
		}

		if (t < 1) {
			t -= 1;
			newValue += -0.5f * ((float) Math.pow(2, 10 * t) * amplitude * (float) Math
					.sin((t * duration - s) * (2 * MathUtils.PI) / period));
		} else {
			t -= 1;
			newValue += (float) Math.pow(2, -10 * t) * amplitude
					* (float) Math.sin((t * duration - s) * (2 * MathUtils.PI) / period) * 0.5f
					+ changeInValue;
		}
		return newValue;
	}
}
