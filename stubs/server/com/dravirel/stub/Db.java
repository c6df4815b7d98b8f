// Part of the stand-in for the app's backend ("MobileService"): the in-memory tables, and one call
// (its form fields, its session user and the reply it builds).
package com.dravirel.stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Tables of records (string to string maps), each record with an id unique across all tables. */
final class Db {
	private Db() {
	}

	static final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	/** Logged-in sessions: sid to userId. */
	static final Map<String, String> sessions = new HashMap<>();
	/** Stored files (uploads and sample images) by file name. */
	static final Map<String, byte[]> files = new HashMap<>();
	/** The form fields of the last call received, by funcName. */
	static final Map<String, Map<String, String>> lastCalls = new HashMap<>();
	static long seq = 0;

	static void clear() {
		tables.clear();
		sessions.clear();
		files.clear();
		lastCalls.clear();
		seq = 0;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
	}

	static String nextId() {
		return String.valueOf(++seq);
	}

	static List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Adds a record, giving it an id when it has none (a numeric id given keeps later ids above it). */
	static Map<String, String> add(String table, Map<String, String> rec) {
		Map<String, String> r = new LinkedHashMap<>(rec);
		String id = r.get("id");
		if (id == null || id.isEmpty()) r.put("id", nextId());
		else if (id.matches("\\d{1,15}")) seq = Math.max(seq, Long.parseLong(id));
		table(table).add(r);
		return r;
	}

	static List<Map<String, String>> where(String table, Predicate<Map<String, String>> p) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : table(table)) if (p.test(r)) out.add(r);
		return out;
	}

	/** Records whose fields equal the given field/value pairs. */
	static List<Map<String, String>> find(String table, String... kv) {
		return where(table, r -> {
			for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(r.get(kv[i]))) return false;
			return true;
		});
	}

	static Map<String, String> one(String table, String... kv) {
		List<Map<String, String>> l = find(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Newest first: by the record's time, then by id. */
	static final Comparator<Map<String, String>> NEWEST = Comparator
			.comparing((Map<String, String> r) -> time(r))
			.thenComparing(r -> num(r.get("id")))
			.reversed();

	static String time(Map<String, String> r) {
		for (String k : new String[] { "releaseTime", "time", "orderTime" })
			if (r.get(k) != null) return r.get(k);
		return "";
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double yuan) {
		return String.format("%.2f", yuan);
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	/** A failure reply: status "-1" with this msg. */
	static final class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	/** One call to MobileService: its fields, its session, and the reply being built. */
	static final class Call {
		final Map<String, String> params;
		final String sid;
		final String baseUrl;
		String msg = "成功";
		final Map<String, Object> attr = new LinkedHashMap<>();
		final Map<String, Object> blocks = new LinkedHashMap<>();

		Call(Map<String, String> params, String sid, String baseUrl) {
			this.params = params;
			this.sid = sid;
			this.baseUrl = baseUrl;
		}

		/** A field, trimmed, or "" when absent. */
		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		String need(String k, String what) {
			if (p(k).isEmpty()) throw new Fail(what + "不能为空");
			return p(k);
		}

		/** The logged-in user, or null. */
		Map<String, String> userOrNull() {
			String uid = sid == null ? null : sessions.get(sid);
			return uid == null ? null : one("user", "userId", uid);
		}

		Map<String, String> user() {
			Map<String, String> u = userOrNull();
			if (u == null) throw new Fail("未登录");
			return u;
		}

		String uid() {
			return user().get("userId");
		}

		void block(String name, List<? extends Map<String, ?>> rows) {
			blocks.put(name, Map.of("dataList", rows));
		}

		/**
		 * One page of rows, newest first: those not newer than lastTime (the cursor this reply hands
		 * out, the time of the first page), from offset, at most limit.
		 */
		List<Map<String, String>> page(List<Map<String, String>> rows) {
			String last = p("lastTime").isEmpty() ? now() : p("lastTime");
			attr.put("lastTime", last);
			int off = (int) Math.max(0, num(p("offset")));
			int lim = p("limit").isEmpty() ? 20 : (int) num(p("limit"));
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> r : rows) if (time(r).compareTo(last) <= 0) l.add(r);
			l.sort(NEWEST);
			return l.subList(Math.min(off, l.size()), Math.min(off + Math.max(lim, 0), l.size()));
		}

		/** An image path as a full URL (goods pictures are read as absolute URLs). */
		String url(String path) {
			return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl + path;
		}
	}
}
