/*
 * Holds the constants shared by the Maubinh card code: screen coordinates for cards at seat
 * indices 0 to 3, card width and height, scale factors, a fly time, integer markers, seat and hand
 * limits, and the group-name strings that MaubinhEntityFactory passes to the Artemis GroupManager.
 * Every member is static final, so the values are fixed when the code is compiled.
 */
package com.zalnerex.thangnt.casino.maubinh.core;

import com.zalnerex.hd.impl.Game;

public class MaubinhConfig {
    /* Initial position of usercard*/
    public static final float INIT_POSITION_SHOW_ALLCARDX_0 = Game.VIRTUAL_WIDTH / 2 - 30;
    public static final float INIT_POSITION_SHOW_ALLCARDX_1 = 750;
    public static final float INIT_POSITION_SHOW_ALLCARDX_2 = Game.VIRTUAL_WIDTH / 2 - 30;
    public static final float INIT_POSITION_SHOW_ALLCARDX_3 = 10;
    public static final float INIT_POSITION_SHOW_ALLCARDY_0 = 385;
    public static final float INIT_POSITION_SHOW_ALLCARDY_1 = 195;
    public static final float INIT_POSITION_SHOW_ALLCARDY_2 = 0;
    public static final float INIT_POSITION_SHOW_ALLCARDY_3 = 195;

    /* Position of bottom card.*/
    public static final float POSITION_SHOW_CARDX_00 = 340;
    public static final float POSITION_SHOW_CARDX_01 = 310;
    public static final float POSITION_SHOW_CARDY_0 = 290;
    /* Right card position.*/
    public static final float POSITION_SHOW_CARDX_10 = 580;
    public static final float POSITION_SHOW_CARDX_11 = 520;
    public static final float POSITION_SHOW_CARDY_1 = 195;
    /* Top card position.*/
    public static final float POSITION_SHOW_CARDX_20 = 340;
    public static final float POSITION_SHOW_CARDX_21 = 310;
    public static final float POSITION_SHOW_CARDY_2 = 70;
    /* Left card position.*/
    public static final float POSITION_SHOW_CARDX_30 = 85;
    public static final float POSITION_SHOW_CARDY_3 = 195;

    /* Cards of user.*/
    public static final int CARD_WIDTH = 86;
    public static final int CARD_HEIGHT = 116;

    /**
     * The clicked Y is 5 below the resting Y (375 against 380).
     */
    public static final float POSITION_CARD_WHEN_CLICK_Y = 375;
    public static final float POSITION_CARD_Y = 380;

    public static final float TIME_CARD_FLY = 0.3f;

    /* User cards scale.*/
    public static final float BAI_NGUOI_CHOI_SCALE = 0.7f;
    public static final float BAI_TREN_BAN_SCALE = 0.6f;
    public static final float CARD_SORT_SCALE = 0.9f;
    public static final float DELTA_CARD_SORT_SCALE = 0.08f;

    /* Cards display on board's table.*/
    public static final int BAI_TREN_TAY = 1000;
    public static final int BAI_NGUOI_CHOI = 2000;
    public static final int BAI_TREN_BAN = 4000;
    public static final int BAI_TREN_BAN_12H = 3000;

    public static final int TOP = 5000;

    public static final int DEFAULT = 0;

    /**
     * MAX_USERS matches the four seat indices 0 to 3 used by the position constants and by the
     * group mapping in MaubinhEntityFactory.
     */
    public static final int MAX_USERS = 4;
    public static final int MAX_CARD_EACH_USER = 13;

    /**
     * A non-static inner class may declare these static fields only because each one is a
     * compile-time String constant. CARDS_6H, CARDS_3H, CARDS_12H and CARDS_9H are picked by seat
     * index 0, 1, 2 and 3 in MaubinhEntityFactory, and CARDS_TOUCHABLE by createCardTouchable.
     */
    public class Group {
        public static final String USERS = "users";
        public static final String SCENES = "scene";
        public static final String COINS = "coin";

        public static final String CARDS_6H = "cards_6h";
        public static final String CARDS_3H = "cards_3h";
        public static final String CARDS_12H = "cards_12h";
        public static final String CARDS_9H = "cards_9h";
        public static final String CARDS_TOUCHABLE = "cards_touchable";
    }
}
