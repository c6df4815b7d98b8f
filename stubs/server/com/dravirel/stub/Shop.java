// Part of the stand-in for the app's backend ("MobileService"): the shop. Categories, goods,
// merchants and their applications, cart, addresses, orders and their status changes, balance and its
// history, coupons and tickets, payment, express info and ticket checking, on the tables of Db.
//
// Money: goods and order prices are yuan ("25.00"); the balance and its history are cents, as the app
// shows them. Payment: what the balance and a coupon cover is paid at once; an online payment (payType "1")
// of a rest answers a Ping++ "charge" for it and leaves the orders unpaid (Ping++ would confirm the payment
// to the backend later; the stand-in has no such notice), and an offline payType ("0") marks cash on delivery.
package com.dravirel.stub;

import static com.dravirel.stub.Db.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

final class Shop {
	private Shop() {
	}

	private static final Random RANDOM = new Random();

	static boolean handle(String f, Call c) {
		switch (f) {
		case "queryCate" -> {
			List<Map<String, String>> roots = find("cate", "parent", "");
			for (Map<String, String> r : roots) {
				r.put("value", "cate" + r.get("id"));
				// A sub-category's "value" is the code the category panel hands back (goodsList cate).
				for (Map<String, String> s : find("cate", "parent", r.get("id"))) s.put("value", s.getOrDefault("code", s.get("id")));
				c.block("cate" + r.get("id"), find("cate", "parent", r.get("id")));
			}
			c.block("cate", roots);
		}
		case "goodsList" -> {
			// cate "0" is the category panel's "all"; a cate code matches a goods' category or sub-category.
			String cate = c.p("cate").equals("0") ? "" : c.p("cate"), sub = c.p("cateDetail"), scope = c.p("scope"), key = c.p("key"), mer = c.p("merid");
			c.block("result", goodsViews(c, c.page(where("goods", g -> (cate.isEmpty() || cate.equals(g.get("cate")) || cate.equals(g.get("cateDetail")))
					&& (sub.isEmpty() || sub.equals(g.get("cateDetail")))
					&& (scope.isEmpty() || g.getOrDefault("scope", "").startsWith(scope))
					&& (key.isEmpty() || g.getOrDefault("name", "").contains(key))
					&& (mer.isEmpty() || mer.equals(g.get("merchantId")))))));
		}
		case "goodsDetail" -> c.block("result", goodsViews(c, List.of(goods(c.need("id", "商品")))));
		case "merchantInfo" -> {
			Map<String, String> m;
			if (c.p("id").isEmpty()) m = one("merchant", "userId", c.uid());
			else if ((m = one("merchant", "id", c.p("id"))) == null || !"2".equals(m.get("status"))) throw new Fail("商家不存在");
			c.block("merchant", m == null ? List.of() : Content.views(c, List.of(m)));
		}
		case "merchantApply" -> {
			String uid = c.uid();
			Map<String, String> m = one("merchant", "userId", uid);
			if (m != null && !"3".equals(m.get("status"))) throw new Fail("2".equals(m.get("status")) ? "您已是商家" : "申请正在审核中");
			if (m == null) m = add("merchant", map("userId", uid, "icon", ""));
			for (String k : new String[] { "name", "address", "scope", "responser", "phone", "content" }) m.put(k, c.p(k));
			c.need("name", "名称");
			c.need("phone", "电话");
			m.put("status", "1");
			m.put("auditResult", "");
			m.put("time", now());
			c.msg = "申请已提交，请等待审核";
		}
		case "addToCart" -> {
			String uid = c.uid(), gid = goods(c.need("goodsId", "商品")).get("id");
			int n = amount(c.p("amount"));
			Map<String, String> line = one("cart", "userId", uid, "goodsId", gid);
			if (line == null) add("cart", map("userId", uid, "goodsId", gid, "amount", "" + n, "time", now()));
			else line.put("amount", "" + (amount(line.get("amount")) + n));
			c.msg = "已加入购物车";
		}
		case "queryCart" -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> line : find("cart", "userId", c.uid())) {
				Map<String, String> g = one("goods", "id", line.get("goodsId"));
				if (g == null) continue;
				Map<String, String> m = one("merchant", "id", g.getOrDefault("merchantId", ""));
				Map<String, String> v = map("id", g.get("id"), "name", g.get("name"), "amount", line.get("amount"),
						"price", g.getOrDefault("price", "0"), "discount", g.getOrDefault("discount", "0"),
						"type", g.getOrDefault("type", "0"), "merId", g.getOrDefault("merchantId", ""),
						"merchantName", m == null ? "" : m.get("name"), "ext3", c.url(g.getOrDefault("ext3", "")));
				if (g.containsKey("expireTime")) v.put("expireTime", g.get("expireTime"));
				rows.add(v);
			}
			c.block("result", rows);
		}
		case "updateCart" -> {
			String uid = c.uid();
			if (c.params.containsKey("goodsId")) setCart(uid, c.p("goodsId"), c.p("amount"));
			for (int j = 0; c.params.containsKey("result-" + j + "-goodsId"); j++)
				setCart(uid, c.p("result-" + j + "-goodsId"), c.p("result-" + j + "-amount"));
			c.msg = "购物车已更新";
		}
		case "deleteFromCart" -> {
			String uid = c.uid();
			for (String gid : c.need("goodsId", "商品").split("#")) table("cart").removeAll(find("cart", "userId", uid, "goodsId", gid));
			c.msg = "已删除";
		}
		case "addressList" -> {
			String uid = c.uid();
			List<Map<String, String>> rows = new ArrayList<>(find("address", "userId", uid, "isdefault", "1"));
			rows.addAll(where("address", a -> a.get("userId").equals(uid) && !"1".equals(a.get("isdefault"))));
			int off = (int) num(c.p("offset")), lim = c.p("limit").isEmpty() ? 20 : (int) num(c.p("limit"));
			c.block("result", rows.subList(Math.min(off, rows.size()), Math.min(off + lim, rows.size())));
		}
		case "addAddress", "updateAddress" -> {
			String uid = c.uid();
			Map<String, String> a = f.equals("addAddress") ? add("address", map("userId", uid)) : own("address", c.need("id", "地址"), uid);
			for (String k : new String[] { "name", "address1", "address2", "zip", "phone", "isdefault", "code" }) a.put(k, c.p(k));
			a.put("time", now());
			if (find("address", "userId", uid).size() == 1) a.put("isdefault", "1");
			if ("1".equals(a.get("isdefault")))
				for (Map<String, String> o : find("address", "userId", uid)) if (o != a) o.put("isdefault", "0");
			c.attr.put("id", a.get("id"));
			c.msg = "地址已保存";
		}
		case "removeAddress" -> {
			table("address").remove(own("address", c.need("id", "地址"), c.uid()));
			c.msg = "地址已删除";
		}
		case "getBalanceHistory" -> {
			String type = c.p("type");
			c.block("result", c.page(where("balance", b -> b.get("userId").equals(c.uid()) && (type.isEmpty() || b.get("type").startsWith(type)))));
		}
		case "addOrder" -> addOrder(c);
		case "getOrdersList" -> {
			String uid = c.uid(), mer = c.p("merId"), st = c.p("status");
			if (!mer.isEmpty() && !mer.equals(c.user().get("merId"))) throw new Fail("无权查看该商家的订单");
			c.block("result", c.page(where("order", o -> (mer.isEmpty() ? uid.equals(o.get("userId")) : mer.equals(o.get("merId")))
					&& !"2".equals(o.get("type")) && (st.isEmpty() || st.equals(o.get("status"))))));
		}
		case "getOrderDetail" -> {
			Map<String, String> o = order(c, c.need("id", "订单"), true);
			c.attr.putAll(o);
			List<Map<String, String>> items = find("orderItem", "orderId", o.get("id"));
			c.block("result", items);
		}
		case "updateOrderStatus" -> {
			Map<String, String> o = order(c, c.need("id", "订单"), false);
			String st = c.need("status", "状态");
			if (!st.matches("[3-6]")) throw new Fail("不能改为该状态");
			o.put("status", st);
			c.msg = "订单状态已更新";
		}
		case "updateExpressInfo" -> {
			Map<String, String> o = order(c, c.need("id", "订单"), true);
			if (!o.get("merId").equals(c.user().get("merId"))) throw new Fail("无权操作");
			if (!"1".equals(o.get("status"))) throw new Fail("订单不是待发货状态");
			o.put("ext3", c.need("expressName", "快递公司"));
			o.put("ext4", c.need("expressNumber", "快递单号"));
			o.put("ext8", c.p("expressDesc"));
			o.put("status", "2");
			c.msg = "发货成功";
		}
		case "queryMyDiscount" -> {
			String uid = c.uid(), type = c.p("discountType");
			String oid = c.p("orderId").isEmpty() ? c.p("oderid") : c.p("orderId");
			String gid = c.p("goodsId").isEmpty() ? c.p("gid") : c.p("goodsId");
			c.block("result", c.page(where("discount", d -> uid.equals(d.get("userId")) && (type.isEmpty() || type.equals(d.get("discountType")))
					&& (oid.isEmpty() || oid.equals(d.get("orderId"))) && (gid.isEmpty() || gid.equals(d.get("goodsId"))))));
		}
		case "getRecommendDeduction" -> {
			Map<String, String> best = null;
			for (Map<String, String> d : usableCoupons(c.uid()))
				if (num(d.get("deduction")) <= num(c.p("amount")) && (best == null || num(d.get("deduction")) > num(best.get("deduction")))) best = d;
			c.block("result", best == null ? List.of() : List.of(best));
		}
		case "pay" -> pay(c);
		case "scanTicket" -> {
			String mer = c.need("merId", "商家");
			if (!mer.equals(c.user().get("merId"))) throw new Fail("无权验证该商家的票券");
			Map<String, String> t = one("discount", "discountType", "1", "ext2", c.need("ticket", "票券"), "merId", mer);
			if (t == null) throw new Fail("票券不存在");
			if (amount(t.get("usedTimes")) > 0 || t.getOrDefault("expireTime", "99").compareTo(now()) < 0) throw new Fail("票券已使用或已过期");
			t.put("authCode", String.format("%06d", RANDOM.nextInt(1000000)));
			c.attr.put("authCode", t.get("authCode"));
			c.attr.put("name", t.get("name"));
		}
		case "verifyTicket" -> {
			Map<String, String> t = one("discount", "discountType", "1", "ext2", c.need("ticket", "票券"), "authCode", c.need("authCode", "验证码"));
			if (t == null || !t.get("merId").equals(c.user().get("merId"))) throw new Fail("验证码错误");
			t.put("usedTimes", "" + (amount(t.get("usedTimes")) + 1));
			t.remove("authCode");
			c.msg = "验证成功，票券已使用";
		}
		default -> {
			return false;
		}
		}
		return true;
	}

	static int amount(String s) {
		return (int) Math.max(num(s), 0);
	}

	static Map<String, String> goods(String id) {
		Map<String, String> g = one("goods", "id", id);
		if (g == null) throw new Fail("商品不存在");
		return g;
	}

	static List<Map<String, String>> goodsViews(Call c, List<Map<String, String>> rows) {
		List<Map<String, String>> out = Content.views(c, rows);
		for (Map<String, String> v : out) v.put("ext3", c.url(v.getOrDefault("ext3", "")));
		return out;
	}

	static Map<String, String> own(String table, String id, String uid) {
		return Content.own(table, id, uid);
	}

	static void setCart(String uid, String gid, String amount) {
		Map<String, String> line = one("cart", "userId", uid, "goodsId", gid);
		if (line == null) throw new Fail("购物车中没有该商品");
		if (amount(amount) == 0) table("cart").remove(line);
		else line.put("amount", "" + amount(amount));
	}

	/** An order of the caller, or (when merchantToo) of the caller's shop. */
	static Map<String, String> order(Call c, String id, boolean merchantToo) {
		Map<String, String> o = one("order", "id", id);
		Map<String, String> u = c.user();
		if (o == null) throw new Fail("订单不存在");
		boolean mine = u.get("userId").equals(o.get("userId"));
		if (!mine && !(merchantToo && !u.getOrDefault("merId", "").isEmpty() && u.get("merId").equals(o.get("merId"))))
			throw new Fail("无权操作");
		return o;
	}

	/**
	 * One order per group of fields: "result0-…" (goods of one shop), "discount-…" (tickets) or
	 * "result-…" (a balance top-up, type 2). Items are "<group>-<j>-<field>". Replies blockMap.ids.
	 */
	static void addOrder(Call c) {
		String uid = c.uid();
		TreeSet<String> groups = new TreeSet<>();
		for (String k : c.params.keySet()) if (k.contains("-")) groups.add(k.substring(0, k.indexOf('-')));
		if (groups.isEmpty()) throw new Fail("订单内容不能为空");
		List<Map<String, String>> ids = new ArrayList<>();
		for (String gp : groups) {
			String pre = gp + "-";
			String type = c.p(pre + "type").isEmpty() ? "0" : c.p(pre + "type");
			Map<String, String> o = map("userId", uid, "type", type, "status", "0", "merId", c.p(pre + "merId"),
					"ext5", c.p(pre + "title"), "remark", c.p(pre + "remark"), "address", c.p(pre + "address"),
					"code", c.p(pre + "code"), "totalPrice", c.p(pre + "totalPrice"), "totalAmount", c.p(pre + "totalAmount"),
					"ext6", "1", "ext7", type.equals("0") ? "1" : "0", "orderTime", now());
			if (type.equals("2") && num(o.get("totalPrice")) <= 0) throw new Fail("充值金额不正确");
			List<Map<String, String>> items = new ArrayList<>();
			double total = 0;
			int count = 0;
			for (int j = 0; c.params.containsKey(pre + j + "-goodsId"); j++) {
				String ip = pre + j + "-";
				Map<String, String> g = goods(c.p(ip + "goodsId"));
				int n = Math.max(1, amount(c.p(ip + "amount")));
				Map<String, String> it = map("goodsId", g.get("id"), "name", g.get("name"), "amount", "" + n,
						"price", g.getOrDefault("price", "0"), "discount", g.getOrDefault("discount", "0"),
						"expireTime", g.getOrDefault("expireTime", ""), "ext3", c.url(g.getOrDefault("ext3", "")));
				total += (num(it.get("price")) - num(it.get("discount"))) * n;
				count += n;
				if (o.get("merId").isEmpty()) o.put("merId", g.getOrDefault("merchantId", ""));
				items.add(it);
			}
			if (!type.equals("2")) {
				if (items.isEmpty()) throw new Fail("订单中没有商品");
				o.put("totalPrice", money(total));
				o.put("totalAmount", "" + count);
				if (o.get("ext5").isEmpty()) o.put("ext5", items.get(0).get("name"));
			}
			o = add("order", o);
			for (Map<String, String> it : items) {
				it.put("orderId", o.get("id"));
				add("orderItem", it);
				table("cart").removeAll(find("cart", "userId", uid, "goodsId", it.get("goodsId")));
			}
			ids.add(map("id", o.get("id"), "isCod", o.get("ext7")));
		}
		c.block("ids", ids);
		c.msg = "下单成功";
	}

	static List<Map<String, String>> usableCoupons(String uid) {
		return where("discount", d -> uid.equals(d.get("userId")) && "2".equals(d.get("discountType"))
				&& amount(d.get("usedTimes")) == 0 && d.getOrDefault("expireTime", "99").compareTo(now()) >= 0);
	}

	static void history(Map<String, String> u, String type, long cents) {
		long bal = (long) num(u.getOrDefault("balance", "0")) + (type.startsWith("1") ? cents : -cents);
		u.put("balance", "" + bal);
		add("balance", map("userId", u.get("userId"), "type", type, "amount", "" + cents, "balance", "" + bal, "time", now()));
	}

	/** Pays unpaid orders "#id1#id2#": coupon first, then balance, the rest by the chosen channel (a Ping++ charge). */
	static void pay(Call c) {
		Map<String, String> u = c.user();
		List<Map<String, String>> orders = new ArrayList<>();
		double total = 0;
		for (String id : c.need("orderIds", "订单").split("#")) {
			if (id.isEmpty()) continue;
			Map<String, String> o = order(c, id, false);
			if (!"0".equals(o.get("status"))) throw new Fail("订单" + id + "不是待付款状态");
			orders.add(o);
			total += num(o.get("totalPrice"));
		}
		if (orders.isEmpty()) throw new Fail("订单不能为空");
		Map<String, String> coupon = null;
		if (!c.p("discountCode").isEmpty()) {
			String code = c.p("discountCode");
			coupon = usableCoupons(u.get("userId")).stream().filter(d -> code.equals(d.get("id")) || code.equals(d.get("ext2")))
					.findFirst().orElseThrow(() -> new Fail("优惠券不可用"));
			total = Math.max(0, total - num(coupon.get("deduction")));
		}
		long wallet = Math.round(Math.min(num(c.p("accountPayAmount")), total) * 100);
		if (wallet > 0 && c.p("password").isEmpty()) throw new Fail("支付密码不能为空");
		if (wallet > num(u.getOrDefault("balance", "0"))) throw new Fail("余额不足");
		boolean offline = "0".equals(c.p("payType"));
		long rest = Math.round(total * 100) - wallet;
		if (!offline && rest > 0) {
			String ch = Map.of("0", "alipay", "7", "upacp", "11", "wx").getOrDefault(c.p("payChannel"), c.p("payChannel"));
			Map<String, String> charge = add("charge", map("id", "ch_" + nextId(), "object", "charge", "paid", "false",
					"channel", ch, "amount", "" + rest, "currency", "cny", "order_no", c.p("orderIds"), "client_ip", c.p("clientIp"),
					"subject", orders.get(0).get("ext5"), "userId", u.get("userId"), "time", now()));
			c.attr.put("charge", charge);
			c.msg = "请完成支付";
			return;
		}
		if (coupon != null) coupon.put("usedTimes", "1");
		if (wallet > 0) history(u, "22", wallet);
		for (Map<String, String> o : orders) {
			o.put("payChannel", c.p("payChannel"));
			o.put("payTime", now());
			if (o.get("type").equals("2")) {
				history(u, "10", Math.round(num(o.get("totalPrice")) * 100));
				o.put("status", "3");
				continue;
			}
			// A ticket order has nothing to ship: paid, its tickets are issued and it is done (the order
			// page lists them for status 3).
			o.put("status", o.get("type").equals("1") ? "3" : "1");
			if (offline) o.put("ext6", "0");
			for (Map<String, String> it : find("orderItem", "orderId", o.get("id"))) {
				Map<String, String> g = one("goods", "id", it.get("goodsId"));
				if (g != null) g.put("saleAmount", "" + (amount(g.get("saleAmount")) + amount(it.get("amount"))));
				if (o.get("type").equals("1"))
					for (int i = 0; i < amount(it.get("amount")); i++)
						add("discount", map("userId", u.get("userId"), "discountType", "1", "orderId", o.get("id"),
								"goodsId", it.get("goodsId"), "merId", o.get("merId"), "name", it.get("name"),
								"ext2", String.format("%010d", RANDOM.nextInt(1_000_000_000)), "usedTimes", "0",
								"expireTime", it.get("expireTime").isEmpty() ? "20991231235959" : it.get("expireTime"), "time", now()));
			}
		}
		c.attr.put("orderIds", c.p("orderIds"));
		c.msg = "支付成功";
	}

	/** Approves (or with ok false, rejects) the user's merchant application. */
	static void audit(String userId, boolean ok, String reason) {
		Map<String, String> m = one("merchant", "userId", userId);
		if (m == null) throw new Fail("没有该用户的入驻申请");
		m.put("status", ok ? "2" : "3");
		m.put("auditResult", ok ? "" : reason);
		Map<String, String> u = one("user", "userId", userId);
		if (u != null) u.put("merId", ok ? m.get("id") : "");
	}
}
