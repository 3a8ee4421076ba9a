/*
 * Fixes the layout and timing of a four-seat card table in virtual screen coordinates, with the
 * suffixes 0 to 3 naming the seat each value belongs to. The avatar and card sizes feed several
 * derived positions, and a few values are computed from Game.VIRTUAL_WIDTH and Game.VIRTUAL_HEIGHT
 * when the class loads, so they follow any change to those sizes. Everything else is a plain
 * literal.
 */
package com.zalnerex.hd.casino.core;

import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.impl.Game;

public class TalaConfig {
	/**
	 * A single shared easing type, linear, for tweens that use this config.
	 */
	public static final Easing.Type TWEENING1 = Easing.Type.Linear;
	public static final int AVATAR_WIDTH = 72;
	public static final int AVATAR_HEIGHT = 90;
	public static final int CARD_WIDTH = 86;
	public static final int CARD_HEIGHT = 116;
	
	/**
	 * Timing values as floats; TIME1 and TIME2 hold the same 0.1f but are separate constants, so
	 * changing one leaves the other as it is.
	 */
	public static final float TIME1 = 0.1f;
	public static final float TIME2 = 0.1f;
	public static final float TIME3 = 0.2f;
	public static final float TIME4 = 0.3f;
	public static final float TIME_FINISH = 15;
	public static final float TIME_WIN = 8;
	public static final float TIME_EAT = 0.1f;
	public static final float TIME_SORT = 0.2f;
	public static final float TIME_U = 1f;
	public static final float TIME_MONEY_DELAY = 2f;
	public static final float TIME_OUT = 5f;
	
	/**
	 * Two scale factors for cards: 0.6 for one category and 1.0, the unscaled size, for the other.
	 */
	public static final float BAI_TREN_BAN_SCALE = 0.6f;
	public static final float BAI_NGUOI_CHOI_SCALE = 1.0f;
	// phom position
	public final static int BAI_PHOM_DISTANCE_X = 20;
	/**
	 * Seats 0 and 2 share x 325, while seats 1 and 3 share y 150, giving a layout mirrored across
	 * the table.
	 */
	public final static int BAI_PHOM_DISTANCE_Y = 35;

	public final static int BAI_PHOM_Y0 = 235;
	public final static int BAI_PHOM_Y1 = 150;
	public final static int BAI_PHOM_Y2 = 75;
	public final static int BAI_PHOM_Y3 = 150;

	public final static int BAI_PHOM_X0 = 325;
	public final static int BAI_PHOM_X1 = 475;
	public final static int BAI_PHOM_X2 = 325;
	public final static int BAI_PHOM_X3 = 165;

	// bai an position
	public final static int BAI_AN_DISTANCE_X = 20;
	public final static int BAI_AN_DISTANCE_Y = 36;

	//bai con position
	public final static int BAI_CON_DISTANCE_X = 25;
	public final static int BAI_CON_DISTANCE_Y = 36;
	
	public final static int BAI_CON_Y1 = 298;
	public final static int BAI_CON_Y3 = 298;
	
	//Bai tren ban
	public final static int BAI_BOC_X = 400;
	public final static int BAI_BOC_Y = 222;
	/**
	 * Seats 0 and 1 share x 465 and seats 2 and 3 share 195; below, seats 1 and 2 share y 90 and
	 * seats 0 and 3 share 250.
	 */
	public final static int BAI_DANH_X0 = 465;
	public final static int BAI_DANH_X1 = 465;
	public final static int BAI_DANH_X2 = 195;
	public final static int BAI_DANH_X3 = 195;
	
	public final static int BAI_DANH_Y0 = 250;
	public final static int BAI_DANH_Y1 = 90;
	public final static int BAI_DANH_Y2 = 90;
	public final static int BAI_DANH_Y3 = 250;
	
	public final static int BAI_DANH_DISTANCE = 20;
	
	public final static int BAI_TREN_TAY_DISTANCE = 65;
	/**
	 * Derived rather than literal: seat 0's value sits CARD_HEIGHT plus 50 away from
	 * Game.VIRTUAL_HEIGHT, so it moves with the virtual height and the card size.
	 */
	public final static int BAI_TREN_TAY_Y0 = Game.VIRTUAL_HEIGHT - CARD_HEIGHT - 50;
	public final static int BAI_TREN_TAY_Y1 = 195;
	public final static int BAI_TREN_TAY_X1 = 650;
	
	public final static int BAI_TREN_TAY_Y2 = 0;
	public final static int BAI_TREN_TAY_X0_VIEW = 360;
	public final static int BAI_TREN_TAY_Y3 = 195;
	public final static int BAI_TREN_TAY_X3 = 75;
	public final static int BAI_TREN_TAY_X0 = 100;
	public final static int BAI_TREN_TAY_X2 = 360;
	public final static int BAI_TREN_TAY_Y0_VIEW = 385;
	/**
	 * Same pattern for the seat-0 avatar: AVATAR_HEIGHT 90 plus a 55 margin subtracted from the
	 * virtual height.
	 */
	public final static int PLAYING_SEAT_Y0 = Game.VIRTUAL_HEIGHT - AVATAR_HEIGHT - 55;
	public final static int PLAYING_SEAT_Y0_VIEW = 385;
	public final static int PLAYING_SEAT_Y1 = 195;
	/**
	 * Virtual width minus AVATAR_WIDTH 72 minus a 10 margin.
	 */
	public final static int PLAYING_SEAT_X1 = Game.VIRTUAL_WIDTH - AVATAR_WIDTH - 10;
	
	public final static int PLAYING_SEAT_Y2 = 0;
	public final static int PLAYING_SEAT_X0 = 20;
	public final static int PLAYING_SEAT_X2 = 430;
	public final static int PLAYING_SEAT_Y3 = 195;
	public final static int PLAYING_SEAT_X0_VIEW = 430;
	public final static int PLAYING_SEAT_X3 = 10;
	
	//Preparing Seat
	public final static int PREPARING_SEAT_X1 = 703;
	
	/**
	 * Half the virtual width minus half the avatar width (72 / 2 = 36) centres a 72-wide avatar
	 * horizontally; integer division drops any half unit when the width is odd. X0, X0_VIEW and X2
	 * all use this same formula.
	 */
	public final static int PREPARING_SEAT_X0 = (Game.VIRTUAL_WIDTH / 2) - (AVATAR_WIDTH / 2);
	public final static int PREPARING_SEAT_X0_VIEW = (Game.VIRTUAL_WIDTH / 2) - (AVATAR_WIDTH / 2);
	public final static int PREPARING_SEAT_Y0 = 385;
	public final static int PREPARING_SEAT_Y0_VIEW = 385;
	
	public final static int PREPARING_SEAT_Y1 = 195;
	public final static int PREPARING_SEAT_X2 = (Game.VIRTUAL_WIDTH / 2) - (AVATAR_WIDTH / 2);
	public final static int PREPARING_SEAT_Y2 = 0;
	
	public final static int PREPARING_SEAT_X3 = 25;
	public final static int PREPARING_SEAT_Y3 = 195;
	
	/**
	 * Another four-seat set: seats 0 and 2 share x 370, and seats 1 and 3 share y 215.
	 */
	public final static int SEAT_X0 = 370;
	public final static int SEAT_Y0 = 400;
	public final static int SEAT_X1 = 700;
	public final static int SEAT_Y1 = 215;
	public final static int SEAT_X2 = 370;
	public final static int SEAT_Y2 = 8;
	public final static int SEAT_X3 = 28;
	public final static int SEAT_Y3 = 215;
}
