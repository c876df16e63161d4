// Stand-in of the app's HTTP backend, for local runs and tests. It listens on 127.0.0.1 and answers
// POST /interface/appservice2 (every action of shared/actions.md, done on its own in-memory state:
// accounts, balances, records, messages, plans, experts) and /ios_version, the update check.
// Match data and the seeded accounts come from matches.json beside this class (class path).
package com.belvanix.footballradar.standin;

import com.belvanix.footballradar.standin.MatchBook.Match;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Requests change the maps and counters below only inside synchronized(this) in handle, so they
 * run one at a time; the public synchronized helpers share the same lock. act dispatches on the
 * action code and reports errors by throwing Fail, which service turns into a {code, value} reply.
 */
public class BackendServer {

	/**
	 * Rows per page for page(): pageIndex 1 gives rows 0-9 and pageIndex 3 gives rows 20-29.
	 */
	private static final int PAGE = 10;
	/**
	 * Actions answered without a session cookie; service checks this set before it looks up the
	 * session.
	 */
	private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("1001", "1002", "1003", "1005", "1006",
			"1019", "1024", "1029", "1030", "1050"));
	/**
	 * Actions that need a logged-in account; an action in neither set gets 3001004 before any
	 * session check.
	 */
	private static final Set<String> KNOWN = new HashSet<String>(Arrays.asList("1004", "1007", "1008", "1009", "1010",
			"1011", "1012", "1013", "1014", "1017", "1018", "1020", "1021", "1022", "1023", "1025", "1026", "1027", "1028",
			"1031", "1060", "1061"));
	// the texts of the app's strings success / failure, and the lottery the experts' picks are for
	static final String SUCCESS = "命中", FAILURE = "未中", LOT_TYPE = "让球胜负";
	// account record kinds (1009 operType) and their labels
	static final int RECHARGE = 0, REBATE = 4, SPENT = 6;
	/**
	 * Newest plan first by publish time; used by plansOf and by the bought-plans list (1026).
	 */
	private static final Comparator<Plan> NEWEST = Comparator.comparing((Plan p) -> p.time).reversed();

	/**
	 * One user or expert. eStatus is "0" by default, "2" after an expert application (1021), and
	 * "1" once approved or seeded as expert. drawBal is the part of balance that 1061 may
	 * withdraw: spending caps it at the new balance, plan sales raise it, recharges leave it
	 * alone.
	 */
	static class Account {
		int id;
		String name, password, eStatus = "0", rank = "0", realName = "", idCard = "", email = "", bankCardId = "";
		double balance, freeze, drawBal;
		final List<Record> records = new ArrayList<Record>();
		final List<Msg> msgs = new ArrayList<Msg>();
	}

	/**
	 * One line of the account statement (1009). The type, not the sign of amount, tells which way
	 * money moved.
	 */
	static class Record {
		LocalDateTime time;
		String order, label;
		int type;
		double amount;
	}

	/**
	 * id comes from the server-wide nextMsg counter, so ids are unique across accounts and 1014
	 * can mark or delete by id alone.
	 */
	static class Msg {
		int id;
		String title, content;
		LocalDateTime time;
		boolean read;
	}

	/** A user's evaluation bet (1007). */
	static class Program {
		/**
		 * matches and forecasts are parallel lists: forecasts.get(i) is matches.get(i).asiaTip(),
		 * taken when the bet was made.
		 */
		int no, betAmount, planType;
		Account owner;
		LocalDateTime time;
		List<Match> matches = new ArrayList<Match>();
		List<String> forecasts = new ArrayList<String>();
	}

	/** An expert's published recommendation (1023). */
	static class Plan {
		/**
		 * price is coins per copy. baseBook is the seeded copy count that bookNum adds to real
		 * buyers. buyers holds account ids, so one account is counted once. wins runs parallel to
		 * matches; publish accepts only "3" or "0".
		 */
		int no, price, baseBook;
		Account expert;
		LocalDateTime time;
		String analysis;
		List<String> playTypes = new ArrayList<String>();
		List<Match> matches = new ArrayList<Match>();
		List<String> wins = new ArrayList<String>();
		Set<Integer> buyers = new HashSet<Integer>();
	}

	/**
	 * A recharge order from 1013 awaiting markPaid; paid stops the same order being credited
	 * twice.
	 */
	static class Trade {
		Account account;
		int amount;
		boolean paid;
	}

	/**
	 * Thrown inside act to abort a request; service replies with its code and an empty value.
	 * Changes made before the throw stay made, so the handlers below run their checks first.
	 */
	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super(String.valueOf(code));
			this.code = code;
		}
	}

	private final HttpServer http;
	private final String postKey;
	private final MatchBook book;
	private final SecureRandom random = new SecureRandom();
	/**
	 * names and ids index the same Account objects, by login name and by numeric id; newAccount
	 * fills both.
	 */
	private final Map<String, Account> names = new HashMap<String, Account>();
	private final Map<Integer, Account> ids = new HashMap<Integer, Account>();
	/**
	 * Maps a session token to its account. Nothing here removes tokens, so a login stays valid
	 * while the server runs.
	 */
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	/**
	 * Latest code per e-mail address: a new request overwrites it and a successful use (1011,
	 * 1019) removes it.
	 */
	private final Map<String, String> codes = new HashMap<String, String>();
	/**
	 * Insertion-ordered, so iteration follows creation order; rankings relies on this for ties.
	 */
	private final Map<Integer, Program> programs = new LinkedHashMap<Integer, Program>();
	private final Map<Integer, Plan> plans = new LinkedHashMap<Integer, Plan>();
	/**
	 * Keyed by the trade number that 1013 returns and markPaid takes.
	 */
	private final Map<String, Trade> trades = new HashMap<String, Trade>();
	/**
	 * Each series is taken with a post-increment, so the first account gets id 1001, the first bet
	 * 100001 and the first plan 2001.
	 */
	private int nextUser = 1001, nextProgram = 100001, nextPlan = 2001, nextMsg = 1, nextTrade = 1;
	/**
	 * Filled by login (1002) and read back by handle. It is reset at the start of each request
	 * inside the same lock, so one request's cookie never reaches another's reply.
	 */
	private String setCookie;

	private BackendServer(int port, String postKey) throws IOException {
		this.postKey = postKey;
		// The book must exist before seed(), since seeded bets and plans look up their matches
		// through it.
		book = new MatchBook(LocalDateTime.now());
		seed();
		// Binding to the loopback address keeps the server off other hosts; a backlog of 0 leaves
		// the system default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// One context on "/" catches every path; handle dispatches on the path and answers 404 for
		// the rest.
		http.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1 (port 0 = any free port); postKey is ReaderConn.POST_KEY. */
	public static BackendServer start(int port, String postKey) throws IOException {
		// The constructor is private, so this is the only way to get a server; requests are
		// accepted only after http.start().
		BackendServer server = new BackendServer(port, postKey);
		server.http.start();
		return server;
	}

	public int getPort() {
		// With port 0 the system picks the port, so callers read the real one here.
		return http.getAddress().getPort();
	}

	public void stop() {
		// A delay of 0 stops at once without waiting for exchanges still in progress.
		http.stop(0);
	}

	/** The last code "sent" to this e-mail address (1011, 1019), or null. */
	public synchronized String lastCode(String email) {
		// Returns what newCode stored and printed; null before a request or once the code was
		// used.
		return codes.get(email);
	}

	/** The site's review approves an expert application (1021); false when the account has none pending. */
	public synchronized boolean approveExpert(String name) {
		// Moves eStatus from "2" to "1"; publish (1023) then accepts this account's plans and 1024
		// shows its page.
		Account a = names.get(name);
		if (a == null || !a.eStatus.equals("2")) {
			return false;
		}
		a.eStatus = "1";
		return true;
	}

	/** Marks a recharge (1013) paid and credits it; false when there is no such unpaid trade. */
	public synchronized boolean markPaid(String tradeNo) {
		// paid is set before crediting, so each trade credits at most once. Only balance grows,
		// not drawBal.
		Trade t = trades.get(tradeNo);
		if (t == null || t.paid) {
			return false;
		}
		t.paid = true;
		t.account.balance += t.amount;
		record(t.account, RECHARGE, "充值", tradeNo, t.amount, LocalDateTime.now());
		message(t.account, "充值成功", "您充值的" + t.amount + "球币已到账。", LocalDateTime.now());
		return true;
	}

	/** Runs until killed: port from -Dstandin.port (8090), key from -Dstandin.post_key or ReaderConn. */
	public static void main(String[] args) throws Exception {
		// The system property wins; otherwise the key is read by reflection from ReaderConn, which
		// must then be on the class path or Class.forName throws.
		String key = System.getProperty("standin.post_key");
		if (key == null) {
			key = (String) Class.forName("com.belvanix.footballradar.http.ReaderConn").getField("POST_KEY").get(null);
		}
		BackendServer server = start(Integer.getInteger("standin.port", 8090), key);
		System.out.println("stand-in backend on 127.0.0.1:" + server.getPort());
	}

	// ---- transport ----

	private void handle(HttpExchange ex) throws IOException {
		// The body is read before taking the lock and the reply is written after leaving it, so
		// only the state work is serialized.
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = ex.getRequestURI().getPath();
		String reply = "";
		int status = 200;
		// Everything that reads or changes server state, setCookie included, happens under this
		// lock.
		synchronized (this) {
			setCookie = null;
			if (path.equals("/ios_version")) {
				reply = version();
			} else if (path.equals("/interface/appservice2")) {
				reply = service(form(body), ex.getRequestHeaders().getFirst("Cookie"));
			} else {
				status = 404;
			}
			if (setCookie != null) {
				ex.getResponseHeaders().add("Set-Cookie", setCookie);
			}
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		// A length of -1 tells HttpServer there is no body, which is what the 404 case sends; 0
		// would mean chunked streaming.
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/**
	 * Answers the update check. The version comes from -Dstandin.version (default 2.1), and the
	 * download URL points back at this server's own port.
	 */
	private String version() {
		JsonObject o = new JsonObject();
		String v = System.getProperty("standin.version", "2.1");
		o.addProperty("version", v);
		o.addProperty("content", "新版本" + v + "：优化赛事分析，修复已知问题。");
		o.addProperty("url", "http://127.0.0.1:" + getPort() + "/download/app.apk");
		return o.toString();
	}

	/**
	 * Parses a form-encoded body. Pairs with no '=' or an empty name are skipped (eq > 0), a
	 * repeated name keeps its last value, and an empty body gives an empty map.
	 */
	private static Map<String, String> form(String body) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/**
	 * Checks run in this order: signature (3001003), known action (3001004), session for actions
	 * outside OPEN (3001005), then the action itself.
	 */
	private String service(Map<String, String> f, String cookie) {
		String action = f.getOrDefault("action", ""), message = f.getOrDefault("message", "");
		// The signature is the lowercase hex MD5 of agent + action + message + postKey + language,
		// with missing fields as "". message is hashed as the form value, before unpack. For
		// action 1003 with no message or agent, it is md5("1003" + postKey).
		String sign = md5(f.getOrDefault("agent", "") + action + message + postKey + f.getOrDefault("language", ""));
		// A missing sign gives null, which never equals the hash.
		if (!sign.equals(f.get("sign"))) {
			return reply(3001003, "");
		}
		if (!OPEN.contains(action) && !KNOWN.contains(action)) {
			return reply(3001004, "");
		}
		// No cookie, or no SESSION part, gives the token "", which no login creates, so me is
		// null.
		Account me = sessions.get(token(cookie));
		if (me == null && !OPEN.contains(action)) {
			return reply(3001005, "");
		}
		try {
			// An empty message gives an empty request object. The result of act is packed the same
			// way before it goes into value.
			JsonObject req = message.isEmpty() ? new JsonObject() : JsonParser.parseString(unpack(message)).getAsJsonObject();
			return reply(0, pack(act(action, req, me).toString()));
		} catch (Fail e) {
			return reply(e.code, "");
		} catch (Exception e) {
			e.printStackTrace();
			return reply(3001001, "");
		}
	}

	/**
	 * Finds the SESSION value among the ';'-separated cookies: "a=1; SESSION=ab12" gives "ab12". 8
	 * is the length of "SESSION=".
	 */
	private static String token(String cookie) {
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				if (part.trim().startsWith("SESSION=")) {
					return part.trim().substring(8);
				}
			}
		}
		return "";
	}

	private static String reply(int code, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("value", value);
		return o.toString();
	}

	/** gzip, Base64, URL-encode: what PostAccess.deCompressBase64URLEncode undoes. */
	static String pack(String json) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// The standard Base64 alphabet has '+', '/' and '=', which URL-encoding turns into %2B,
		// %2F and %3D.
		return URLEncoder.encode(Base64.getEncoder().encodeToString(bytes.toByteArray()), StandardCharsets.UTF_8);
	}

	static String unpack(String message) throws IOException {
		// Reverses pack. The MIME decoder skips characters outside the Base64 alphabet, such as
		// line breaks, instead of failing.
		byte[] zipped = Base64.getMimeDecoder().decode(URLDecoder.decode(message, StandardCharsets.UTF_8));
		try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
			return new String(gz.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Gives 32 lowercase hex characters. Every Java platform must provide MD5, so the catch only
	 * wraps a checked exception.
	 */
	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// Formatter adds 256 to a negative byte, so -1 prints as "ff"; "%02x" keeps the
				// leading zero of bytes below 0x10.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- request fields and reply helpers ----

	private static String str(JsonObject r, String key) {
		JsonElement e = r.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/**
	 * Missing or null gives the caller's default. A string such as "3" is parsed; a non-numeric
	 * one throws, which service reports as 3001001.
	 */
	private static int num(JsonObject r, String key, int none) {
		JsonElement e = r.get(key);
		return e == null || e.isJsonNull() ? none : e.getAsInt();
	}

	/** Whole amounts as integers, others to two decimals. */
	static Number money(double d) {
		long whole = Math.round(d);
		return Math.abs(d - whole) < 1e-9 ? (Number) whole : (Number) (Math.round(d * 100) / 100.0);
	}

	/**
	 * pageIndex is 1-based and defaults to 1. On a 25-row list, page 2 gives rows 10-19, page 3
	 * rows 20-24, and page 4 or 0 an empty list. The result is a subList view of the argument.
	 */
	private static <T> List<T> page(List<T> list, JsonObject req) {
		int from = (num(req, "pageIndex", 1) - 1) * PAGE;
		return from < 0 || from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + PAGE));
	}

	private static JsonObject with(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	/**
	 * An unknown match id gives 3001002, the same code as other missing objects.
	 */
	private Match match(int id) {
		Match m = book.byId.get(id);
		if (m == null) {
			throw new Fail(3001002);
		}
		return m;
	}

	/**
	 * Six digits with leading zeros, so 42 gives "000042". It replaces any earlier code for the
	 * address and is only printed to standard output.
	 */
	private String newCode(String email) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(email, code);
		System.out.println("[stand-in backend] code for " + email + ": " + code);
		return code;
	}

	private static boolean isEmail(String s) {
		return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	// ---- actions ----

	private JsonObject act(String action, JsonObject req, Account me) {
		switch (action) {
		case "1001": {
			String name = str(req, "username"), pass = str(req, "password");
			// Name rules: not blank, no space, at most 20 characters. They are checked before the
			// duplicate test, so a taken name that is too long reports 1001002.
			if (name.trim().isEmpty() || name.contains(" ") || name.length() > 20) {
				throw new Fail(1001002);
			}
			if (names.containsKey(name)) {
				throw new Fail(1001001);
			}
			if (pass.length() < 6) {
				throw new Fail(3001006);
			}
			// Registration sets no cookie, so the client must still log in with 1002.
			return user(newAccount(name, pass, LocalDateTime.now()));
		}
		case "1002": {
			Account a = names.get(str(req, "username"));
			if (a == null || !a.password.equals(str(req, "password"))) {
				throw new Fail(1002001);
			}
			// The token is two random longs in unpadded hex, 2 to 32 characters. Each login adds a
			// session and leaves earlier ones valid.
			String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			sessions.put(t, a);
			setCookie = "SESSION=" + t;
			return user(a);
		}
		case "1003":
			// The match actions 1003 to 1006 and 1050 are in OPEN and ignore me.
			return with("matches", book.rows(book.current()));
		case "1004":
			return book.analysis(match(num(req, "matchId", 0)));
		case "1005":
			return book.history(match(num(req, "matchId", 0)));
		case "1006":
			return with("result", book.rows(book.recommend(num(req, "planType", 0))));
		case "1050":
			return with("matches", book.rows(book.userDefined(req)));
		case "1007":
			return with("result", program(createProgram(me, req)));
		case "1008": {
			// status -1 lists all bets, and 1 lists both not-started (0) and under-way (1) bets;
			// 0, 2 and 3 match exactly. With bets of status 0, 1 and 3, status 1 keeps the first
			// two.
			int status = num(req, "status", -1);
			List<Program> list = new ArrayList<Program>();
			for (Program p : programs.values()) {
				int s = status(p);
				// Owners are compared by identity, which works because each account exists as one
				// object.
				if (p.owner == me && (status == -1 || status == s || status == 1 && s < 2)) {
					list.add(p);
				}
			}
			list.sort(Comparator.comparing((Program p) -> p.time).reversed());
			JsonArray rows = new JsonArray();
			for (Program p : page(list, req)) {
				JsonObject o = new JsonObject();
				o.addProperty("time", p.time.format(MatchBook.MINUTE));
				o.addProperty("order", p.no);
				// The status code 0-3 from status(p) indexes this label array directly.
				o.addProperty("status", new String[] {"未开赛", "待开奖", "亏损", "盈利"}[status(p)]);
				o.addProperty("betAmount", p.betAmount);
				rows.add(o);
			}
			return with("result", rows);
		}
		case "1009": {
			// -1 lists all records; otherwise only RECHARGE (0), REBATE (4) or SPENT (6) records.
			int type = num(req, "operType", -1);
			List<Record> list = new ArrayList<Record>();
			for (Record r : me.records) {
				if (type == -1 || r.type == type) {
					list.add(r);
				}
			}
			list.sort(Comparator.comparing((Record r) -> r.time).reversed());
			JsonArray rows = new JsonArray();
			for (Record r : page(list, req)) {
				JsonObject o = new JsonObject();
				o.addProperty("time", r.time.format(MatchBook.MINUTE));
				o.addProperty("order", r.order);
				o.addProperty("type", r.label);
				o.addProperty("amount", money(r.amount));
				rows.add(o);
			}
			return with("result", rows);
		}
		case "1010":
			// The old password must match exactly, and the new one needs at least 6 characters.
			if (!me.password.equals(str(req, "oldPwd"))) {
				throw new Fail(1010001);
			}
			if (str(req, "newPwd").length() < 6) {
				throw new Fail(3001006);
			}
			me.password = str(req, "newPwd");
			return new JsonObject();
		// Two steps on one action: operType 0 sends a code to the new address, any other value
		// confirms it. Without an e-mail yet, oldEmail is not checked. All checks run again on
		// confirm, so an address taken in between is refused.
		case "1011": {
			String newEmail = str(req, "newEmail");
			if (!me.email.isEmpty() && !me.email.equals(str(req, "oldEmail"))) {
				throw new Fail(1011001);
			}
			if (newEmail.equals(me.email)) {
				throw new Fail(1011004);
			}
			// byEmail ignores case, so an address differing only in case from any stored one, the
			// caller's own included, is refused as taken.
			if (!isEmail(newEmail) || byEmail(newEmail) != null) {
				throw new Fail(1011002);
			}
			if (num(req, "operType", 0) == 0) {
				newCode(newEmail);
			} else {
				if (!str(req, "code").equals(codes.get(newEmail))) {
					throw new Fail(1019004);
				}
				// The code is removed after use so it cannot confirm a second time.
				codes.remove(newEmail);
				me.email = newEmail;
			}
			return new JsonObject();
		}
		case "1012": {
			JsonObject o = new JsonObject();
			o.addProperty("realName", me.realName);
			o.addProperty("idCard", me.idCard);
			o.addProperty("email", me.email);
			o.addProperty("bankCardId", me.bankCardId);
			return o;
		}
		case "1013": {
			// Only a pending order is created; no money moves until markPaid. The number is "T",
			// 14 timestamp digits, then a counter padded to four digits: the first order of a run
			// ends in 0001.
			int amount = num(req, "amount", 0);
			if (amount <= 0) {
				throw new Fail(1013001);
			}
			Trade t = new Trade();
			t.account = me;
			t.amount = amount;
			String no = "T" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
					+ String.format("%04d", nextTrade++);
			trades.put(no, t);
			JsonObject o = new JsonObject();
			o.addProperty("tradeNo", no);
			return o;
		}
		case "1014":
			return messages(me, req);
		case "1017": {
			// Another user's bet answers 3001002, like an unknown id.
			Program p = programs.get(num(req, "id", 0));
			if (p == null || p.owner != me) {
				throw new Fail(3001002);
			}
			return with("plan", program(p));
		}
		case "1018": {
			String name = str(req, "realName"), cert = str(req, "certNo");
			// Identity can be set once. An already verified account and an ID number held by any
			// account both give 1018003. The name must be 2-15 CJK characters or middle dots; the
			// ID is 17 digits plus a digit or X, or 15 digits.
			if (!me.realName.isEmpty()) {
				throw new Fail(1018003);
			}
			if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
				throw new Fail(1018001);
			}
			if (!cert.matches("\\d{17}[\\dXx]|\\d{15}")) {
				throw new Fail(1018002);
			}
			// Case is ignored, so IDs ending in "x" and "X" count as the same.
			for (Account a : ids.values()) {
				if (a.idCard.equalsIgnoreCase(cert)) {
					throw new Fail(1018003);
				}
			}
			me.realName = name;
			me.idCard = cert;
			return new JsonObject();
		}
		case "1019": {
			// Password reset without login: operType 0 issues a code, any other value checks the
			// code and the new password, then uses up the code.
			String email = str(req, "email");
			if (!isEmail(email)) {
				throw new Fail(1019004);
			}
			Account a = byEmail(email);
			if (a == null) {
				throw new Fail(1019001);
			}
			if (num(req, "operType", 0) == 0) {
				newCode(email);
			} else {
				if (!str(req, "code").equals(codes.get(email))) {
					throw new Fail(1019004);
				}
				if (str(req, "newPwd").length() < 6) {
					throw new Fail(3001006);
				}
				codes.remove(email);
				a.password = str(req, "newPwd");
			}
			return new JsonObject();
		}
		case "1020": {
			JsonObject o = new JsonObject();
			o.addProperty("balance", money(me.balance));
			o.addProperty("freeze", money(me.freeze));
			return o;
		}
		case "1021":
			// "1" (already an expert) gives 1021002 and "2" (pending) gives 1021001; otherwise the
			// account stays pending until approveExpert.
			if (me.eStatus.equals("1")) {
				throw new Fail(1021002);
			}
			if (me.eStatus.equals("2")) {
				throw new Fail(1021001);
			}
			me.eStatus = "2";
			return new JsonObject();
		case "1022":
			return with("matches", book.rows(book.upcoming()));
		case "1023":
			return publish(me, req);
		case "1024": {
			// Public page of an approved expert. type -1 lists all plans, 1 single-match plans, 2
			// the rest and 3 won plans; any other type lists none.
			Account expert = ids.get(num(req, "expertId", 0));
			if (expert == null || !expert.eStatus.equals("1")) {
				throw new Fail(3001002);
			}
			int type = num(req, "type", -1);
			return expertPage(expert, req, p -> type == -1 || type == 1 && single(p) || type == 2 && !single(p)
					|| type == 3 && won(p));
		}
		case "1025": {
			int type = num(req, "type", -1);
			// The caller's own expert page: type 1 won, 2 lost. income adds price × copies over
			// all own plans, seeded copies included: price 20, baseBook 5 and 2 buyers give 140.
			JsonObject o = expertPage(me, req, p -> type == -1 || type == 1 && won(p) || type == 2 && lost(p));
			double income = 0;
			for (Plan p : plansOf(me)) {
				income += p.price * bookNum(p);
			}
			o.addProperty("income", money(income));
			return o;
		}
		case "1026": {
			int type = num(req, "type", -1);
			List<Plan> list = new ArrayList<Plan>();
			for (Plan p : plans.values()) {
				// Plans the caller bought, newest first; each row shows that plan's own profit
				// rate.
				if (p.buyers.contains(me.id) && (type == -1 || type == 1 && won(p) || type == 2 && lost(p))) {
					list.add(p);
				}
			}
			list.sort(NEWEST);
			return with("plans", planRows(page(list, req), false));
		}
		case "1027": {
			int type = num(req, "type", -1);
			// Like 1025 with type 3 for plans not yet settled, and without income.
			return expertPage(me, req, p -> type == -1 || type == 1 && won(p) || type == 2 && lost(p)
					|| type == 3 && !settled(p));
		}
		case "1028": {
			Plan p = plan(num(req, "planNo", 0));
			// Content is hidden (1028001) only while all of these hold: caller is not the author,
			// price is positive, caller has not bought it, and some match is unfinished. Free and
			// settled plans are open to any logged-in user.
			if (p.expert != me && p.price > 0 && !p.buyers.contains(me.id) && !settled(p)) {
				throw new Fail(1028001);
			}
			return planContent(p);
		}
		case "1029": {
			// Plans still on sale, filtered as single (1) or not (2). by 1 sorts by the expert's
			// rank string, any other value by the expert's mean profit rate; both descend, and
			// ties go to the higher plan number.
			int type = num(req, "type", -1), by = num(req, "by", 1);
			List<Plan> list = new ArrayList<Plan>();
			for (Plan p : plans.values()) {
				if (onSale(p) && (type == -1 || type == 1 && single(p) || type == 2 && !single(p))) {
					list.add(p);
				}
			}
			Comparator<Plan> order = by == 1 ? Comparator.comparing((Plan p) -> p.expert.rank)
					: Comparator.comparing((Plan p) -> stat(plansOf(p.expert), 1));
			list.sort(order.reversed().thenComparing(p -> -p.no));
			return with("plans", planRows(page(list, req), true));
		}
		case "1030":
			return rankings(num(req, "type", 1), num(req, "time", 1));
		case "1031":
			// Buying one's own plan, or buying again, returns quietly with an empty object.
			buy(me, plan(num(req, "planNo", 0)));
			return new JsonObject();
		case "1060": {
			// A bank card needs verified identity (1018), a matching name, and a matching ID
			// ignoring case; only one card per account.
			if (me.realName.isEmpty()) {
				throw new Fail(1019008);
			}
			if (!me.realName.equals(str(req, "realName"))) {
				throw new Fail(1019005);
			}
			if (!me.idCard.equalsIgnoreCase(str(req, "identificationId"))) {
				throw new Fail(1019006);
			}
			if (!me.bankCardId.isEmpty()) {
				throw new Fail(1019007);
			}
			if (str(req, "cardId").trim().isEmpty()) {
				throw new Fail(3001001);
			}
			me.bankCardId = str(req, "cardId");
			return new JsonObject();
		}
		case "1061": {
			// Read as a double so a fraction can be refused. Checks in order: identity, card,
			// positive, at least 10, whole, within drawBal. 8 fails with 1019011 and 25.5 with
			// 1019012.
			double amount = req.has("amount") ? req.get("amount").getAsDouble() : 0;
			if (me.realName.isEmpty()) {
				throw new Fail(1019008);
			}
			if (me.bankCardId.isEmpty()) {
				throw new Fail(1019009);
			}
			if (amount <= 0) {
				throw new Fail(1019010);
			}
			if (amount < 10) {
				throw new Fail(1019011);
			}
			if (amount != Math.floor(amount)) {
				throw new Fail(1019012);
			}
			if (amount > me.drawBal) {
				throw new Fail(3001009);
			}
			// The amount leaves balance and drawBal and is held in freeze. The order number is
			// "W", the account id, and the statement length after this record: account 1003 with 4
			// records gets W1003-5.
			me.drawBal -= amount;
			me.balance -= amount;
			me.freeze += amount;
			record(me, SPENT, "提款", "W" + me.id + "-" + (me.records.size() + 1), amount, LocalDateTime.now());
			return new JsonObject();
		}
		default:
			throw new Fail(3001004);
		}
	}

	/**
	 * Reply to registration and login; money fields go through money().
	 */
	private JsonObject user(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("id", a.id);
		o.addProperty("name", a.name);
		o.addProperty("balance", money(a.balance));
		o.addProperty("freeze", money(a.freeze));
		o.addProperty("drawBal", money(a.drawBal));
		o.addProperty("eStatus", a.eStatus);
		o.addProperty("rank", a.rank);
		return o;
	}

	/**
	 * Duplicate names are refused by 1001, not here. The welcome messages carry the given time, so
	 * seeded accounts get past dates.
	 */
	private Account newAccount(String name, String password, LocalDateTime time) {
		Account a = new Account();
		a.id = nextUser++;
		a.name = name;
		a.password = password;
		names.put(name, a);
		ids.put(a.id, a);
		message(a, "欢迎加入", "欢迎注册，祝您使用愉快！", time);
		message(a, "新手指南", "在赛事分析里查看每场比赛的实力与盘口，在专家推荐里订阅专家方案。", time);
		return a;
	}

	/**
	 * Linear scan ignoring case. Accounts without e-mail hold "", but both callers reject a
	 * malformed address before calling.
	 */
	private Account byEmail(String email) {
		for (Account a : ids.values()) {
			if (a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	private void record(Account a, int type, String label, String order, double amount, LocalDateTime time) {
		Record r = new Record();
		r.type = type;
		r.label = label;
		r.order = order;
		r.amount = amount;
		r.time = time;
		a.records.add(r);
	}

	private void message(Account a, String title, String content, LocalDateTime time) {
		Msg m = new Msg();
		m.id = nextMsg++;
		m.title = title;
		m.content = content;
		m.time = time;
		a.msgs.add(m);
	}

	/**
	 * One action lists, marks and deletes: operType 1 marks the given ids read, 2 deletes them,
	 * anything else only lists. Ids of other accounts' messages have no effect, and |= never
	 * unmarks.
	 */
	private JsonObject messages(Account me, JsonObject req) {
		int oper = num(req, "operType", 0);
		Set<Integer> chosen = new HashSet<Integer>();
		if (req.has("ids")) {
			for (JsonElement e : req.getAsJsonArray("ids")) {
				chosen.add(e.getAsInt());
			}
		}
		if (oper == 1) {
			for (Msg m : me.msgs) {
				m.read |= chosen.contains(m.id);
			}
		} else if (oper == 2) {
			me.msgs.removeIf(m -> chosen.contains(m.id));
		}
		List<Msg> list = new ArrayList<Msg>(me.msgs);
		// The whole comparator is reversed, so newest comes first and equal times show the higher
		// id first.
		list.sort(Comparator.comparing((Msg m) -> m.time).thenComparing(m -> m.id).reversed());
		JsonArray rows = new JsonArray();
		for (Msg m : page(list, req)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", m.id);
			o.addProperty("title", m.title);
			o.addProperty("msgTime", m.time.format(MatchBook.MINUTE));
			o.addProperty("content", m.content);
			o.addProperty("status", m.read ? "1" : "0");
			rows.add(o);
		}
		return with("msgs", rows);
	}

	// ---- evaluation bets (1007, 1008, 1017) ----

	private Program createProgram(Account me, JsonObject req) {
		Program p = new Program();
		JsonArray matchIds = req.getAsJsonArray("matchIds");
		if (matchIds == null || matchIds.size() == 0) {
			throw new Fail(3001002);
		}
		for (JsonElement e : matchIds) {
			Match m = match(e.getAsInt());
			if (m.status != 0) {
				throw new Fail(1023001);
			}
			p.matches.add(m);
			p.forecasts.add(m.asiaTip());
		}
		p.betAmount = num(req, "betAmount", 0);
		if (p.betAmount <= 0) {
			throw new Fail(3001001);
		}
		if (p.betAmount > me.balance) {
			throw new Fail(3001009);
		}
		p.planType = num(req, "planType", 1);
		p.owner = me;
		p.time = LocalDateTime.now();
		p.no = nextProgram++;
		programs.put(p.no, p);
		me.balance -= p.betAmount;
		// Balance 100, drawBal 80 and a bet of 50 leave balance 50 and drawBal 50.
		me.drawBal = Math.min(me.drawBal, me.balance);
		record(me, SPENT, "测评投注", String.valueOf(p.no), p.betAmount, p.time);
		return p;
	}

	/** 0 not started, 1 under way (待开奖), 2 loss, 3 profit. */
	private int status(Program p) {
		boolean started = false, open = false;
		for (Match m : p.matches) {
			started |= m.status != 0;
			open |= m.status != 2;
		}
		return !started ? 0 : open ? 1 : prize(p) > p.betAmount ? 3 : 2;
	}

	private double stake(Program p) {
		// The bet is split evenly: 100 over 3 matches is 33.33 each. createProgram refuses an
		// empty list and seeding reads matches.get(0), so the divisor is never 0.
		return (double) p.betAmount / p.matches.size();
	}

	/** What one finished match returns: stake and winnings on a hit, the stake on a push. */
	private double prize(Program p, int i) {
		// margin 0 returns the stake. A hit returns stake × (1 + odds), so 50 at odds 0.9 gives
		// 95; a miss returns 0.
		Match m = p.matches.get(i);
		return m.margin() == 0 ? stake(p) : m.hit(p.forecasts.get(i)) ? stake(p) * (1 + m.odds(p.forecasts.get(i))) : 0;
	}

	private double prize(Program p) {
		double sum = 0;
		for (int i = 0; i < p.matches.size(); i++) {
			// Only finished matches count, so the sum grows as matches end.
			sum += p.matches.get(i).status == 2 ? prize(p, i) : 0;
		}
		return sum;
	}

	private JsonObject program(Program p) {
		JsonObject o = new JsonObject();
		o.addProperty("no", p.no);
		o.addProperty("createTime", p.time.format(MatchBook.MINUTE));
		o.addProperty("betAmount", p.betAmount);
		// 1 推荐 (pre-match, stars, strength, own choice), 2 临场 (short-time tabs 6 and 7)
		o.addProperty("planType", p.planType == 6 || p.planType == 7 ? "2" : "1");
		// The numeric code here, where 1008 shows a label.
		o.addProperty("status", status(p));
		o.addProperty("prize", money(prize(p)));
		JsonArray rows = new JsonArray();
		for (int i = 0; i < p.matches.size(); i++) {
			Match m = p.matches.get(i);
			JsonObject r = new JsonObject();
			r.addProperty("home", m.home);
			r.addProperty("away", m.away);
			r.addProperty("homeOdds", MatchBook.odds(m.homeOdds));
			r.addProperty("pankou", MatchBook.line(m.pv));
			r.addProperty("awayOdds", MatchBook.odds(m.awayOdds));
			r.addProperty("homeScore", m.scoreText(0));
			r.addProperty("awayScore", m.scoreText(1));
			r.addProperty("betAmount", money(stake(p)));
			// Empty until that match is finished.
			r.addProperty("prize", m.status == 2 ? money(prize(p, i)).toString() : "");
			r.addProperty("forecast", p.forecasts.get(i));
			rows.add(r);
		}
		o.add("matches", rows);
		return o;
	}

	// ---- experts' plans (1023-1031) ----

	private Plan plan(int no) {
		Plan p = plans.get(no);
		if (p == null) {
			throw new Fail(3001002);
		}
		return p;
	}

	/**
	 * Only approved experts (3001007). content is a JSON string in the request with playTypes and
	 * items of {matchId, win}. win must be "3" or "0", each match unstarted; price 0 makes a free
	 * plan and a negative one is refused.
	 */
	private JsonObject publish(Account me, JsonObject req) {
		if (!me.eStatus.equals("1")) {
			throw new Fail(3001007);
		}
		JsonObject content = JsonParser.parseString(str(req, "content")).getAsJsonObject();
		Plan p = new Plan();
		for (JsonElement e : content.getAsJsonArray("playTypes")) {
			p.playTypes.add(e.getAsString());
		}
		for (JsonElement e : content.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			Match m = match(item.get("matchId").getAsInt());
			String win = str(item, "win");
			if (m.status != 0) {
				throw new Fail(1023001);
			}
			if (!win.equals("3") && !win.equals("0")) {
				throw new Fail(3001001);
			}
			p.matches.add(m);
			p.wins.add(win);
		}
		p.price = num(req, "price", 0);
		if (p.playTypes.isEmpty() || p.matches.isEmpty() || p.price < 0) {
			throw new Fail(3001001);
		}
		p.analysis = str(req, "analysis");
		p.expert = me;
		p.time = LocalDateTime.now();
		p.no = nextPlan++;
		// The plan is stored only after every check has passed.
		plans.put(p.no, p);
		JsonObject o = new JsonObject();
		o.addProperty("planNo", p.no);
		return o;
	}

	/**
	 * The author and earlier buyers return with no charge and no error. With price 20, a buyer at
	 * balance and drawBal 100 goes to 80 and 80, and the expert gains 20 in both. A free plan only
	 * adds the buyer and writes no records.
	 */
	private void buy(Account me, Plan p) {
		if (p.expert == me || p.buyers.contains(me.id)) {
			return;
		}
		if (!onSale(p)) {
			throw new Fail(1031001);
		}
		if (p.price > me.balance) {
			throw new Fail(3001009);
		}
		me.balance -= p.price;
		me.drawBal = Math.min(me.drawBal, me.balance);
		p.buyers.add(me.id);
		if (p.price > 0) {
			LocalDateTime now = LocalDateTime.now();
			record(me, SPENT, "订阅方案", String.valueOf(p.no), p.price, now);
			p.expert.balance += p.price;
			p.expert.drawBal += p.price;
			record(p.expert, REBATE, "方案收入", String.valueOf(p.no), p.price, now);
		}
	}

	/**
	 * Sale closes as soon as any match starts.
	 */
	private static boolean onSale(Plan p) {
		return p.matches.stream().allMatch(m -> m.status == 0);
	}

	/**
	 * True when every match has status 2.
	 */
	private static boolean settled(Plan p) {
		return p.matches.stream().allMatch(m -> m.status == 2);
	}

	/**
	 * A plan wins only when settled and every pick hits; one miss makes it lost.
	 */
	private static boolean won(Plan p) {
		if (!settled(p)) {
			return false;
		}
		for (int i = 0; i < p.matches.size(); i++) {
			if (!p.matches.get(i).hit(p.wins.get(i))) {
				return false;
			}
		}
		return true;
	}

	private static boolean lost(Plan p) {
		return settled(p) && !won(p);
	}

	/**
	 * Exactly one play type, and it is PLAY_1; ["PLAY_1", "PLAY_2_1"] is not single.
	 */
	private static boolean single(Plan p) {
		return p.playTypes.size() == 1 && p.playTypes.get(0).equals("PLAY_1");
	}

	/** Per cent: the combined odds' return when won, -100 when lost, 0 while open. */
	private static double profitRate(Plan p) {
		if (!settled(p)) {
			return 0;
		}
		if (!won(p)) {
			return -100;
		}
		double product = 1;
		for (int i = 0; i < p.matches.size(); i++) {
			product *= 1 + p.matches.get(i).odds(p.wins.get(i));
		}
		return Math.round((product - 1) * 10000) / 100.0;
	}

	/** 单关, 2串1 ... */
	private static String playType(Plan p) {
		StringBuilder s = new StringBuilder();
		for (String t : p.playTypes) {
			String[] parts = t.split("_");
			s.append(s.length() == 0 ? "" : ",").append(parts.length < 3 ? "单关" : parts[1] + "串" + parts[2]);
		}
		return s.toString();
	}

	private static int bookNum(Plan p) {
		return p.baseBook + p.buyers.size();
	}

	/**
	 * Scans every plan; the result is sorted newest first.
	 */
	private List<Plan> plansOf(Account expert) {
		List<Plan> list = new ArrayList<Plan>();
		for (Plan p : plans.values()) {
			if (p.expert == expert) {
				list.add(p);
			}
		}
		list.sort(NEWEST);
		return list;
	}

	/** 0 plans, 1 profit rate (mean over settled plans), 2 hit rate, 3 won plans, 4 copies sold. */
	private static double stat(List<Plan> list, int which) {
		int settled = 0, won = 0, books = 0;
		double profit = 0;
		for (Plan p : list) {
			books += bookNum(p);
			if (settled(p)) {
				settled++;
				won += won(p) ? 1 : 0;
				profit += profitRate(p);
			}
		}
		double[] all = {list.size(), settled == 0 ? 0 : profit / settled, settled == 0 ? 0 : 100.0 * won / settled, won,
				books};
		return Math.round(all[which] * 100) / 100.0;
	}

	/**
	 * Header figures come from all of the expert's plans; the filter only picks which plans are
	 * listed and paged.
	 */
	private JsonObject expertPage(Account expert, JsonObject req, Predicate<Plan> filter) {
		List<Plan> all = plansOf(expert), list = new ArrayList<Plan>();
		for (Plan p : all) {
			if (filter.test(p)) {
				list.add(p);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("name", expert.name);
		o.addProperty("rank", expert.rank);
		o.addProperty("planNum", (int) stat(all, 0));
		o.addProperty("profitNum", (int) stat(all, 3));
		o.addProperty("hitRate", stat(all, 2));
		o.addProperty("profitRate", stat(all, 1));
		o.add("plans", planRows(page(list, req), false));
		return o;
	}

	/** Plan rows; forSale rows show the expert's record as profitRate. */
	private JsonArray planRows(List<Plan> list, boolean forSale) {
		JsonArray rows = new JsonArray();
		for (Plan p : list) {
			JsonObject o = new JsonObject();
			o.addProperty("planNo", p.no);
			o.addProperty("name", p.expert.name);
			o.addProperty("rank", p.expert.rank);
			o.addProperty("expertId", p.expert.id);
			o.addProperty("profitRate", forSale ? stat(plansOf(p.expert), 1) : profitRate(p));
			o.addProperty("lotType", LOT_TYPE);
			o.addProperty("playType", playType(p));
			o.addProperty("bookNum", bookNum(p));
			o.addProperty("price", p.price);
			o.addProperty("income", p.price * bookNum(p));
			o.addProperty("status", won(p) ? SUCCESS : lost(p) ? FAILURE : "");
			rows.add(o);
		}
		return rows;
	}

	/** The plan as the plan-details screen reads it (1028). */
	private JsonObject planContent(Plan p) {
		JsonObject o = new JsonObject();
		o.addProperty("planNo", p.no);
		o.addProperty("name", p.expert.name);
		o.addProperty("rank", p.expert.rank);
		o.addProperty("playType", playType(p));
		o.addProperty("price", p.price);
		o.addProperty("analysis", p.analysis);
		JsonArray rows = new JsonArray();
		for (int i = 0; i < p.matches.size(); i++) {
			Match m = p.matches.get(i);
			JsonObject r = new JsonObject();
			r.addProperty("no", m.no);
			r.addProperty("home", m.home);
			r.addProperty("away", m.away);
			r.addProperty("pankou", MatchBook.line(m.pv));
			r.addProperty("win", p.wins.get(i));
			r.addProperty("score", m.status == 0 ? "*" : m.score[0] + ":" + m.score[1]);
			rows.add(r);
		}
		o.add("matches", rows);
		return o;
	}

	/** 1030: type 1 record (profit rate), 2 popularity (copies sold), 3 strength (hit rate); time 1 three days, 2 a week, 3 a month. */
	private JsonObject rankings(int type, int time) {
		LocalDateTime since = LocalDateTime.now().minusDays(time == 1 ? 3 : time == 2 ? 7 : 30);
		int which = type == 2 ? 4 : type == 3 ? 2 : 1;
		Map<Account, List<Plan>> byExpert = new LinkedHashMap<Account, List<Plan>>();
		for (Plan p : plans.values()) {
			if (!p.time.isBefore(since)) {
				byExpert.computeIfAbsent(p.expert, k -> new ArrayList<Plan>()).add(p);
			}
		}
		List<Account> experts = new ArrayList<Account>(byExpert.keySet());
		experts.sort(Comparator.comparing((Account a) -> stat(byExpert.get(a), which)).reversed());
		JsonArray rows = new JsonArray();
		for (Account a : experts) {
			JsonObject o = new JsonObject();
			o.addProperty("no", rows.size() + 1);
			o.addProperty("name", a.name);
			o.addProperty("profitRate", stat(byExpert.get(a), 1));
			o.addProperty("bookNum", (int) stat(byExpert.get(a), 4));
			o.addProperty("rank", a.rank);
			o.addProperty("expertId", a.id);
			rows.add(o);
		}
		return with("winners", rows);
	}

	// ---- seeds from matches.json ----

	private void seed() {
		// Seeded match ids must exist in the book, or match() throws and start fails.
		LocalDateTime now = LocalDateTime.now();
		for (JsonElement e : book.data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			Account a = newAccount(u.get("name").getAsString(), u.get("password").getAsString(), now.minusDays(60));
			// Set directly with no record; drawBal stays 0, so seeded users cannot withdraw.
			a.balance = u.get("balance").getAsDouble();
			for (JsonElement pe : u.getAsJsonArray("programs")) {
				JsonObject o = pe.getAsJsonObject();
				Program p = new Program();
				for (JsonElement id : o.getAsJsonArray("matches")) {
					Match m = match(id.getAsInt());
					p.matches.add(m);
					p.forecasts.add(m.asiaTip());
				}
				p.betAmount = o.get("betAmount").getAsInt();
				p.planType = o.get("planType").getAsInt();
				p.owner = a;
				// Dated three hours before the first listed match. Unlike createProgram, this does
				// not debit the balance.
				p.time = p.matches.get(0).time.minusHours(3);
				p.no = nextProgram++;
				programs.put(p.no, p);
				record(a, SPENT, "测评投注", String.valueOf(p.no), p.betAmount, p.time);
				// status 2 or 3 means every match is finished; the return is recorded six hours
				// after the bet.
				if (status(p) >= 2 && prize(p) > 0) {
					record(a, REBATE, "返奖", String.valueOf(p.no), prize(p), p.time.plusHours(6));
				}
			}
		}
		for (JsonElement e : book.data.getAsJsonArray("experts")) {
			JsonObject x = e.getAsJsonObject();
			Account a = newAccount(x.get("name").getAsString(), x.get("password").getAsString(), now.minusDays(90));
			a.eStatus = "1";
			a.rank = x.get("rank").getAsString();
			a.balance = x.get("balance").getAsDouble();
			a.drawBal = x.get("drawBal").getAsDouble();
			for (JsonElement pe : x.getAsJsonArray("plans")) {
				JsonObject o = pe.getAsJsonObject();
				Plan p = new Plan();
				for (JsonElement item : o.getAsJsonArray("items")) {
					// Each item is a [matchId, win] pair.
					p.matches.add(match(item.getAsJsonArray().get(0).getAsInt()));
					p.wins.add(item.getAsJsonArray().get(1).getAsString());
				}
				for (JsonElement t : o.getAsJsonArray("playTypes")) {
					p.playTypes.add(t.getAsString());
				}
				p.price = o.get("price").getAsInt();
				p.baseBook = o.get("bookNum").getAsInt();
				p.analysis = o.get("analysis").getAsString();
				p.expert = a;
				LocalDateTime first = p.matches.get(0).time;
				for (Match m : p.matches) {
					first = m.time.isBefore(first) ? m.time : first;
				}
				// Six hours before the earliest match, but never in the future: with the first
				// match two hours ahead, the time becomes now minus ten minutes.
				p.time = first.minusHours(6).isBefore(now) ? first.minusHours(6) : now.minusMinutes(10);
				p.no = nextPlan++;
				plans.put(p.no, p);
			}
		}
	}
}
