/*
 * Holds shared names and numeric codes: group names, number style names, connection type and
 * quality codes, card area codes and advertisement timing.
 */
package com.zalnerex.hd.casino.core;

public class Constants {
	/**
	 * Groups is an inner class but holds only compile-time constants, so its fields are read as
	 * Constants.Groups.SCENES without any instance.
	 */
	public class Groups {
		public static final String SCENES = "scene";
		public static final String ANIMATIONS = "animation";
		public static final String CHIPS = "chip";
		public static final String LIGHTS = "light";
		public static final String CARDS = "cards";
		public static final String USERS = "users";
	}
	public static final String BIG_NUMBER = "big_number";
	public static final String YELLOW_NUMBER = "yellow_number";
	public static final String DARK_NUMBER = "dark_number";
	public static final int UDP = 1;
	public static final int TCP = 0;
    public static final int FAIR = 2;
    public static final int GOOD = 1;
    /**
     * NOT_CONNECTED, DEFAULT and TCP all equal 0, so a stored 0 alone does not show which of them
     * was meant.
     */
    public static final int NOT_CONNECTED = 0;
    public static final int DEFAULT = 0;
    public static final int SLOW = 3;
	public static float DARK_BRIGHTNESS = 1.0f;
	/**
	 * Card area codes are distinct multiples of 100, from 100 to 700, so no two collide.
	 */
	public static final int BAI_DANH = 100;
	public static final int BAI_PHOM = 200;
	public static final int BAI_AN = 300;
	public static final int BAI_TREN_TAY = 400;
	public static final int BAI_BAY = 500;
	public static final int BAI_NGUOI_CHOI = 600;
	public static final int TOP = 700;
	public static float ADVERTISEMENT_SPEED = 50f;
	public static float ADVERTISEMENT_DURATION = 5f;
}
