/*
 * Marker type for components; as a Poolable, each must supply reset for pool reuse.
 */
package com.artemis;

import com.badlogic.gdx.utils.Pool;

public interface Component extends Pool.Poolable {

}
