/*
 * Part of the stand-in game server (it stands in for the game's server, which cannot be had): the
 * one Tài xỉu table of the whole server, played at zone level. Its rounds run on the server's timer
 * from the first table info request on: betting, the result with three dice, settling, a pause, the
 * next round. A user watches from asking for table info until leaving; what the table pushes goes to
 * the watchers. Settling evens the side with more coin out to the other side's total: that side's
 * bets are matched in the order they came, and what the later ones have left over is returned. A
 * winner gets the matched stake back plus as much again; there is no house fee.
 */
package standin;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.zalnerex.casino.network.Cmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaixiuTable {

	/**
	 * Past rounds kept for the recent-results dots (the screen shows 20) and for each player's log.
	 */
	private static final int HISTORY_SIZE = 20;

	private final GameServer server;
	private int bettingSeconds = 30;
	private int revealSeconds = 1;
	private int pauseSeconds = 11;
	/**
	 * The round's id, 0 until the first round starts.
	 */
	private int session;
	private boolean betting;
	/**
	 * When betting closes, or after the result when the next round starts (ms).
	 */
	private long windowEnd;
	private int finishSeconds;
	private long resultTime;
	private int dice1, dice2, dice3;
	private final Map<ServerUser, Stake> stakes = new LinkedHashMap<ServerUser, Stake>();
	private final List<Bet> bets = new ArrayList<Bet>();
	private final Set<ServerUser> watchers = new LinkedHashSet<ServerUser>();
	/**
	 * {mi, t} of the past rounds, oldest first.
	 */
	private final List<SFSObject> history = new ArrayList<SFSObject>();
	private final Map<ServerUser, List<SFSObject>> logs = new HashMap<ServerUser, List<SFSObject>>();

	/**
	 * One user's part in the round; a user bets on one side only.
	 */
	private static class Stake {
		final ServerUser user;
		final int type;
		long money;
		long returned;

		Stake(ServerUser user, int type) {
			this.user = user;
			this.type = type;
		}
	}

	/**
	 * One accepted bet request, in the order they came.
	 */
	private static class Bet {
		final Stake stake;
		final long money;

		Bet(Stake stake, long money) {
			this.stake = stake;
			this.money = money;
		}
	}

	TaixiuTable(GameServer server) {
		this.server = server;
		server.addHandler(Cmd.TAIXIU_GET_TABLE_INFO, this::tableInfo);
		server.addHandler(Cmd.TAIXIU_BET, this::bet);
		server.addHandler(Cmd.TAIXIU_LEAVE_ROOM, this::leave);
		server.addHandler(Cmd.TAIXIU_GET_LOG_TAI_XIU, this::log);
	}

	/**
	 * In seconds, from the next phase on. The screen shows the dice 4 s after the result with the
	 * win and lose amounts that settling sent, so reveal (result to settling) must stay under 4 s,
	 * and under 1.8 s for the returned coin's animation to end before the dice show. reveal + pause
	 * is the finish window, which should outlast the screen's 4 s wait.
	 */
	public void setDurations(int betting, int reveal, int pause) {
		synchronized (server) {
			bettingSeconds = betting;
			revealSeconds = reveal;
			pauseSeconds = pause;
		}
	}

	private void tableInfo(String reply, ServerUser user, ServerRoom room, ISFSObject params) {
		if (session == 0) {
			newMatch();
		}
		watchers.add(user);
		SFSObject info = totals();
		info.putInt("tr", Math.max(0, Math.round((windowEnd - System.currentTimeMillis()) / 1000f)));
		info.putBool("imp", betting);
		if (!betting) {
			info.putInt("tf", finishSeconds);
			putDice(info);
		}
		Stake stake = stakes.get(user);
		if (stake != null) {
			info.putLong(stake.type == 1 ? "tmbt" : "tmbx", stake.money - stake.returned);
		}
		info.putLong("m", user.money);
		info.putLong("im", session);
		SFSArray hs = new SFSArray();
		for (SFSObject round : history) {
			hs.addSFSObject(round);
		}
		info.putSFSArray("hs", hs);
		server.send(user, reply, info);
	}

	private void bet(String reply, ServerUser user, ServerRoom room, ISFSObject params) {
		long money = params.getLong("money");
		int type = params.getInt("type");
		Stake stake = stakes.get(user);
		String reason = null;
		if (money <= 0 || type != 0 && type != 1) {
			reason = "Số tiền cược không hợp lệ";
		} else if (!betting) {
			reason = "Đã hết thời gian đặt cược";
		} else if (stake != null && stake.type != type) {
			reason = "Mỗi phiên chỉ được đặt một cửa";
		} else if (money > user.money) {
			reason = "Bạn không đủ tiền để đặt cược";
		}
		SFSObject answer = new SFSObject();
		answer.putBool("is", reason == null);
		if (reason != null) {
			answer.putUtfString("r", reason);
			server.send(user, reply, answer);
			return;
		}
		if (stake == null) {
			stake = new Stake(user, type);
			stakes.put(user, stake);
		}
		stake.money += money;
		bets.add(new Bet(stake, money));
		user.money -= money;
		answer.putLong("tmb", stake.money);
		answer.putLong("mr", user.money);
		answer.putInt("t", type);
		server.send(user, reply, answer);
		sendToWatchers("minigame_taixiu_update_match", totals());
	}

	private void leave(String reply, ServerUser user, ServerRoom room, ISFSObject params) {
		watchers.remove(user);
		server.send(user, reply, new SFSObject());
	}

	/**
	 * The user's past rounds, newest first: the screen adds them last first to its y-down table,
	 * which lays the first one out on top.
	 */
	private void log(String reply, ServerUser user, ServerRoom room, ISFSObject params) {
		SFSArray list = new SFSArray();
		if (logs.containsKey(user)) {
			for (int i = logs.get(user).size() - 1; i >= 0; i--) {
				list.addSFSObject(logs.get(user).get(i));
			}
		}
		SFSObject answer = new SFSObject();
		answer.putSFSArray("log_taixiu", list);
		server.send(user, reply, answer);
	}

	private void newMatch() {
		session++;
		stakes.clear();
		bets.clear();
		betting = true;
		windowEnd = System.currentTimeMillis() + bettingSeconds * 1000L;
		SFSObject match = new SFSObject();
		match.putInt("t", bettingSeconds);
		match.putLong("im", session);
		sendToWatchers("minigame_taixiu_new_match", match);
		server.schedule(this::result, bettingSeconds * 1000L);
	}

	private void result() {
		betting = false;
		dice1 = 1 + server.random.nextInt(6);
		dice2 = 1 + server.random.nextInt(6);
		dice3 = 1 + server.random.nextInt(6);
		resultTime = System.currentTimeMillis();
		finishSeconds = revealSeconds + pauseSeconds;
		windowEnd = resultTime + finishSeconds * 1000L;
		SFSObject round = new SFSObject();
		round.putLong("mi", session);
		round.putInt("t", winner());
		keep(history, round);
		SFSObject result = totals();
		putDice(result);
		sendToWatchers("minigame_taixiu_result_match", result);
		server.schedule(this::settle, revealSeconds * 1000L);
	}

	private void settle() {
		long tai = total(1);
		long xiu = total(0);
		int more = tai > xiu ? 1 : 0;
		long left = Math.min(tai, xiu);
		for (Bet bet : bets) {
			if (bet.stake.type == more) {
				long matched = Math.min(bet.money, left);
				left -= matched;
				bet.stake.returned += bet.money - matched;
			}
		}
		Map<ServerUser, SFSObject> finishes = new HashMap<ServerUser, SFSObject>();
		for (Stake stake : stakes.values()) {
			long matched = stake.money - stake.returned;
			long win = stake.type == winner() ? matched : 0;
			stake.user.money += stake.returned + 2 * win;
			finishes.put(stake.user, finish(stake.type, win, stake.returned, matched - win, stake.user.money, stake.money));
			SFSObject round = new SFSObject();
			round.putInt("session", session);
			round.putLong("gen_date", resultTime);
			round.putInt("bet_type", stake.type);
			round.putInt("dice1", dice1);
			round.putInt("dice2", dice2);
			round.putInt("dice3", dice3);
			round.putInt("bet_money", (int) stake.money);
			round.putInt("return_money", (int) stake.returned);
			round.putInt("win_money", (int) win);
			if (!logs.containsKey(stake.user)) {
				logs.put(stake.user, new ArrayList<SFSObject>());
			}
			keep(logs.get(stake.user), round);
		}
		// Watchers who did not bet get zeros, so the screen plays no amounts left from a past round.
		dropGoneWatchers();
		for (ServerUser user : watchers) {
			SFSObject finish = finishes.get(user);
			server.send(user, "minigame_taixiu_finish_match", finish != null ? finish : finish(-1, 0, 0, 0, user.money, 0));
		}
		server.schedule(this::newMatch, pauseSeconds * 1000L);
	}

	private SFSObject finish(int type, long win, long returned, long lose, long money, long bet) {
		SFSObject finish = new SFSObject();
		finish.putInt("bt", type);
		finish.putLong("mw", win);
		finish.putLong("mr", returned);
		finish.putLong("ml", lose);
		finish.putLong("m", money);
		finish.putLong("tmb", bet);
		return finish;
	}

	/**
	 * 1 (Tài) when the dice sum is above 10, else 0 (Xỉu).
	 */
	private int winner() {
		return dice1 + dice2 + dice3 > 10 ? 1 : 0;
	}

	private SFSObject totals() {
		int tut = 0;
		int tux = 0;
		for (Stake stake : stakes.values()) {
			if (stake.type == 1) {
				tut++;
			} else {
				tux++;
			}
		}
		SFSObject totals = new SFSObject();
		totals.putInt("tut", tut);
		totals.putInt("tux", tux);
		totals.putLong("tmt", total(1));
		totals.putLong("tmx", total(0));
		return totals;
	}

	private long total(int type) {
		long total = 0;
		for (Stake stake : stakes.values()) {
			if (stake.type == type) {
				total += stake.money;
			}
		}
		return total;
	}

	private void putDice(SFSObject params) {
		params.putInt("d1", dice1);
		params.putInt("d2", dice2);
		params.putInt("d3", dice3);
	}

	private void keep(List<SFSObject> rounds, SFSObject round) {
		rounds.add(round);
		if (rounds.size() > HISTORY_SIZE) {
			rounds.remove(0);
		}
	}

	private void sendToWatchers(String cmd, SFSObject params) {
		dropGoneWatchers();
		for (ServerUser user : watchers) {
			server.send(user, cmd, params);
		}
	}

	/**
	 * A user who logged out or lost the connection watches no more.
	 */
	private void dropGoneWatchers() {
		for (Iterator<ServerUser> i = watchers.iterator(); i.hasNext();) {
			ServerUser user = i.next();
			if (user.name == null || user.socket.isClosed()) {
				i.remove();
			}
		}
	}
}
