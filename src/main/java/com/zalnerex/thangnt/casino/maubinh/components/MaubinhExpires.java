/*
 * Holds a delay value for an entity, 0 by default and after reset.
 */
package com.zalnerex.thangnt.casino.maubinh.components;

import com.artemis.Component;

public class MaubinhExpires implements Component {
    public float delay = 0;

    @Override
    public void reset() {
        delay = 0;
    }
}
