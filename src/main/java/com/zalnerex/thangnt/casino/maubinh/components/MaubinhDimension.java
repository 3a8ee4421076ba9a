/*
 * Stores an entity's width and height, both 0 by default and after reset.
 */
package com.zalnerex.thangnt.casino.maubinh.components;

import com.artemis.Component;

public class MaubinhDimension implements Component {
    public float width = 0;
    public float height = 0;

    @Override
    public void reset() {
        width = 0;
        height = 0;
    }
}
