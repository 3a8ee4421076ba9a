/*
 * Fixed layout numbers, timings and labels for the poker table: screen coordinates for community
 * cards, dealt cards and nine seats, x offsets for controls, button captions, and the group names
 * that PokerEntityFactory registers entities under.
 */
package com.zalnerex.thangnt.casino.poker.core;

public class PokerConfig {
    public static final int ZMIN_INDEX_SCENE = 0;

    /**
     * The five community card x positions step by 68 (229, 297, 365, 433, 501), and all five share
     * POSITION_Y_COMMNUNITY_CARD.
     */
    public static final float POSITION_X_COMMNUNITY_CARD_1 = 229f;
    public static final float POSITION_X_COMMNUNITY_CARD_2 = 297f;
    public static final float POSITION_X_COMMNUNITY_CARD_3 = 365f;
    public static final float POSITION_X_COMMNUNITY_CARD_4 = 433f;
    public static final float POSITION_X_COMMNUNITY_CARD_5 = 501f;
    public static final float POSITION_Y_COMMNUNITY_CARD = 165f;

    public static final float POSITION_X_DEALCARD_1 = 432f;
    public static final float POSITION_X_DEALCARD_2 = 455f;
    public static final float POSITION_Y_DEALCARD = 330f;

    public static final float SEAT_INIT_DEAL_CARD_X = 390f;
    public static final float SEAT_INIT_DEAL_CARD_Y = 120f;

    /**
     * Seat coordinates run from index 0 to 8, with one x and y pair per seat, which matches
     * POKER_MAX_USERS of 9.
     */
    public static final float SEAT_CHAIR_X_0 = 360;
    public static final float SEAT_CHAIR_Y_0 = 345;

    public static final float SEAT_CHAIR_X_1 = 200;
    public static final float SEAT_CHAIR_Y_1 = 345;

    public static final float SEAT_CHAIR_X_2 = 30;
    public static final float SEAT_CHAIR_Y_2 = 250;

    public static final float SEAT_CHAIR_X_3 = 35;
    public static final float SEAT_CHAIR_Y_3 = 100;

    public static final float SEAT_CHAIR_X_4 = 200;
    public static final float SEAT_CHAIR_Y_4 = 0;

    public static final float SEAT_CHAIR_X_5 = 520;
    public static final float SEAT_CHAIR_Y_5 = 0;

    public static final float SEAT_CHAIR_X_6 = 680;
    public static final float SEAT_CHAIR_Y_6 = 100;

    public static final float SEAT_CHAIR_X_7 = 690;
    public static final float SEAT_CHAIR_Y_7 = 250;

    public static final float SEAT_CHAIR_X_8 = 530;
    public static final float SEAT_CHAIR_Y_8 = 345;


    /**
     * Control x positions step by 160, from 0 to 640, which gives five slots.
     */
    public static final int CONTROL_X1 = 0;
    public static final int CONTROL_X2 = 160;
    public static final int CONTROL_X3 = 320;
    public static final int CONTROL_X4 = 480;
    public static final int CONTROL_X5 = 640;

    public static final int DEALING_CARD_ONE = 1000;
    public static final int DEALING_CARD_TWO = 2000;
    public static final int DEALING_CARD_THREE = 3000;

    public static final int POKER_MAX_USERS = 9;

    public static final int COIN_STAND = 1000;
    public static final int COIN_FLY = 2000;
    // default value
    public static final int DEFAULT = 0;

    // text appears on buttons
    public static final String RAISE = "Raise";
    public static final String FOLD = "Fold";
    public static final String CHECK = "Check";

    /**
     * Unlike the other captions, CALL ends with a space, so any text concatenated onto it is
     * separated from the word by that space.
     */
    public static final String CALL = "Call ";
    public static final String CHECK_OR_FOLD = "Check/Fold";
    public static final String CALL_ANY = "Call Any";
    public static final String ALL_IN = "All in";

    /**
     * Group names that PokerEntityFactory passes to GroupManager. The four ANIMATION_ groups are
     * picked there from seat numbers 0 to 3. COINS holds both ordinary and winning coins, and
     * CARDS holds both ordinary and winning cards.
     */
    public class Group {
        public static final String SCENES = "scene";
        public static final String USERS = "users";
        public static final String COINS = "coin";
        public static final String CARDS = "cards";
        public static final String CARDS_DEALING = "cards_dealing";
        public static final String ANIMATION_12H = "animation_12h";
        public static final String ANIMATION_3H = "animation_3h";
        public static final String ANIMATION_6H = "animation_6h";
        public static final String ANIMATION_9H = "animation_9h";
    }
}
