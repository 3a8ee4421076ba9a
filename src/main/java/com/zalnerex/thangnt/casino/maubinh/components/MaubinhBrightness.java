/*
 * Stores a brightness factor for an entity, 1 by default and again after reset.
 */
package com.zalnerex.thangnt.casino.maubinh.components;

import com.artemis.Component;

public class MaubinhBrightness implements Component {
    public float value = 1f;

    @Override
    public void reset() {
        value = 1f;
    }
}
