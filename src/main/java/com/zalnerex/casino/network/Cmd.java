/*
 * Holds the command name strings for the taixiu minigame: table info, betting, leaving the room
 * and the lobby's taixiu log.
 */
package com.zalnerex.casino.network;

public class Cmd {
	public static final String TAIXIU_GET_TABLE_INFO = "minigame_taixiu.minigame_taixiu_get_table_info";
	public static final String TAIXIU_BET = "minigame_taixiu.minigame_taixiu_bet";
	public static final String TAIXIU_LEAVE_ROOM = "minigame_taixiu.minigame_taixiu_leave_room";
	public static final String TAIXIU_GET_LOG_TAI_XIU = "lobby.get_log_taixiu";
}
