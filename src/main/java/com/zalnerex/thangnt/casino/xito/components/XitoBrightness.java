/*
 * Artemis component carrying a brightness factor that starts at 1.0 and returns to 1.0 on reset.
 */
package com.zalnerex.thangnt.casino.xito.components;

import com.artemis.Component;

public class XitoBrightness implements Component {
	public float value = 1.0f;
	@Override
	public void reset() {
		value = 1.0f;
	}

}
