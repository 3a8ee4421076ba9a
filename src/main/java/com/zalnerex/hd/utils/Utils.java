package com.zalnerex.hd.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Utils {

	/**
	 * Word-wraps str with "\n" so each line measures at most labelWidth in font. Returns str
	 * unchanged when the width is not positive, font is null, or the text already fits. A single
	 * word wider than labelWidth stays whole on its own line.
	 */
	public static String alignString(String str, float labelWidth,
			BitmapFont font) {
		String result = "";
		if (labelWidth <= 0f || font == null) {
			return str;
		}

		BitmapFont.TextBounds tb = font.getBounds(str);
		if (tb.width <= labelWidth) {
			return str;
		}

		String[] words = str.split(" ");
		String line = words[0];
		for (int i = 1; i < words.length; i++) {
			tb = font.getBounds(line + " " + words[i]);
			// If adding this word to line exceeds the max
			if (tb.width > labelWidth) {
				// Add to the resulting string, and reset line to start
				// the new line
				result += line + "\n";
				line = words[i];
			} else {
				// Otherwise accumulate into the current line.
				line += " " + words[i];
			}
		}
		result += line;
		return result;
	}

	/**
	 * Shortens amounts with K, M or B: 999 → "999", 1500 → "1.5K", 2000000 → "2M", 1234567 →
	 * "1.23M".
	 */
	public static String checkDisplayMoney(long money) {
		// de hien thi cho so tien
		String text;
		if (money >= 1000) {
			String unit = null;
			double d = money;
			do {
				d = d / 1000;
				if (unit == null) {
					unit = "K";
				} else if (unit.equals("K")) {
					unit = "M";
				} else if (unit.equals("M")) {
					unit = "B";
				}
			} while (d >= 1000 && !unit.equals("B"));
			text = String.format("%.2f", d);
			if (text.endsWith("00")) {
				text = text.substring(0, text.length() - 3);
			} else if (text.endsWith("0")) {
				text = text.substring(0, text.length() - 1);
			}
			// String.format uses the default locale, which may write a comma as the decimal
			// separator.
			text = text.replace(",", ".");
			text = text + unit;

		} else
			text = Long.toString(money);
		return text;
	}
}
