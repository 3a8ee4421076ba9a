/*
 * Holds easing settings as arrays of Type values and of time, delay, begin, change and duration
 * values. reset drops every array to null, so the arrays must be assigned again before the
 * component is read.
 */
package com.zalnerex.thangnt.casino.maubinh.components;

import com.artemis.Component;

public class MaubinhEasing implements Component {
    public Type[] types;
    public float[] times;
    public float[] delays;
    public float[] begins;
    public float[] changes;
    public float[] durations;

    @Override
    public void reset() {
        types = null;
        times = null;
        delays = null;
        begins = null;
        changes = null;
        durations = null;
    }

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
        Linear,
    }
}
