/*
 * Artemis component holding a delay; the factory attaches it only when expires is positive.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;

public class XitoExpires implements Component {

	public float delay = 0;

	@Override
	public void reset() {
		delay = 0.0f;
	}
}
