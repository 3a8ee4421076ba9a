/*
 * Holds easing tween data as arrays: easing Type, elapsed time, delay, begin value, change and
 * duration. All six start as null and reset() nulls them again, so they must be assigned before
 * any read.
 */
package com.zalnerex.thangnt.casino.poker.components;

import com.artemis.Component;

public class PokerEasing implements Component {
    public Type[] types;
    public float[] times;
    public float[] delays;
    public float[] begins;
    public float[] changes;
    public float[] durations;

    public enum Type {
        EaseInQuad,
        EaseOutQuad,
        EaseInOutQuad,

        EaseInCubic,
        EaseOutCubic,
        EaseInOutCubic,

        EaseInQuart,
        EaseOutQuart,
        EaseInOutQuart,

        EaseOutBack,

        EaseInElastic,
        EaseOutElastic,
        EaseInOutElastic,

        Linear;
    }

    @Override
    public void reset() {
        types = null;
        times = null;
        delays = null;
        begins = null;
        changes = null;
        durations = null;
    }
}
