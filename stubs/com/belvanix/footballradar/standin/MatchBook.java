// Stand-in of the app's backend, for local runs and tests: the match book behind BackendServer.
// It reads matches.json (beside this class on the class path), turns its relative days into dates
// around today and works out what the real server takes from its model (tips, stars, filters)
// by the plain rules written below.
package com.belvanix.footballradar.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class MatchBook {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String WEEK = "一二三四五六日";
	private static final String[] LINES = {"平手", "平/半", "半球", "半/一", "一球", "一/球半", "球半", "球半/两", "两球",
			"两/两球半", "两球半"};

	static class Match {
		int id;
		String no, game, color, home, away;
		LocalDateTime time;
		int status;
		int[] score, half;
		double pv, homeOdds, awayOdds;
		double[] open, str, pr, cnt;
		boolean jc, dc;

		/** Expected goal margin of the home side, from the strength figures. */
		double exp() {
			return (str[0] - str[1]) / 20;
		}

		int jcConcede() {
			int c = (int) Math.max(1, Math.round(Math.abs(pv)));
			return pv < 0 || (pv == 0 && exp() >= 0) ? -c : c;
		}

		int dcConcede() {
			return (int) Math.round(pv);
		}

		String asiaTip() {
			return exp() + pv >= 0 ? "3" : "0";
		}

		int stars() {
			return Math.max(1, Math.min(5, 1 + (int) (Math.abs(exp() + pv) / 0.2 + 1e-9)));
		}

		/** 0 shallow, 1 mid, 2 deep handicap. */
		int depth() {
			return Math.abs(pv) <= 0.5 ? 0 : Math.abs(pv) <= 1.25 ? 1 : 2;
		}

		/** 0 small, 1 mid, 2 big strength gap. */
		int gap() {
			double d = Math.abs(str[0] - str[1]);
			return d < 8 ? 0 : d < 16 ? 1 : 2;
		}

		/** Home margin on the handicap once the match is over: above 0 home covers, below 0 away. */
		double margin() {
			return score[0] + pv - score[1];
		}

		/** Whether a pick ("3" home, "0" away) came good; only for finished matches. */
		boolean hit(String win) {
			return "3".equals(win) ? margin() > 0 : margin() < 0;
		}

		double odds(String win) {
			return "3".equals(win) ? homeOdds : awayOdds;
		}

		String scoreText(int i) {
			return status == 0 ? "*" : String.valueOf(score[i]);
		}
	}

	final List<Match> matches = new ArrayList<Match>();
	final Map<Integer, Match> byId = new HashMap<Integer, Match>();
	final JsonObject data;

	MatchBook(LocalDateTime now) {
		InputStream in = MatchBook.class.getResourceAsStream("matches.json");
		if (in == null) {
			throw new IllegalStateException("matches.json is not on the class path");
		}
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject leagues = data.getAsJsonObject("leagues");
		for (JsonElement e : data.getAsJsonArray("matches")) {
			JsonObject o = e.getAsJsonObject();
			Match m = new Match();
			m.id = o.get("id").getAsInt();
			m.game = o.get("league").getAsString();
			JsonObject league = leagues.getAsJsonObject(m.game);
			m.color = league.get("color").getAsString();
			m.jc = league.get("jc").getAsBoolean();
			m.dc = league.get("dc").getAsBoolean();
			m.home = o.get("home").getAsString();
			m.away = o.get("away").getAsString();
			if (o.has("inHours")) {
				m.time = now.plusMinutes(Math.round(o.get("inHours").getAsDouble() * 60)).withSecond(0).withNano(0);
			} else {
				m.time = LocalDate.now().plusDays(o.get("day").getAsInt()).atTime(LocalTime.parse(o.get("time").getAsString()));
			}
			m.status = o.get("status").getAsInt();
			m.score = ints(o, "score", 0);
			m.half = ints(o, "half", 0);
			m.pv = o.get("pv").getAsDouble();
			m.homeOdds = o.getAsJsonArray("odds").get(0).getAsDouble();
			m.awayOdds = o.getAsJsonArray("odds").get(1).getAsDouble();
			m.open = o.has("open") ? doubles(o.getAsJsonArray("open")) : new double[] {m.homeOdds, m.pv, m.awayOdds};
			m.str = o.has("str") ? doubles(o.getAsJsonArray("str")) : new double[] {50, 50};
			m.pr = o.has("pr") ? doubles(o.getAsJsonArray("pr")) : new double[] {50, 50};
			m.cnt = o.has("cnt") ? doubles(o.getAsJsonArray("cnt")) : new double[] {10, 10};
			matches.add(m);
			byId.put(m.id, m);
		}
		matches.sort(Comparator.comparing((Match m) -> m.time));
		// 编号: 周几 + 当天序号, e.g. 周三001
		Map<LocalDate, Integer> counts = new HashMap<LocalDate, Integer>();
		for (Match m : matches) {
			int n = counts.merge(m.time.toLocalDate(), 1, Integer::sum);
			m.no = "周" + WEEK.charAt(m.time.getDayOfWeek().getValue() - 1) + String.format("%03d", n);
		}
	}

	private static int[] ints(JsonObject o, String key, int none) {
		if (!o.has(key)) {
			return new int[] {none, none};
		}
		return new int[] {o.getAsJsonArray(key).get(0).getAsInt(), o.getAsJsonArray(key).get(1).getAsInt()};
	}

	private static double[] doubles(JsonArray a) {
		double[] d = new double[a.size()];
		for (int i = 0; i < d.length; i++) {
			d[i] = a.get(i).getAsDouble();
		}
		return d;
	}

	static String odds(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	/** Handicap name, e.g. -0.5 (home gives half a goal) is 半球 and 0.5 is 受半球. */
	static String line(double pv) {
		int i = (int) Math.round(Math.abs(pv) * 4);
		String name = i < LINES.length ? LINES[i] : String.valueOf(Math.abs(pv));
		return pv > 0 ? "受" + name : name;
	}

	private static String signed(int n) {
		return n > 0 ? "+" + n : String.valueOf(n);
	}

	/** Tip for win/draw/loss on a margin: 3 win, 0 loss, 31 win or draw, 10 draw or loss. */
	private static String wdl(double m) {
		return m >= 0.6 ? "3" : m <= -0.6 ? "0" : m > 0 ? "31" : "10";
	}

	/** The match list row (1003, also 1006/1022/1050 rows). */
	JsonObject row(Match m) {
		JsonObject o = new JsonObject();
		o.addProperty("matchId", m.id);
		o.addProperty("no", m.no);
		o.addProperty("groupTime", m.time.format(DAY));
		o.addProperty("matchTime", m.time.format(MINUTE));
		o.addProperty("game", m.game);
		o.addProperty("gameColor", m.color);
		o.addProperty("status", m.status);
		o.addProperty("home", m.home);
		o.addProperty("away", m.away);
		o.addProperty("homeScore", m.scoreText(0));
		o.addProperty("awayScore", m.scoreText(1));
		o.addProperty("homeHalfScore", m.status == 0 ? "*" : String.valueOf(m.half[0]));
		o.addProperty("awayHalfScore", m.status == 0 ? "*" : String.valueOf(m.half[1]));
		o.addProperty("homeOdds", odds(m.homeOdds));
		o.addProperty("awayOdds", odds(m.awayOdds));
		o.addProperty("pankou", line(m.pv));
		o.addProperty("pankouVal", String.valueOf(BackendServer.money(m.pv)));
		tips(m, o);
		return o;
	}

	private void tips(Match m, JsonObject o) {
		o.addProperty("asiaTip", m.asiaTip());
		o.addProperty("jczqTip", m.jc ? wdl(m.exp()) : "-100");
		o.addProperty("jcrqTip", m.jc ? wdl(m.exp() + m.jcConcede()) : "-100");
		o.addProperty("bjdcTip", m.dc ? wdl(m.exp() + m.dcConcede()) : "-100");
		o.addProperty("jcConcede", signed(m.jcConcede()));
		o.addProperty("dcConcede", signed(m.dcConcede()));
		o.addProperty("stars", String.valueOf(m.stars()));
	}

	JsonArray rows(List<Match> list) {
		JsonArray a = new JsonArray();
		for (Match m : list) {
			a.add(row(m));
		}
		return a;
	}

	/** 1003: yesterday's, today's and the coming matches. */
	List<Match> current() {
		return select(m -> !m.time.toLocalDate().isBefore(LocalDate.now().minusDays(1)));
	}

	List<Match> upcoming() {
		return select(m -> m.status == 0);
	}

	List<Match> select(Predicate<Match> p) {
		List<Match> list = new ArrayList<Match>();
		for (Match m : matches) {
			if (p.test(m)) {
				list.add(m);
			}
		}
		return list;
	}

	/** 1004: the strength analysis of one match. */
	JsonObject analysis(Match m) {
		JsonObject o = new JsonObject();
		o.addProperty("matchId", m.id);
		o.addProperty("home", m.home);
		o.addProperty("away", m.away);
		o.addProperty("homeSTR", m.str[0]);
		o.addProperty("awaySTR", m.str[1]);
		o.addProperty("homePR", m.pr[0]);
		o.addProperty("awayPR", m.pr[1]);
		o.addProperty("homeCount", m.cnt[0]);
		o.addProperty("awayCount", m.cnt[1]);
		// 初盘 = opening line; 即时 and 临场 = the current line
		o.add("chpPankou", triple(m.open[0], m.open[1], m.open[2]));
		o.add("jhPankou", triple(m.homeOdds, m.pv, m.awayOdds));
		o.add("lchPankou", triple(m.homeOdds, m.pv, m.awayOdds));
		tips(m, o);
		return o;
	}

	private static JsonArray triple(double home, double pv, double away) {
		JsonArray a = new JsonArray();
		a.add(odds(home));
		a.add(line(pv));
		a.add(odds(away));
		return a;
	}

	/** 1005: earlier finished matches between the two sides and of each side. */
	JsonObject history(Match m) {
		JsonObject o = new JsonObject();
		o.add("homeAwayHistory", historyOf(m, x -> (x.home.equals(m.home) || x.away.equals(m.home))
				&& (x.home.equals(m.away) || x.away.equals(m.away))));
		o.add("homeHistory", historyOf(m, x -> x.home.equals(m.home) || x.away.equals(m.home)));
		o.add("awayHistory", historyOf(m, x -> x.home.equals(m.away) || x.away.equals(m.away)));
		return o;
	}

	private JsonArray historyOf(Match m, Predicate<Match> p) {
		List<Match> list = select(x -> x != m && x.status == 2 && x.time.isBefore(m.time) && p.test(x));
		list.sort(Comparator.comparing((Match x) -> x.time).reversed());
		JsonArray a = new JsonArray();
		for (Match x : list) {
			JsonObject o = new JsonObject();
			o.addProperty("matchTime", x.time.format(MINUTE));
			o.addProperty("game", x.game);
			o.addProperty("gameColor", x.color);
			o.addProperty("home", x.home);
			o.addProperty("away", x.away);
			o.addProperty("homeOdds", odds(x.homeOdds));
			o.addProperty("awayOdds", odds(x.awayOdds));
			o.addProperty("pankou", line(x.pv));
			o.addProperty("homeScore", String.valueOf(x.score[0]));
			o.addProperty("awayScore", String.valueOf(x.score[1]));
			// 赢盘一方的赔率, 走盘为 0
			o.addProperty("prizeRate", x.margin() == 0 ? "0" : odds(x.margin() > 0 ? x.homeOdds : x.awayOdds));
			a.add(o);
		}
		return a;
	}

	/**
	 * 1006: pre-match tabs 1-5 by tip kind (1 Asian handicap, 2 jczq, 3 jcrq, 4 bjdc decisive
	 * tips, 5 four stars and up), short-time 6-7 (starting within 12 hours: 6 a clear strength
	 * gap, 7 three stars and up), 8-12 one to five stars, 13-15 small/mid/big strength gap.
	 */
	List<Match> recommend(int planType) {
		LocalDateTime soon = LocalDateTime.now().plusHours(12);
		return select(m -> {
			if (m.status != 0) {
				return false;
			}
			switch (planType) {
			case 1:
				return true;
			case 2:
				return decisive(row(m), "jczqTip");
			case 3:
				return decisive(row(m), "jcrqTip");
			case 4:
				return decisive(row(m), "bjdcTip");
			case 5:
				return m.stars() >= 4;
			case 6:
				return !m.time.isAfter(soon) && m.gap() >= 1;
			case 7:
				return !m.time.isAfter(soon) && m.stars() >= 3;
			default:
				if (planType >= 8 && planType <= 12) {
					return m.stars() == planType - 7;
				}
				return planType >= 13 && planType <= 15 && m.gap() == planType - 13;
			}
		});
	}

	private static boolean decisive(JsonObject row, String key) {
		String tip = row.get(key).getAsString();
		return tip.equals("3") || tip.equals("0");
	}

	/** 1050: upcoming matches by stars, handicap depth, strength gap and a time-of-day window. */
	List<Match> userDefined(JsonObject req) {
		int start = minutes(req.getAsJsonArray("startTime"), 0);
		int end = minutes(req.getAsJsonArray("endTime"), 24 * 60);
		return select(m -> {
			int t = m.time.getHour() * 60 + m.time.getMinute();
			boolean inTime = start <= end ? t >= start && t <= end : t >= start || t <= end;
			return m.status == 0 && inTime && in(req.getAsJsonArray("stars"), m.stars())
					&& in(req.getAsJsonArray("pankou"), m.depth()) && in(req.getAsJsonArray("chayi"), m.gap());
		});
	}

	private static int minutes(JsonArray a, int none) {
		return a == null || a.size() < 2 ? none : a.get(0).getAsInt() * 60 + a.get(1).getAsInt();
	}

	private static boolean in(JsonArray a, int value) {
		if (a == null || a.size() == 0) {
			return true;
		}
		for (JsonElement e : a) {
			if (e.getAsInt() == value) {
				return true;
			}
		}
		return false;
	}
}
