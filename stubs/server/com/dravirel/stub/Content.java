// Part of the stand-in for the app's backend ("MobileService"): users, the content kinds (lists,
// details and the users' own posts), favorites, comments, adverts, surveys, the region tree and the
// update check, all on the in-memory tables of Db.
//
// Passwords arrive RSA-encrypted (RsaUtil) under a public key whose private half is not in the tree,
// so this stand-in cannot decrypt or compare them: it only checks that one was sent (non-empty).
// SMS codes: the SMS SDK stand-in publishes the code it hands out for a phone as the system property
// "sannong.sms.<phone>"; register and userResetPassword accept that code for that phone, once.
package com.dravirel.stub;

import static com.dravirel.stub.Db.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Content {
	private Content() {
	}

	/**
	 * The content kinds: table, plate id (the app's type code of the kind), list call, detail call,
	 * suffix of the insertX/updateX/delX calls, list block, list filters ("param=field" equal, "*" equal
	 * but "0" means all, "~" contains, "^" starts with; an empty param filters nothing).
	 */
	static final String[][] KINDS = {
			{ "news", "1", "getNews", "getNewDetail", null, "result", "type=type" },
			{ "info", "2", "queryInfo", "queryInfoDetail", "Info", "result", "type=type scope^scope key~infoTitle" },
			{ "expert", "3", "getExpert", "getExpertDetail", null, "result", "type=type title~title" },
			{ "humor", "5", "getHumor", "getHumor", null, "humor", "" },
			{ "price", "6", "getPrice", null, null, "result", "type*type cname~cname" },
			{ "notice", "7", "getNotice", "getNoticeDetail", null, "result", "" },
			{ "job", "8", "getJobList", "getJobDetail", "Job", "result", "" },
			{ "legal", "9", "getLegalAid", "getLegalAidDetail", "LegalAid", "result", "" },
			{ "report", "10", "getReport", null, null, "result", "" },
			{ "story", "11", "getStory", "getStoryDetail", null, "result", "" },
			{ "heartfelt", "12", "getHeartfelt", "getHeartfeltDetail", "Heartfelt", "result", "" },
			{ "qa", "13", "getQa", "getQaDetail", "Qa", "result", "" },
			{ "project", "14", "getProject", "getProjectDetail", "Project", "result", "" },
			{ "farmland", "15", "getFarmland", "getFarmlandDetail", "Farmland", "result", "" },
			{ "mari", "17", "getMari", "getMariDetail", "Mari", "result", "" },
			{ "car", "19", "getCarList", "getCarDetail", "Car", "result", "" },
			{ "wall", "22", "getWall", "getWallDetail", "Wall", "result", "" } };

	/** Plates the "my posts" screen counts. */
	static final String[] RELEASE_PLATES = { "2_1", "2_2", "8", "9", "12", "13", "14", "15", "17", "19", "22" };

	/** Handles a content or user call; false when the funcName is not one of these. */
	static boolean handle(String f, Call c) {
		for (String[] k : KINDS) {
			String s = k[4];
			if (f.equals(k[2]) && (c.p("id").isEmpty() || !f.equals(k[3]))) list(k, c);
			else if (f.equals(k[3])) detail(k, c, c.p("id"));
			else if (s != null && f.equals(s.equals("Info") ? "addInfo" : "insert" + s)) insert(k, c);
			else if (s != null && f.equals("update" + s)) update(k, c);
			else if (s != null && f.equals("del" + s)) delete(k, c);
			else continue;
			return true;
		}
		switch (f) {
		case "register" -> register(c);
		case "isUserExist" -> {
			boolean used = one("user", "userId", c.need("userId", "手机号")) != null;
			c.attr.put("result", used ? "1" : "0");
			c.msg = used ? "该手机号已注册" : "该手机号可以注册";
		}
		case "login" -> login(c);
		case "logout" -> {
			if (c.sid != null) sessions.remove(c.sid);
			c.msg = "已退出";
		}
		case "getUserInfo" -> {
			Map<String, String> u = c.user();
			for (String k : new String[] { "userId", "displayName", "sign", "addr", "header", "merId" })
				c.attr.put(k, u.getOrDefault(k, ""));
			c.attr.put("addrCname", areaNames(u.getOrDefault("addr", "")));
			c.attr.put("merchantId", u.getOrDefault("merId", ""));
		}
		case "updateUser" -> {
			Map<String, String> u = c.user();
			for (String k : new String[] { "displayName", "sign", "addr", "header" })
				if (c.params.containsKey(k)) u.put(k, c.p(k));
			c.msg = "修改成功";
		}
		case "getAccountInfo" -> c.block("result", List.of(map("userId", c.uid(), "amount", c.user().getOrDefault("balance", "0"))));
		case "updatePwd" -> {
			if (!c.p("userId").isEmpty() && !c.p("userId").equals(c.uid())) throw new Fail("只能修改自己的密码");
			c.need("oldPwd", "原密码");
			c.user().put("pwd", c.need("pwd", "新密码"));
			c.msg = "密码修改成功";
		}
		case "userResetPassword" -> {
			Map<String, String> u = one("user", "userId", c.need("phone", "手机号"));
			if (u == null) throw new Fail("用户不存在");
			checkSms(c.p("phone"), c.p("smsCode"));
			u.put("pwd", c.need("password", "密码"));
			c.msg = "密码重置成功";
		}
		case "myReleaseCount" -> {
			String uid = c.uid();
			for (String plate : RELEASE_PLATES)
				c.attr.put(plate, String.valueOf(find(tableOfPlate(plate), "userId", uid, "plateId", plate).size()));
		}
		case "myRelease" -> {
			String plate = c.need("plateId", "版块");
			c.block("result", views(c, c.page(find(tableOfPlate(plate), "userId", c.uid(), "plateId", plate))));
		}
		case "addFavorite" -> {
			String uid = c.uid(), id = c.need("id", "id");
			if (one("favorite", "userId", uid, "articleId", id, "plateId", c.p("type")) == null)
				add("favorite", map("userId", uid, "articleId", id, "plateId", c.p("type"), "articleTitle", c.p("title"), "time", now()));
			c.msg = "收藏成功";
		}
		case "delFavorite" -> {
			String uid = c.uid(), id = c.need("id", "id");
			table("favorite").removeIf(r -> r.get("userId").equals(uid) && r.get("articleId").equals(id)
					&& (c.p("type").isEmpty() || c.p("type").equals(r.get("plateId"))));
			c.msg = "已取消收藏";
		}
		case "delFavorites" -> deleteOwn(c, "favorite");
		case "queryFavorite", "queryMyFavorites" -> {
			String uid = c.uid(), type = c.p("type");
			c.block("favorite", c.page(where("favorite", r -> r.get("userId").equals(uid)
					&& (c.p("id").isEmpty() || c.p("id").equals(r.get("articleId")))
					&& (type.isEmpty() || (type.equals("000") ? !r.get("plateId").matches("10[01]") : type.equals(r.get("plateId")))))));
		}
		case "addComments" -> addComments(c);
		case "queryComments" -> c.block("comments", comments(c, where("comment", r ->
				(c.p("id").isEmpty() || c.p("id").equals(r.get("articleId"))) && (c.p("type").isEmpty() || c.p("type").equals(r.get("type")))), false));
		case "queryMyComments" -> {
			String uid = c.uid();
			c.block("comments", comments(c, where("comment", r -> r.get("userId").equals(uid)
					&& (c.p("id").isEmpty() || c.p("id").equals(r.get("articleId"))) && (c.p("type").isEmpty() || c.p("type").equals(r.get("type")))), true));
		}
		case "delComments" -> deleteOwn(c, "comment");
		case "queryAdvert" -> c.block("advert", find("advert", "objId", c.p("objId")));
		case "getReportDetail" -> {
			List<Map<String, String>> qs = find("question", "reportId", c.need("reportId", "调查"));
			qs.sort((a, b) -> Double.compare(num(a.get("id")), num(b.get("id"))));
			c.block("result", qs);
		}
		case "answer" -> {
			String uid = c.uid(), id = c.need("id", "调查");
			if (one("report", "id", id) == null) throw new Fail("调查不存在");
			if (one("answer", "reportId", id, "userId", uid) != null) throw new Fail("您已参与过此调查");
			add("answer", map("reportId", id, "userId", uid, "answer", c.need("answer", "答案"), "time", now()));
			c.msg = "提交成功";
		}
		case "getchildArea" -> {
			String area = c.p("area");
			int len = area.length() < 2 ? 2 : area.length() < 4 ? 4 : area.length() < 6 ? 6 : area.length() < 9 ? 9 : 12;
			c.block("result", where("area", r -> r.get("code").length() == len && r.get("code").startsWith(area)));
		}
		case "getUpdate" -> {
			Map<String, String> u = one("update");
			String type = u == null ? "0" : u.getOrDefault("type", "0");
			c.attr.put("type", type);
			c.attr.put("url", type.equals("0") ? "" : u.getOrDefault("url", ""));
			c.attr.put("detail", u == null ? "" : u.getOrDefault("detail", ""));
		}
		default -> {
			return false;
		}
		}
		return true;
	}

	static String tableOfPlate(String plate) {
		for (String[] k : KINDS) if (plate.equals(k[1]) || plate.startsWith(k[1] + "_")) return k[0];
		throw new Fail("未知版块 " + plate);
	}

	static void checkSms(String phone, String code) {
		String want = System.getProperty("sannong.sms." + phone);
		if (code.isEmpty() || !code.equals(want)) throw new Fail("验证码错误");
		System.clearProperty("sannong.sms." + phone);
	}

	static void register(Call c) {
		String phone = c.need("userId", "手机号");
		if (one("user", "userId", phone) != null) throw new Fail("该手机号已注册");
		String pwd = c.need("pwd", "密码");
		checkSms(phone, c.p("smsCode"));
		add("user", map("userId", phone, "pwd", pwd, "displayName", phone, "sign", "", "addr", c.p("addr"), "header", "",
				"merId", "", "balance", "0", "recommendPhone", c.p("recommendPhone"), "time", now()));
		c.msg = "注册成功";
	}

	static void login(Call c) {
		Map<String, String> u = one("user", "userId", c.need("userId", "手机号"));
		if (u == null) throw new Fail("用户不存在");
		c.need("pwd", "密码"); // encrypted: cannot be checked here (see the top of this file)
		String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(sid, u.get("userId"));
		c.attr.put("sid", sid);
		c.attr.put("userId", u.get("userId"));
		c.attr.put("addr", u.getOrDefault("addr", ""));
		c.attr.put("addrCname", areaNames(u.getOrDefault("addr", "")));
		c.attr.put("merchantId", u.getOrDefault("merId", ""));
		c.msg = "登录成功";
	}

	/** Region names from the top level down to the code, space-separated. */
	static String areaNames(String code) {
		List<String> names = new ArrayList<>();
		for (int len : new int[] { 2, 4, 6, 9, 12 }) {
			Map<String, String> a = code.length() >= len ? one("area", "code", code.substring(0, len)) : null;
			if (a != null) names.add(a.get("name"));
		}
		return String.join(" ", names);
	}

	static void list(String[] k, Call c) {
		List<Map<String, String>> rows = table(k[0]);
		for (String spec : k[6].split(" ")) {
			if (spec.isEmpty()) continue;
			int at = spec.replaceAll("[=*~^].*", "").length();
			String v = c.p(spec.substring(0, at)), field = spec.substring(at + 1);
			char op = spec.charAt(at);
			if (v.isEmpty() || (op == '*' && v.equals("0"))) continue;
			rows = new ArrayList<>(rows);
			rows.removeIf(r -> {
				String x = r.getOrDefault(field, "");
				return op == '~' ? !x.contains(v) : op == '^' ? !x.startsWith(v) : !x.equals(v);
			});
		}
		c.block(k[5], views(c, c.page(rows)));
	}

	/** One record; an unknown or removed id answers an empty list. */
	static void detail(String[] k, Call c, String id) {
		Map<String, String> r = one(k[0], "id", id);
		c.block(k[5], views(c, r == null ? List.of() : List.of(r)));
	}

	/** Records as sent: a copy with the reader's favorite flag, "time", and the user's survey answer. */
	static List<Map<String, String>> views(Call c, List<Map<String, String>> rows) {
		Map<String, String> u = c.userOrNull();
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			Map<String, String> v = new LinkedHashMap<>(r);
			v.remove("pwd");
			v.putIfAbsent("time", time(r));
			boolean fav = u != null && one("favorite", "userId", u.get("userId"), "articleId", r.get("id")) != null;
			v.put("isFavorite", fav ? "1" : "0");
			if (r.containsKey("startTime")) {
				Map<String, String> a = u == null ? null : one("answer", "reportId", r.get("id"), "userId", u.get("userId"));
				v.put("answer", a == null ? "" : a.get("answer"));
			}
			out.add(v);
		}
		return out;
	}

	/** Field aliases: what the post screens send, under the names the detail screens read. */
	static final String[][] ALIASES = { { "contactUser", "infoContactUser" }, { "contactTel", "infoContactTel" },
			{ "contactQQ", "infoContactQQ" }, { "companyName", "infoCompanyName" }, { "companyAddress", "infoCompanyAddress" },
			{ "contact", "infoContactUser" }, { "tel", "infoContactTel" }, { "qq", "infoContactQQ" } };

	static void fill(String[] k, Call c, Map<String, String> r) {
		c.params.forEach((key, v) -> {
			if (!key.equals("funcName") && !key.equals("id")) r.put(key, v == null ? "" : v.trim());
		});
		for (String[] a : ALIASES) if (c.params.containsKey(a[0])) r.put(a[1], c.p(a[0]));
		if (k[0].equals("info")) {
			r.put("infoTitle", r.getOrDefault("title", ""));
			r.put("infoDetail", r.getOrDefault("detail", ""));
			r.put("plateId", "1".equals(r.get("type")) ? "2_2" : "2_1");
		}
		if (!r.containsKey("icon")) r.put("icon", r.getOrDefault("ext1", ""));
	}

	static void insert(String[] k, Call c) {
		String uid = c.uid();
		c.need("title", "标题");
		Map<String, String> r = map("userId", uid, "plateId", k[1], "releaseTime", now());
		fill(k, c, r);
		c.attr.put("id", add(k[0], r).get("id"));
		c.msg = "发布成功";
	}

	static Map<String, String> own(String table, String id, String uid) {
		Map<String, String> r = one(table, "id", id);
		if (r == null) throw new Fail("信息不存在或已删除");
		if (!uid.equals(r.get("userId"))) throw new Fail("无权操作");
		return r;
	}

	static void update(String[] k, Call c) {
		fill(k, c, own(k[0], c.need("id", "id"), c.uid()));
		c.msg = "修改成功";
	}

	static void delete(String[] k, Call c) {
		deleteOwn(c, k[0]);
	}

	/** Deletes the caller's records whose ids are listed in field id as "a#b#c". */
	static void deleteOwn(Call c, String table) {
		String uid = c.uid();
		for (String id : c.need("id", "id").split("#")) if (!id.isEmpty()) table(table).remove(own(table, id, uid));
		c.msg = "删除成功";
	}

	static void addComments(Call c) {
		Map<String, String> u = c.user();
		int n = 0;
		for (int i = 0; c.params.containsKey("comments-" + i + "-id"); i++, n++) {
			String pre = "comments-" + i + "-";
			if (c.p(pre + "contents").isEmpty()) throw new Fail("评论内容不能为空");
			add("comment", map("userId", u.get("userId"), "articleId", c.p(pre + "id"), "type", c.p(pre + "type"),
					"content", c.p(pre + "contents"), "isAnony", c.p(pre + "isAnony"),
					"mark", c.p(pre + "score").isEmpty() ? "5" : c.p(pre + "score"), "time", now()));
			// Goods comments (type 101) rate the user's completed orders of those goods: status 6 (已评价).
			if ("101".equals(c.p(pre + "type")))
				for (Map<String, String> o : find("order", "userId", u.get("userId"), "status", "3"))
					if (one("orderItem", "orderId", o.get("id"), "goodsId", c.p(pre + "id")) != null) o.put("status", "6");
		}
		if (n == 0) throw new Fail("评论内容不能为空");
		c.msg = "评论成功";
	}

	/** Comment rows with the writer's name, picture and region as they are now. */
	static List<Map<String, String>> comments(Call c, List<Map<String, String>> rows, boolean mine) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : c.page(rows)) {
			Map<String, String> v = new LinkedHashMap<>(r);
			Map<String, String> w = one("user", "userId", r.get("userId"));
			boolean anon = "1".equals(r.get("isAnony")) && !mine;
			v.put("dispayName", anon || w == null ? "匿名用户" : w.getOrDefault("displayName", ""));
			v.put("icon", anon || w == null ? "" : w.getOrDefault("header", ""));
			v.put("address", w == null ? "" : areaNames(w.getOrDefault("addr", "")));
			v.put("plateId", r.get("type"));
			if (anon) v.remove("userId");
			out.add(v);
		}
		return out;
	}
}
