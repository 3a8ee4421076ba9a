/*
 * Platform services: device name, id and default language, formatted strings, fonts built for a
 * given text and size, and bitmap decoding from streams.
 */
package com.zalnerex.hd.impl;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.io.InputStream;

public interface PlatformResolver {

	public String getDeviceName();	
	public String getDeviceId();
	public String getDefaultLanguage();
	public String format(String code, Object... args);
	public BitmapFont loadFont(String name, String text, int charSize);
	public Pixmap formatBitmap(InputStream input);

}
