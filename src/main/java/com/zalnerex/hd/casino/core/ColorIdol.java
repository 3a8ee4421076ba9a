/*
 * Two shared, mutable RGBA colours, so a change made through one screen is seen by every screen.
 */
package com.zalnerex.hd.casino.core;

import com.badlogic.gdx.graphics.Color;

/**
 * Label colours shared by the screens.
 */
public class ColorIdol {

	public static Color colorPinkIdol = new Color(1f, 0.41f, 0.71f, 1f);

	public static Color colorCobanIdol = new Color(0f, 0.28f, 0.67f, 1f);
}
