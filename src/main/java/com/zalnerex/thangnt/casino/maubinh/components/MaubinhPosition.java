/*
 * Stores an x, y, z position, all 0 by default and after reset.
 */
package com.zalnerex.thangnt.casino.maubinh.components;

import com.artemis.Component;

public class MaubinhPosition implements Component {
    public float x = 0;
    public float y = 0;
    public float z = 0;

    @Override
    public void reset() {
        x = 0;
        y = 0;
        z = 0;
    }
}
