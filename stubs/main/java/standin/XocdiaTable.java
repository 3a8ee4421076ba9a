/*
 * Part of the stand-in game server (it stands in for the game's server, which cannot be had): the
 * Xóc đĩa table of one room. It answers the table screen's "game.*" commands and runs the rounds on
 * the server's timer while someone sits: new_match, register_host (only when a seated player is
 * host), begin_bet, ban_cua (only with a host), finish_match, then reset_match and the next round.
 *
 * Doors are indexed as the screen's lists are: 0 chẵn, 1 lẻ, then the small doors of 0, 1, 3 and 4
 * white pieces. A winning door gives back the stake times its label: 1x2 for chẵn and lẻ, 1x15 for
 * 0 and 4 whites, 1x3.5 (the label "1x35") for 1 and 3 whites. A seated host covers every bet and
 * takes or pays the difference; without one the house covers chẵn and lẻ, and the small doors are
 * closed. A door the host sells is not covered: its stakes go back to the players.
 */
package standin;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XocdiaTable {

	private static final int SEATS = 11;
	private static final int FEE = 100;
	private static final long MIN_JOIN = FEE * 10;
	private static final long MIN_HOST = FEE * 1000;
	private static final int[] TYPE = {1, 1, 0, 0, 0, 0};
	private static final int[] CUA = {0, 1, 0, 1, 3, 4};
	private static final String[] KEY = {"money_big_even", "money_big_odd", "money_small_0", "money_small_1",
			"money_small_3", "money_small_4"};
	/**
	 * What a winning door pays on top of the stake, in halves of the stake.
	 */
	private static final int[] WIN_HALVES = {2, 2, 28, 5, 5, 28};
	private static final String[] COMMANDS = {"get_table_info", "choose_seat", "player_seat", "bet", "player_ban_cua",
			"player_register_host", "player_cancel_host", "dat_lai", "stand_up", "leave_room"};

	// game_state codes as the screen reads them; WAITING (no one seated) and REGISTER (the host's
	// register_host window, shown as a new match) are this table's own.
	private static final int WAITING = 0;
	private static final int NEW = 2;
	private static final int BET = 3;
	private static final int SELL = 4;
	private static final int FINISHED = 5;
	private static final int REGISTER = 6;

	// Phase lengths in seconds; tests shorten them. Read on the server's timer thread.
	public volatile double newMatchSeconds = 5;
	public volatile double registerHostSeconds = 5;
	public volatile double betSeconds = 20;
	public volatile double banCuaSeconds = 10;
	public volatile double finishSeconds = 10;
	/**
	 * A player goes up a level (new_level) at every this many won rounds.
	 */
	public volatile int winsPerLevel = 5;

	private final GameServer server;
	private final ServerRoom room;
	private final ServerUser[] seats = new ServerUser[SEATS];
	/**
	 * 1 plays this round, 2 sat down after it began and watches until the next.
	 */
	private final int[] states = new int[SEATS];
	/**
	 * This round's stakes by player, settled even for players who left; then last round's.
	 */
	private final Map<ServerUser, long[]> bets = new LinkedHashMap<ServerUser, long[]>();
	private final Map<ServerUser, long[]> lastBets = new HashMap<ServerUser, long[]>();
	private final Map<ServerUser, Integer> wins = new HashMap<ServerUser, Integer>();
	private final long[] totals = new long[6];
	private final boolean[] sold = new boolean[6];
	private final List<Integer> history = new ArrayList<Integer>();
	private int host = -1;
	private int phase = WAITING;
	private long phaseEnd;
	private int whites;

	private XocdiaTable(GameServer server, ServerRoom room) {
		this.server = server;
		this.room = room;
	}

	/**
	 * Makes a table for each room and registers the table commands, each run by the table of the
	 * room the user is in.
	 */
	static Map<Integer, XocdiaTable> open(GameServer server, List<ServerRoom> rooms) {
		final Map<Integer, XocdiaTable> tables = new HashMap<Integer, XocdiaTable>();
		for (ServerRoom room : rooms) {
			tables.put(room.id, new XocdiaTable(server, room));
		}
		Handler handler = new Handler() {
			public void handle(String reply, ServerUser user, ServerRoom room, ISFSObject params) {
				if (room != null) {
					tables.get(room.id).request(reply, user, params);
				}
			}
		};
		for (String command : COMMANDS) {
			server.addHandler("game." + command, handler);
		}
		return tables;
	}

	private void request(String cmd, ServerUser user, ISFSObject params) {
		int seat = seatOf(user);
		if (cmd.equals("get_table_info")) {
			tableInfo(user);
		} else if (cmd.equals("choose_seat")) {
			SFSObject answer = new SFSObject();
			String refusal = seatRefusal(user, seat, params.getInt("seat"));
			answer.putInt("can_seat", refusal == null ? 1 : 0);
			answer.putInt("seat", params.getInt("seat"));
			if (refusal != null) {
				answer.putUtfString("des", refusal);
			}
			server.send(user, cmd, answer);
		} else if (cmd.equals("player_seat")) {
			sit(user, seat, params.getInt("seat"));
		} else if (cmd.equals("bet")) {
			int door = door(params.getInt("type"), params.getInt("cua"));
			long money = params.getLong("money");
			long[] add = new long[6];
			String refusal = door < 0 || money <= 0 ? "Cửa đặt không hợp lệ" : null;
			if (refusal == null) {
				add[door] = money;
				refusal = betRefusal(user, seat, add);
			}
			if (refusal != null) {
				refuseBet(user, refusal);
			} else {
				placeBet(user, seat, door, money);
			}
		} else if (cmd.equals("dat_lai")) {
			repeatBets(user, seat);
		} else if (cmd.equals("player_ban_cua")) {
			sellDoor(user, seat, params.getInt("type"), params.getInt("cua"));
		} else if (cmd.equals("player_register_host")) {
			String refusal = seat < 0 ? "Bạn phải ngồi vào bàn để làm cái"
					: host >= 0 ? "Bàn đã có nhà cái"
					: phase != NEW ? "Chỉ đăng ký làm cái khi bắt đầu ván mới"
					: user.money < MIN_HOST ? "Bạn cần ít nhất " + MIN_HOST + " để làm cái" : null;
			hostAnswer(user, cmd, refusal, "Bạn đã đăng ký làm cái");
			if (refusal == null) {
				host = seat;
				updateHost(user.name + " làm cái");
			}
		} else if (cmd.equals("player_cancel_host")) {
			String refusal = seat < 0 || seat != host ? "Bạn không phải nhà cái"
					: phase == BET || phase == SELL ? "Không thể hủy làm cái khi đang đặt cửa" : null;
			hostAnswer(user, cmd, refusal, "Bạn đã hủy làm cái");
			if (refusal == null) {
				host = -1;
				updateHost(user.name + " thôi làm cái");
			}
		} else if (cmd.equals("stand_up") || cmd.equals("leave_room")) {
			if (seat >= 0) {
				freeSeat(seat, cmd.equals("stand_up") ? 1 : 0);
			}
		}
	}

	/**
	 * The user has left the room (its own request, logout or a lost connection): frees the seat.
	 */
	void leave(ServerUser user) {
		int seat = seatOf(user);
		if (seat >= 0) {
			freeSeat(seat, 0);
		}
	}

	private void tableInfo(ServerUser user) {
		SFSObject info = new SFSObject();
		info.putBool("is_playing", phase != WAITING);
		info.putInt("host_id", host);
		info.putInt("table_fee", FEE);
		info.putInt("min_join_room", (int) MIN_JOIN);
		info.putSFSObject("player_info", server.userData(user));
		SFSArray players = new SFSArray();
		for (int i = 0; i < SEATS; i++) {
			if (seats[i] != null) {
				SFSObject player = new SFSObject();
				player.putInt("seat", i);
				player.putLong("money", seats[i].money);
				player.putUtfString("nick", seats[i].name);
				player.putUtfString("user_id", String.valueOf(seats[i].id));
				player.putUtfString("avatar", avatar(seats[i]));
				player.putInt("state", states[i]);
				player.putInt("is_vip", seats[i].vip ? 1 : 0);
				players.addSFSObject(player);
			}
		}
		info.putSFSArray("list_players", players);
		SFSObject match = totals();
		match.putInt("time_remain", secondsLeft());
		match.putInt("game_state", phase == REGISTER ? NEW : phase);
		if (phase == FINISHED) {
			match.putInt("big_result", whites % 2);
			match.putInt("small_result", whites);
		}
		info.putSFSObject("match_info", match);
		server.send(user, "get_table_info", info);
		if (!history.isEmpty()) {
			server.send(user, "update_history", history());
		}
	}

	private String seatRefusal(ServerUser user, int seat, int wanted) {
		return seat >= 0 ? "Bạn đã ngồi vào bàn"
				: wanted < 0 || wanted >= SEATS ? "Ghế không hợp lệ"
				: seats[wanted] != null ? "Ghế này đã có người ngồi"
				: user.money < MIN_JOIN ? "Bạn cần ít nhất " + MIN_JOIN + " để ngồi chơi" : null;
	}

	private void sit(ServerUser user, int seat, int wanted) {
		SFSObject answer = new SFSObject();
		String refusal = seatRefusal(user, seat, wanted);
		if (refusal != null) {
			answer.putInt("can_seat", 0);
			answer.putUtfString("des", refusal);
			server.send(user, "player_seat", answer);
			return;
		}
		seats[wanted] = user;
		// Who sits down once betting has begun plays from the next round.
		states[wanted] = phase == WAITING || phase == NEW || phase == REGISTER ? 1 : 2;
		answer.putInt("can_seat", 1);
		answer.putInt("seat", wanted);
		answer.putInt("state", states[wanted]);
		answer.putLong("total_money", user.money);
		answer.putBool("is_playing", phase != WAITING);
		answer.putInt("host_id", host);
		answer.putInt("time_remain", secondsLeft());
		server.send(user, "player_seat", answer);
		SFSObject player = new SFSObject();
		player.putInt("player_seat", wanted);
		player.putLong("player_money", user.money);
		player.putUtfString("player_avatar", avatar(user));
		player.putUtfString("name", user.name);
		player.putUtfString("user_id", String.valueOf(user.id));
		player.putInt("player_state", states[wanted]);
		player.putInt("is_vip", user.vip ? 1 : 0);
		for (ServerUser other : room.users) {
			if (other != user) {
				server.send(other, "new_player", player);
			}
		}
		if (phase == WAITING) {
			newMatch();
		}
	}

	private void freeSeat(int seat, int reason) {
		SFSObject leave = new SFSObject();
		leave.putInt("seat", seat);
		leave.putInt("reason", reason);
		server.sendToRoom(room, "player_leave", leave);
		seats[seat] = null;
		if (seat == host) {
			host = -1;
			updateHost("Nhà cái đã rời bàn");
		}
	}

	private String betRefusal(ServerUser user, int seat, long[] add) {
		long sum = 0;
		boolean small = false;
		for (int i = 0; i < 6; i++) {
			sum += add[i];
			small |= i >= 2 && add[i] > 0;
		}
		return seat < 0 ? "Bạn chưa ngồi vào bàn"
				: phase != BET ? "Chưa đến lúc đặt cửa"
				: seat == host ? "Nhà cái không được đặt cửa"
				: states[seat] != 1 ? "Bạn sẽ được đặt cửa từ ván sau"
				: sum > user.money ? "Bạn không đủ tiền để đặt cửa"
				: small && host < 0 ? "Chỉ đặt cửa nhỏ khi bàn có nhà cái"
				: host >= 0 && worstLoss(add) > seats[host].money ? "Nhà cái không đủ tiền để nhận thêm cược" : null;
	}

	/**
	 * The most the host could lose over the five possible results, with add on the table too.
	 */
	private long worstLoss(long[] add) {
		long worst = 0;
		for (int w = 0; w <= 4; w++) {
			long loss = 0;
			for (int i = 0; i < 6; i++) {
				long stake = totals[i] + add[i];
				loss += wins(i, w) ? stake * WIN_HALVES[i] / 2 : -stake;
			}
			worst = Math.max(worst, loss);
		}
		return worst;
	}

	private void refuseBet(ServerUser user, String reason) {
		SFSObject answer = new SFSObject();
		answer.putBool("is_success", false);
		answer.putUtfString("reason", reason);
		server.send(user, "player_bet", answer);
	}

	private void placeBet(ServerUser user, int seat, int door, long money) {
		if (!bets.containsKey(user)) {
			bets.put(user, new long[6]);
		}
		bets.get(user)[door] += money;
		totals[door] += money;
		user.money -= money;
		SFSObject answer = totals();
		answer.putBool("is_success", true);
		answer.putInt("seat", seat);
		answer.putLong("money_bet", money);
		answer.putLong("money_remain", user.money);
		answer.putInt("type", TYPE[door]);
		answer.putInt("cua", CUA[door]);
		server.sendToRoom(room, "player_bet", answer);
	}

	/**
	 * Places last round's stakes again, each as a bet of its own, when the player has not bet yet
	 * this round; nothing comes back, so list_money_return is all zeros.
	 */
	private void repeatBets(ServerUser user, int seat) {
		long[] last = lastBets.get(user);
		String refusal = bets.containsKey(user) ? "Bạn đã đặt cửa trong ván này"
				: last == null ? "Ván trước bạn chưa đặt cửa" : betRefusal(user, seat, last);
		if (refusal != null) {
			refuseBet(user, refusal);
			return;
		}
		for (int i = 0; i < 6; i++) {
			if (last[i] > 0) {
				placeBet(user, seat, i, last[i]);
			}
		}
		SFSObject answer = totals();
		answer.putInt("seat", seat);
		answer.putLong("money", user.money);
		answer.putLongArray("list_money_return", list(new long[6]));
		server.sendToRoom(room, "dat_lai", answer);
		server.sendToRoom(room, "update_bet_money", totals());
	}

	/**
	 * type 1 with cua 2 covers every door again; any other door is sold, that is not covered.
	 */
	private void sellDoor(ServerUser user, int seat, int type, int cua) {
		int door = door(type, cua);
		SFSObject answer = new SFSObject();
		if (seat < 0 || seat != host || phase != SELL || (door < 0 && !(type == 1 && cua == 2))) {
			answer.putUtfString("message", "Bạn không thể bán cửa lúc này");
			server.send(user, "player_ban_cua", answer);
			return;
		}
		if (door < 0) {
			Arrays.fill(sold, false);
			answer.putUtfString("message", "Nhà cái cân hết");
		} else {
			sold[door] = true;
			answer.putUtfString("message", "Nhà cái bán cửa " + (door == 0 ? "chẵn" : door == 1 ? "lẻ" : CUA[door] + " trắng"));
		}
		server.sendToRoom(room, "player_ban_cua", answer);
	}

	private void hostAnswer(ServerUser user, String cmd, String refusal, String success) {
		SFSObject answer = new SFSObject();
		answer.putBool("is_success", refusal == null);
		answer.putUtfString("message", refusal == null ? success : refusal);
		server.send(user, cmd, answer);
	}

	private void updateHost(String message) {
		SFSObject update = new SFSObject();
		update.putInt("host_id", host);
		update.putUtfString("message", message);
		server.sendToRoom(room, "update_host", update);
	}

	private void newMatch() {
		SFSArray list = new SFSArray();
		for (int i = 0; i < SEATS; i++) {
			if (seats[i] != null) {
				states[i] = 1;
				SFSObject player = new SFSObject();
				player.putInt("state", 1);
				player.putInt("seat", i);
				player.putLong("money", seats[i].money);
				list.addSFSObject(player);
			}
		}
		SFSObject update = new SFSObject();
		update.putSFSArray("list_player_state", list);
		server.sendToRoom(room, "update_state", update);
		SFSObject match = new SFSObject();
		match.putInt("time", (int) Math.ceil(newMatchSeconds));
		server.sendToRoom(room, "new_match", match);
		next(NEW, newMatchSeconds, this::afterNewMatch);
	}

	private void afterNewMatch() {
		if (host < 0) {
			beginBet();
			return;
		}
		server.sendToRoom(room, "register_host", timed(next(REGISTER, registerHostSeconds, this::beginBet)));
	}

	private void beginBet() {
		server.sendToRoom(room, "begin_bet", timed(next(BET, betSeconds, this::afterBet)));
	}

	private void afterBet() {
		if (host < 0) {
			finish();
			return;
		}
		server.sendToRoom(room, "ban_cua", timed(next(SELL, banCuaSeconds, this::finish)));
	}

	private void finish() {
		whites = 0;
		for (int i = 0; i < 4; i++) {
			whites += server.random.nextBoolean() ? 1 : 0;
		}
		Map<ServerUser, SFSObject> results = new HashMap<ServerUser, SFSObject>();
		long hostChange = 0;
		long[] hostWin = new long[6];
		for (Map.Entry<ServerUser, long[]> entry : bets.entrySet()) {
			long[] stake = entry.getValue();
			long[] back = new long[6];
			long[] win = new long[6];
			long change = 0;
			for (int i = 0; i < 6; i++) {
				if (stake[i] == 0) {
					continue;
				} else if (sold[i]) {
					back[i] = stake[i];
				} else if (wins(i, whites)) {
					win[i] = stake[i] + stake[i] * WIN_HALVES[i] / 2;
					change += win[i] - stake[i];
				} else {
					hostWin[i] += stake[i];
					change -= stake[i];
				}
			}
			ServerUser user = entry.getKey();
			user.money += sum(back) + sum(win);
			hostChange -= change;
			results.put(user, result(user, sum(back), change, back, win));
		}
		if (host >= 0) {
			seats[host].money += hostChange;
			results.put(seats[host], result(seats[host], 0, hostChange, new long[6], hostWin));
		}
		SFSArray list = new SFSArray();
		List<SFSObject> levels = new ArrayList<SFSObject>();
		for (int i = 0; i < SEATS; i++) {
			if (seats[i] != null) {
				SFSObject row = results.get(seats[i]);
				if (row == null) {
					row = result(seats[i], 0, 0, new long[6], new long[6]);
				}
				row.putInt("seat", i);
				list.addSFSObject(row);
				if (row.getLong("money_change") > 0) {
					Integer won = wins.get(seats[i]);
					won = won == null ? 1 : won + 1;
					wins.put(seats[i], won);
					if (won % winsPerLevel == 0) {
						SFSObject level = new SFSObject();
						level.putInt("seat", i);
						level.putInt("new_level", won / winsPerLevel + 1);
						levels.add(level);
					}
				}
			}
		}
		SFSObject finish = timed(next(FINISHED, finishSeconds, this::afterFinish));
		finish.putInt("host_id", host);
		finish.putInt("big_result", whites % 2);
		finish.putInt("small_result", whites);
		finish.putSFSArray("list_players_result", list);
		server.sendToRoom(room, "finish_match", finish);
		history.add(whites);
		if (history.size() > 17) {
			history.remove(0);
		}
		server.sendToRoom(room, "update_history", history());
		for (SFSObject level : levels) {
			server.sendToRoom(room, "new_level", level);
		}
		lastBets.clear();
		lastBets.putAll(bets);
	}

	private void afterFinish() {
		for (int i = 0; i < SEATS; i++) {
			if (seats[i] != null && seats[i].money < (i == host ? MIN_HOST : MIN_JOIN)) {
				if (i == host) {
					host = -1;
					updateHost("Nhà cái không đủ tiền để làm cái");
				} else {
					freeSeat(i, 2);
				}
			}
		}
		bets.clear();
		Arrays.fill(totals, 0);
		Arrays.fill(sold, false);
		server.sendToRoom(room, "reset_match", new SFSObject());
		if (seatOf(null) >= 0) {
			newMatch();
		} else {
			phase = WAITING;
		}
	}

	/**
	 * Enters a phase for the given seconds, after which step runs; answers the phase's length in ms.
	 */
	private int next(int phase, double seconds, Runnable step) {
		int ms = (int) (seconds * 1000);
		this.phase = phase;
		phaseEnd = System.currentTimeMillis() + ms;
		server.schedule(step, ms);
		return ms;
	}

	private SFSObject timed(int ms) {
		SFSObject event = new SFSObject();
		event.putInt("time", ms);
		if (phase == REGISTER || phase == SELL) {
			event.putInt("host_id", host);
		}
		return event;
	}

	private SFSObject result(ServerUser user, long back, long change, long[] backs, long[] wins) {
		SFSObject row = new SFSObject();
		row.putLong("money", user.money);
		row.putLong("money_return", back);
		row.putLong("money_change", change);
		row.putLongArray("list_money_return", list(backs));
		row.putLongArray("list_money_win", list(wins));
		return row;
	}

	private SFSObject totals() {
		SFSObject money = new SFSObject();
		for (int i = 0; i < 6; i++) {
			money.putLong(KEY[i], totals[i]);
		}
		return money;
	}

	private SFSObject history() {
		SFSObject update = new SFSObject();
		update.putIntArray("list_history", history);
		return update;
	}

	private int secondsLeft() {
		return phase == WAITING ? 0 : (int) Math.max(0, (phaseEnd - System.currentTimeMillis() + 999) / 1000);
	}

	/**
	 * The seat of a user, or with null the first occupied seat; -1 when none.
	 */
	private int seatOf(ServerUser user) {
		for (int i = 0; i < SEATS; i++) {
			if (seats[i] != null && (user == null || seats[i] == user)) {
				return i;
			}
		}
		return -1;
	}

	private String avatar(ServerUser user) {
		return server.userData(user).getUtfString("avatar");
	}

	private static int door(int type, int cua) {
		for (int i = 0; i < 6; i++) {
			if (TYPE[i] == type && CUA[i] == cua) {
				return i;
			}
		}
		return -1;
	}

	private static boolean wins(int door, int whites) {
		return door < 2 ? whites % 2 == CUA[door] : whites == CUA[door];
	}

	private static long sum(long[] values) {
		long sum = 0;
		for (long value : values) {
			sum += value;
		}
		return sum;
	}

	private static List<Long> list(long[] values) {
		List<Long> list = new ArrayList<Long>();
		for (long value : values) {
			list.add(value);
		}
		return list;
	}
}
