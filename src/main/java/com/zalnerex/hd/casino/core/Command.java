/*
 * Holds the string keys used as command names: general table and lobby commands first, then sets
 * for Phom, Tien Len and Ba Cay. The class sends and parses nothing; it only supplies constants
 * that other code compares against or sends.
 */
package com.zalnerex.hd.casino.core;

public class Command {

    public static final String USER_INFO = "lobby.user_info";
    public static final String PLAYER_LEAVE = "player_leave";
    public static final String PLAYER_SEAT = "player_seat";
    public static final String READY = "game.ready";
    public static final String NEW_MATCH = "new_match";
    public static final String FINISH_MATCH = "finish_match";
    public static final String NEW_ROUND = "new_round";
    /**
     * SORT_CARD is "sort" while PHOM_SORT_CARD and TLDL_SORT_CARD are "game.sort", so the general
     * and per-game sort keys never match each other.
     */
    public static final String SORT_CARD = "sort";
    public static final String NEXT_TURN = "fight_turn";
    public static final String NEW_PLAYER = "new_player";
    public static final String REPORT_ERROR = "report_error";
    public static final String TABLE_INFO = "table_info";
    public static final String RESET_MATCH = "reset_match";
    public static final String FIGHT = "fight";
    public static final String SKIP = "skip";
    public static final String START_BET_MONEY = "start_bet_money";
    public static final String BET_TURN = "bet_turn";
    public static final String UPDATE_HOST = "update_host";
    public static final String LIST_ROOM = "lobby.list_rooms";
    public static final String LIST_TABLE = "lobby.list_tables";

    // Phom Commands
    public static final String PHOM_SORT_CARD = "game.sort";
    public static final String PHOM_DOWN_CARD = "game.show_phom";
    public static final String PHOM_OFFER_CARD = "game.show_deposit";
    public static final String PHOM_DEAL_CARD = "deal_card";
    public static final String PHOM_DRAW_CARD = "game.draw";
    public static final String PHOM_EAT_CARD = "game.eat";
    public static final String PHOM_FIGHT_CARD = "game.fight";

    //Tien Len
    public static final String TLDL_SORT_CARD = "game.sort";
    public static final String TLDL_DEAL_CARD = "deal_card";
    public static final String TLDL_SKIP = "game.skip";

    //Bacay
    public static final String BAO_SAM = "game.sam";
    public static final String BACAY_BET_MASTER = "game.bet_master";
    public static final String BACAY_BET_TOGETHER = "game.bet_together";

}
