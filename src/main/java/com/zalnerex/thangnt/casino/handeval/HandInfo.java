/*
 * A plain holder of public hand fields, plus static helpers that format numbers as hexadecimal
 * text. longToHex writes all 16 hex digits of a 64-bit value as ASCII bytes, most significant
 * first. toFullHexString wraps those bytes in a String, while toHexString drops leading zeros and
 * upper-cases.
 */
package com.zalnerex.thangnt.casino.handeval;

import java.util.Arrays;

public class HandInfo {

	public int[] bitShiftArr;
	public int type;
	public int rank;
	public int[] highestCard;
	public int numOfSignificantCards;
	public int[] hand;

	/**
	 * A comma follows every element, the last included, so {3,7} gives "3,7,".
	 */
	public String getBitShiftArr() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bitShiftArr.length; i++) {
			sb.append(bitShiftArr[i]);
			sb.append(",");
		}
		return sb.toString();
	}

	public static byte[] longToHex(int i) {
		// Widening keeps the sign, so -1 yields sixteen 'f' digits rather than eight.
		long k = i;
		byte[] digits = new byte[16]; // one byte per hex digit of a long
		Arrays.fill(digits, 0, digits.length, (byte) 0);
		for (int j = 0; j < digits.length; j += 2) {
			// Each pass reads the top byte; the left shift by 8 at the end brings the next byte
			// up, so eight passes fill sixteen digits in order.
			byte x = (byte) ((k & 0xff00000000000000L) >> 56);
			byte low = (byte) (x & 0xf);
			byte high = (byte) ((x >> 4) & 0xf);
			// Map each nibble to '0'..'9' or 'a'..'f'
			if (high > 9)
				high += 39;
			// Nibble 10 becomes 10 + 39 + 48 = 97, the code of 'a'; nibble 3 becomes 51, the code
			// of '3'.
			high += 48;

			if (low > 9)
				low += 39;
			low += 48;

			digits[j] = (byte) (high & 0xFF);
			digits[j + 1] = (byte) (low & 0xFF);
			k <<= 8;
		}
		return digits;
	}

	public static byte[] longToHex(long i) {
		long k = i;
		byte[] digits = new byte[16]; // one byte per hex digit
		Arrays.fill(digits, 0, digits.length, (byte) 0);
		for (int j = 0; j < digits.length; j += 2) {
			byte x = (byte) ((k & 0xff00000000000000L) >> 56);
			byte low = (byte) (x & 0xf);
			byte high = (byte) ((x >> 4) & 0xf);
			// Map each nibble to '0'..'9' or 'a'..'f'
			if (high > 9)
				high += 39;
			high += 48;

			if (low > 9)
				low += 39;
			low += 48;

			digits[j] = (byte) (high & 0xFF);
			digits[j + 1] = (byte) (low & 0xFF);
			k <<= 8;
		}
		return digits;
	}

	public static String toHexString(long hex) {
		String hexString = Long.toHexString(hex);
		// 255 gives "FF", while toFullHexString gives sixteen lowercase digits.
		return hexString.toUpperCase();
	}

	public static String toHexString(int hex) {
		String hexString = Integer.toHexString(hex);
		return hexString.toUpperCase();
	}

	public static String toFullHexString(long hex) {
		byte[] rankToByte = longToHex(hex);
		return new String(rankToByte);
	}

	public static String toFullHexString(int hex) {
		byte[] rankToByte = longToHex(hex);
		return new String(rankToByte);
	}
}
