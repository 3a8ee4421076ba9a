/*
 * Holds compile-time layout and animation constants for a card table: integer screen positions for
 * players, seats, chips, hand cards, remaining-card markers and kecua, plus a few float timings,
 * spacings and a default easing type. Nothing here has behaviour; other code reads the values
 * directly, so changing one moves that element wherever it is used. Positions come in two index
 * sets, suffixes 0 to 3 and 00 to 05 (or 0 to 5), giving a four-slot and a six-slot placement.
 */
package com.zalnerex.hd.casino.core;

import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.impl.Game;

public class TienlenConfig {
	//////////////////////////xác định ghế chơi
	public static final int playing_seat_0=10;
	public static final int playing_seat_1=710;
	public static final int playing_seat_2=430;
	public static final int playing_seat_3=20;

	////////tính sẵn P_0 nằm giữa màn
	public static final int player_0_x=Game.VIRTUAL_WIDTH/2-36;
	public static final int player_0_y=380;
	public static final int player_1_x=710;
	public static final int player_1_y=200;

	public static final int player_2_y=0;
	public static final int player_3_x=20;
	public static final int player_3_y=200;

	public static final int player_00_x=Game.VIRTUAL_WIDTH/2-36;
	public static final int player_00_y=385;
	public static final int player_01_x=700;
	public static final int player_01_y=295;
	public static final int player_02_x=700;
	public static final int player_02_y=105;
	public static final int player_03_y=0;
	public static final int player_04_x=20;
	public static final int player_04_y=105;
	public static final int player_05_x=20;
	public static final int player_05_y=295;

	/**
	 * Declared apart from the other player_2 value but uses the same centring as player_0_x, so
	 * players 0 and 2 share one x.
	 */
	public static final int player_2_x=Game.VIRTUAL_WIDTH/2-36;

	/////vị trí kecua
	public static final int kecua_0_x=0;
	public static final int kecua_0_y=0;

	public static final int kecua_1_x=710;
	public static final int kecua_1_y=265;
	public static final int kecua_2_x=710;
	public static final int kecua_2_y=75;

	public static final int kecua_3_y=5;
	public static final int kecua_3_x=Game.VIRTUAL_WIDTH/2+10;

	public static final int kecua_4_x=30;
	public static final int kecua_4_y=75;

	public static final int kecua_5_x=30;
	public static final int kecua_5_y=265;

	///////chip vị trí

	public static final int chip_0_x=380;
	public static final int chip_0_y=355;

	public static final int chip_1_x=642;
	public static final int chip_1_y=305;

	public static final int chip_2_x=642;
	public static final int chip_2_y=165;

	public static final int chip_3_y=95;
	public static final int chip_3_x=Game.VIRTUAL_WIDTH/2-20;

	public static final int chip_4_x=140;
	public static final int chip_4_y=150;

	public static final int chip_5_x=135;
	public static final int chip_5_y=305;
	/////////handcard vị trí

	public static final int card_0_x=100;
	public static final int card_0_y=320;

	public static final int card_1_x=605;
	public static final int card_1_y=185;

	public static final int card_2_x=330;
	public static final int card_2_y=-10;

	public static final int card_3_x=98;
	public static final int card_3_y=185;

	public static final int card_00_x=360;
	public static final int card_00_y=260;

	public static final int card_01_x=530;
	public static final int card_01_y=270;

	public static final int card_02_x=530;
	public static final int card_02_y=110;

	public static final int card_03_x=350;
	public static final int card_03_y=90;

	public static final int card_04_x=160;
	public static final int card_04_y=110;

	public static final int card_05_x=160;
	public static final int card_05_y=270;

	///////////view_của mình
	public static final int card_0_view_x=340;
	public static final int card_0_view_y=387;

	public static final int card_remain_0_x=358;
	public static final int card_remain_0_y=425;

	public static final int card_remain_1_x=632;
	public static final int card_remain_1_y=230;

	public static final int card_remain_2_x=358;
	public static final int card_remain_2_y=30;

	public static final int card_remain_3_x=125;
	public static final int card_remain_3_y=230;


	/**
	 * Float timings for card flights, number animations, player moves, card opening and dealing.
	 * Their unit depends on the code that reads them.
	 */
	public static final float TIME_CARD_FLY=0.08f;
	public static final float NUMBER_FLY=0.2f;
	public static final float MOVE_PLAYER=0.3f;
	/**
	 * CARD_DISTANCE_SAM is ten more than CARD_DISTANCE.
	 */
	public static final int CARD_DISTANCE=50;
	public static final int CARD_DISTANCE_SAM=60;
	public static final int SHOW100=116;
	public static final int SHOW77=86;

	public static final float CARD_OPEN=0.1f;
	public static final float TIME_DEAL_CARD=0.1f;


	/**
	 * Seat anchors for indices 0 to 5. seat_0_x is 36 left of centre and seat_3_x is 30 right of
	 * centre; the rest are fixed.
	 */
	public static final int seat_0_x=Game.VIRTUAL_WIDTH/2-36;
	public static final int seat_0_y=405;

	public static final int seat_1_x=660;
	public static final int seat_1_y=375;

	public static final int seat_2_x=700;
	public static final int seat_2_y=185;

	public static final int seat_3_y=75;
	public static final int seat_3_x=Game.VIRTUAL_WIDTH/2+30;

	public static final int seat_4_x=140;
	public static final int seat_4_y=115;

	public static final int seat_5_x=95;
	public static final int seat_5_y=315;

	/**
	 * Shared default easing type; Linear means constant speed across the tween.
	 */
	public static final Easing.Type TWEENING1= Easing.Type.Linear;
}
