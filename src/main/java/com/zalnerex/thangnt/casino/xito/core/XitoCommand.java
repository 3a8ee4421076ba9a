/*
 * String constants used as message identifiers for a Xito table. Plain values such as player_bet
 * sit alongside game.-prefixed forms such as game.player_bet.
 */
package com.zalnerex.thangnt.casino.xito.core;

public class XitoCommand {

	public static final String TABLE_INFO = "table_info";
	public static final String NEW_MATCH = "new_match";
	public static final String RESET_MATCH = "reset_match";
	public static final String FINISH_MATCH = "finish_match";
	public static final String NEW_ROUND = "new_round";
	public static final String UPDATE_STATE = "update_state";
	public static final String FINISH_BY_FOLD = "finish_by_fold";
	public static final String PLAYER_BET = "player_bet";
	public static final String PLAYER_ROLE = "player_role";
	public static final String DEAL_CARD = "deal_card";
	public static final String BET_TURN = "bet_turn";
	/**
	 * The constant name and its value differ here: INIT_BET holds initial_bet.
	 */
	public static final String INIT_BET = "initial_bet";
	public static final String OPEN_CARD = "open_card";
	public static final String NEW_CARD_OPEN = "new_card_open";
	public static final String UPDATE_MONEY = "update_money";
	public static final String OUT_OF_MONEY = "out_of_money";
	public static final String PLAYER_LEAVE = "player_leave";
	public static final String NEW_PLAYER = "new_player";
	public static final String CARD_HINT = "card_hint";
	public static final String PLAYER_SEAT = "player_seat";

	/**
	 * Each game.-prefixed value here is a plain key joined with a dot; for example game.player_bet
	 * pairs with PLAYER_BET's player_bet, and game.player_seat pairs with PLAYER_SEAT.
	 */
	public static final String REQUEST_PLAYER_BET = "game.player_bet";
	public static final String CHOOSE_SEAT = "choose_seat";
	public static final String REQUEST_PLAYER_SEAT = "game.player_seat";

	/**
	 * EXCHANGE holds request_exchange_money, which REQUEST_EXCHANGE_MONEY prefixes with game.;
	 * EXCHANGE_MONEY is a separate key, game.exchange_money.
	 */
	public static final String EXCHANGE = "request_exchange_money";
	public static final String EXCHANGE_MONEY = "game.exchange_money";

	public static final String REQUEST_EXCHANGE_MONEY = "game.request_exchange_money";
	public static final String REQUEST_CHOOSE_SEAT = "game.choose_seat";

	public static final String SHOW_ONE_CARD = "show_one_card";
	public static final String REQUEST_SHOW_ONE_CARD = "game.show_one_card";
}
