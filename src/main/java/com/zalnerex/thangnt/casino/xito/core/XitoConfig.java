/*
 * Screen coordinates, button labels, numeric codes, z values and group names shared by the Xito
 * table code. XitoEntityFactory reads the user-state codes and the Group names from here.
 */
package com.zalnerex.thangnt.casino.xito.core;

public class XitoConfig {

	/**
	 * All five deal slots share this y. Their x values step by 40, from 400 for the first card to
	 * 560 for the fifth.
	 */
	public static final float POSITION_Y_DEALCARD = 336;
	public static final float POSITION_X_DEALCARD_1 = 400;
	public static final float POSITION_X_DEALCARD_2 = 440;
	public static final float POSITION_X_DEALCARD_3 = 480;
	public static final float POSITION_X_DEALCARD_4 = 520;
	public static final float POSITION_X_DEALCARD_5 = 560;

	public static final String ALL_IN = "Xả láng";
	public static final String CALL = "Theo";
	public static final String CALL_ANY = "Theo tất";
	public static final String FOLD = "Úp bài";
	public static final String RAISE = "Tố";
	public static final String CHECK = "Xem";


	/**
	 * Control x offsets step by 160, so slot n sits at 160 * (n - 1): 0, 160, 320, 480, 640.
	 */
	public static final int CONTROL_X1 = 0;
	public static final int CONTROL_X2 = 160;
	public static final int CONTROL_X3 = 320;
	public static final int CONTROL_X4 = 480;
	public static final int CONTROL_X5 = 640;

	public static final String CHECK_OR_FOLD = "Xem/Úp";

	public static final int COIN_DEFAULT = 0;
	public static final int COIN_STAND = 1000;
	public static final int COIN_FLY = 2000;

	/**
	 * XitoEntityFactory.createUser maps 1 to PLAYING and 2 to VIEW; any other int leaves
	 * XitoUserInfo.state at DEFAULT.
	 */
	public static final int STATE_USER_PLAYING = 1;
	public static final int STATE_USER_VIEWING = 2;// Khán giả

	/**
	 * These limits match the chair tables below: five Xito positions, indexed 0 to 4, and nine
	 * Lieng positions, indexed 0 to 8.
	 */
	public static final int XITO_MAX_USERS = 5;
	public static final int LIENG_MAX_USERS = 9;

	/*
	 * XITO SEATS
	 */

	public static final float SEAT_CHAIR_X_0 = 320;
	public static final float SEAT_CHAIR_Y_0 = 345;

	public static final float SEAT_CHAIR_X_1 = 665;
	public static final float SEAT_CHAIR_Y_1 = 270;

	public static final float SEAT_CHAIR_X_2 = 660;
	public static final float SEAT_CHAIR_Y_2 = 70;

	public static final float SEAT_CHAIR_X_3 = 55;
	public static final float SEAT_CHAIR_Y_3 = 70;

	public static final float SEAT_CHAIR_X_4 = 50;
	public static final float SEAT_CHAIR_Y_4 = 270;

	/**
	 * The deal origin for the Xito layout is a separate point, not one of the five chair
	 * positions.
	 */
	public static final float SEAT_INIT_DEAL_CARD_X = 380;
	public static final float SEAT_INIT_DEAL_CARD_Y = 80;

	/*
	 * LIENG SEATS
	 */
	public static final float LIENG_SEAT_CHAIR_X_0 = 360;
	public static final float LIENG_SEAT_CHAIR_Y_0 = 345;

	public static final float LIENG_SEAT_CHAIR_X_1 = 530;
	public static final float LIENG_SEAT_CHAIR_Y_1 = 345;

	public static final float LIENG_SEAT_CHAIR_X_2 = 690;
	public static final float LIENG_SEAT_CHAIR_Y_2 = 250;

	public static final float LIENG_SEAT_CHAIR_X_3 = 680;
	public static final float LIENG_SEAT_CHAIR_Y_3 = 100;

	public static final float LIENG_SEAT_CHAIR_X_4 = 520;
	public static final float LIENG_SEAT_CHAIR_Y_4 = 0;

	public static final float LIENG_SEAT_CHAIR_X_5 = 200;
	public static final float LIENG_SEAT_CHAIR_Y_5 = 0;

	public static final float LIENG_SEAT_CHAIR_X_6 = 35;
	public static final float LIENG_SEAT_CHAIR_Y_6 = 100;

	public static final float LIENG_SEAT_CHAIR_X_7 = 30;
	public static final float LIENG_SEAT_CHAIR_Y_7 = 250;

	public static final float LIENG_SEAT_CHAIR_X_8 = 200;
	public static final float LIENG_SEAT_CHAIR_Y_8 = 345;

	// Z-INDEX RENDER

	public static final int ZMIN_INDEX_SCENE = 0;

	/**
	 * Scene layers rise from background 100 to chair 500 to table 1000.
	 */
	public static final int Z_INDEX_SCENE_BG = 100;
	public static final int Z_INDEX_SCENE_CHAIR = 500;
	public static final int Z_INDEX_SCENE_TABLE = 1000;
	/**
	 * Card z values step by 100 from CARD_1 to CARD_5, then FLY is 500 and CHOOSE is 1000. This is
	 * the same order as XitoCardInfo.Group after DEFAULT. CHOOSE shares 1000 with the table layer.
	 */
	public static final int Z_CARD_1 = 0;
	public static final int Z_CARD_2 = 100;
	public static final int Z_CARD_3 = 200;
	public static final int Z_CARD_4 = 300;
	public static final int Z_CARD_5 = 400;
	public static final int Z_CARD_FLY = 500;
	public static final int Z_CARD_CHOOSE = 1000;

	/**
	 * XitoEntityFactory passes these names to GroupManager. COINS holds the string coin, not
	 * coins, and both coin builders use it.
	 */
	public class Group {
		public static final String SCENES = "scene";
		public static final String CARDS = "cards";
		public static final String USERS = "users";
		public static final String COINS = "coin";
	}
}
