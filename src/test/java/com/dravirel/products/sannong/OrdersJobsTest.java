/*
 * Robolectric tests for the buyer's order list and order page, rating, the merchant's order list
 * with shipping, and ticket orders. order() seeds a goods record, an order and its single order
 * line on StubServer, and stores the goods id in the shared static goods field, which later
 * queries read. rows, redrawn and orderOnServer inspect lists and server state, and loginSeller
 * creates a shop, then logs in again so the session carries the shop id. Tests drive the screens,
 * read the intents they start, and check the server's record of each order afterwards.
 */
package com.dravirel.products.sannong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.products.sannong.activity.AddOrderShipActivity;
import com.dravirel.products.sannong.activity.CommentOrderActivity;
import com.dravirel.products.sannong.activity.DetailCompanyActivity;
import com.dravirel.products.sannong.activity.DetailOrderActivity;
import com.dravirel.products.sannong.activity.DetailTicketQRActivity;
import com.dravirel.products.sannong.activity.ListCompanyOrderActivity;
import com.dravirel.products.sannong.activity.ListExpressActivity;
import com.dravirel.products.sannong.activity.ListOrderActivity;
import com.dravirel.products.sannong.activity.ListOrderTicketActivity;
import com.dravirel.products.sannong.activity.ListTicketActivity;
import com.dravirel.products.sannong.activity.LoginActivity;
import com.dravirel.products.sannong.activity.MainActivity;
import com.dravirel.products.sannong.activity.PayActivity;
import com.dravirel.products.sannong.activity.WebActivity;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;
import com.dravirel.widget.zbar.ZBarScannerActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Issue 9: my orders, the order page, rating, the merchant's orders and shipping, tickets. */
public class OrdersJobsTest extends AppTest {

	/**
	 * Each value serves both as the login and as the userId written into the records.
	 */
	static final String BUYER = "13800000009", SELLER = "13900000009";
	/** The goods of the last order made by order(). */
	static String goods;

	/** An order of the user on the stand-in, with one goods line (2 × price), as addOrder stores it; more: other fields. */
	static String order(String user, String mer, String type, String status, String title, String price, String... more) {
		// Seeding the goods first lets the order line point at them. Each call overwrites goods,
		// so only the latest order's goods can be queried.
		String gid = goods = StubServer.publish("goods", "name", title, "price", price, "discount", "0", "type", type, "merchantId", mer);
		// totalPrice is always twice the price, with two decimals. For example, "2.50" becomes
		// "5.00" and "10.00" becomes "20.00", which matches the amount of 2 on the order line.
		List<String> kv = new ArrayList<String>(Arrays.asList("userId", user, "merId", mer, "type", type,
				"status", status, "ext5", title, "totalPrice", String.format("%.2f", 2 * Double.parseDouble(price)), "totalAmount", "2",
				"ext6", "1", "ext7", "1", "remark", "放门口", "address", "洪山区珞喻路1号", "orderTime", "20240301080000"));
		// Extra key/value pairs are added after the defaults.
		kv.addAll(Arrays.asList(more));
		String id = StubServer.publish("order", kv.toArray(new String[0]));
		StubServer.publish("orderItem", "orderId", id, "goodsId", gid, "name", title, "amount", "2", "price", price, "discount", "0");
		return id;
	}

	static int rows(Activity a) {
		ListView l = list(a);
		// Header and footer views are removed from the count, so only data rows are counted.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The status label of row `to`, drawn into the view of row `from` as the list does when it recycles rows. */
	static String redrawn(Activity a, int from, int to) {
		ListView l = list(a);
		int h = l.getHeaderViewsCount();
		// Row `from` is built first, then passed as the recycled view for row `to`. This catches
		// labels left behind from the earlier row.
		return text(l.getAdapter().getView(h + to, l.getAdapter().getView(h + from, null, l), l), R.id.expired);
	}

	static JSONObject orderOnServer(String id) throws Exception {
		// The order's fields sit under the response's attrMap.
		return send(SnplatApi.getInstance().getOrderDetail(id)).getJSONObject("attrMap");
	}

	/** The seller owns an approved shop and is logged in; returns the shop id. */
	static String loginSeller() {
		login(SELLER);
		// Status "2" on the shop record stands for the approved state the helper's doc names.
		String mer = StubServer.publish("merchant", "userId", SELLER, "name", "农家小店", "address", "武汉", "status", "2");
		// The earlier session was made before the shop existed, so it lacks the merchantId.
		SessionStore.getInstance().clearAll(); // log in again: the session then carries the merchant id the server has now
		enter(SELLER);
		assertEquals(mer, SessionStore.getInstance().getString("merchantId"));
		return mer;
	}

	// ---- Job 1: my orders ----

	@Test
	public void myOrdersTabsMergePayAndOpenAnOrder() {
		login(BUYER);
		// Two orders with status "0" fill the unpaid tab, and the status "1" order shows only
		// under the to-be-shipped tab.
		String a = order(BUYER, "", "0", "0", "苹果", "10.00");
		String b = order(BUYER, "", "0", "0", "梨", "2.50");
		order(BUYER, "", "0", "1", "桃", "3.00");
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_mine);
		await(() -> main.findViewById(R.id.orders) != null);
		click(main, R.id.orders);
		ListOrderActivity orders = follow(main, ListOrderActivity.class);
		await(() -> rows(orders) == 2);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.nar_right).getVisibility());
		assertEquals("未付款", text(row(orders, 0), R.id.status));
		// Checking both rows selects them for the merged payment.
		row(orders, 0).findViewById(R.id.check).performClick();
		row(orders, 1).findViewById(R.id.check).performClick();
		click(orders, R.id.nar_right);
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(2, pay.getStringArrayListExtra("gids").size());
		assertTrue(pay.getStringArrayListExtra("gids").containsAll(Arrays.asList(a, b)));
		// The amount of 25.0 comes from 2 × 10.00 + 2 × 2.50, and the count of 4 comes from two
		// units on each order.
		assertEquals(25.0, pay.getDoubleExtra("amount", 0), 0.001);
		assertEquals(4, pay.getIntExtra("count", 0));
		assertTrue(pay.getBooleanExtra("canRealPay", false));

		click(orders, R.id.seg_tobe_ship);
		await(() -> rows(orders) == 1);
		// The merged-pay button shows only on the unpaid tab.
		assertEquals(View.GONE, orders.findViewById(R.id.nar_right).getVisibility());
		assertEquals("桃", text(row(orders, 0), R.id.title));
		tapRow(orders, 0);
		DetailOrderActivity detail = follow(orders, DetailOrderActivity.class);
		await(() -> text(detail, R.id.status).equals("待发货"));
		assertEquals("暂无快递信息", text(detail, R.id.shipNumber));
		// The ship button is hidden on the buyer's view of an order.
		assertEquals(View.GONE, detail.findViewById(R.id.doShip).getVisibility());
	}

	@Test
	public void mergePayWithNothingCheckedOnlyWarns() {
		login(BUYER);
		order(BUYER, "", "0", "0", "苹果", "10.00");
		ListOrderActivity orders = start(ListOrderActivity.class, null);
		await(() -> rows(orders) == 1);
		click(orders, R.id.nar_right);
		// With nothing checked, no payment screen is started and only a toast appears.
		assertNull(shadowOf(orders).getNextStartedActivity());
		assertEquals("请至少选择一条记录", toast());
	}

	// ---- Job 2: the order page ----

	@Test
	public void unpaidOrderPageShowsTheOrderPaysAndCancels() throws Exception {
		login(BUYER);
		String id = order(BUYER, "", "0", "0", "苹果", "10.00");
		ListOrderActivity orders = start(ListOrderActivity.class, null);
		await(() -> rows(orders) == 1);
		tapRow(orders, 0);
		DetailOrderActivity detail = follow(orders, DetailOrderActivity.class);
		await(() -> rows(detail) == 1);
		assertEquals("订单号：" + id, text(detail, R.id.number));
		assertEquals("未付款", text(detail, R.id.status));
		assertEquals("苹果", text(detail, R.id.order_title));
		assertEquals("共2件", text(detail, R.id.count));
		// The header shows the order's totalPrice, while the line amount is computed as 2 × 10.00
		// and printed as a double.
		assertEquals("¥20.00", text(detail, R.id.amount));
		assertEquals("放门口", text(detail, R.id.remark));
		assertEquals("洪山区珞喻路1号", text(detail, R.id.address));
		assertEquals("20.0", text(row(detail, 0), R.id.amount));
		assertEquals(View.GONE, detail.findViewById(R.id.comment).getVisibility());

		click(detail, R.id.pay);
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(Arrays.asList(id), pay.getStringArrayListExtra("gids"));
		assertEquals(20.0, pay.getDoubleExtra("amount", 0), 0.001);

		click(detail, R.id.cancel);
		// Dismissing the first dialog must leave the order as it is. Only the second, confirmed
		// cancel changes it.
		awaitDialog("您确认要取消此订单么？").findViewById(R.id.cancel).performClick();
		click(detail, R.id.cancel);
		confirm("您确认要取消此订单么？");
		confirm("订单状态已更新");
		assertTrue(detail.isFinishing());
		// A cancelled order's status on the server is "4".
		assertEquals("4", orderOnServer(id).getString("status"));
	}

	@Test
	public void shippedOrderShowsItsParcelAndOpensTracking() {
		login(BUYER);
		// ext3 and ext4 carry the courier code and the parcel number. Both appear on the page and
		// go into the tracking URL.
		String id = order(BUYER, "", "0", "2", "苹果", "10.00", "ext3", "shunfeng", "ext4", "SF1001");
		DetailOrderActivity detail = start(DetailOrderActivity.class, new Intent().putExtra("nid", id));
		await(() -> text(detail, R.id.shipNumber).equals("SF1001"));
		assertEquals("已发货", text(detail, R.id.status));
		assertEquals("shunfeng", text(detail, R.id.shipCompanyName));
		assertEquals(View.GONE, detail.findViewById(R.id.buttonsContainer).getVisibility());
		click(detail, R.id.shipContainer);
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1001", web.getStringExtra("url"));
	}

	// ---- Job 3: rate an order ----

	@Test
	public void rateACompletedOrder() throws Exception {
		login(BUYER);
		// Status "3" is a completed order, and only such orders show the rate button.
		String id = order(BUYER, "", "0", "3", "苹果", "10.00");
		DetailOrderActivity detail = start(DetailOrderActivity.class, new Intent().putExtra("nid", id));
		await(() -> rows(detail) == 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment).getVisibility());
		click(detail, R.id.comment);
		CommentOrderActivity rate = follow(detail, CommentOrderActivity.class);
		assertEquals(1, rows(rate));
		click(rate, R.id.comment);
		assertEquals("请输入评论内容", toast());
		click(rate, R.id.seg_star3);
		type(rate, R.id.comment_content, "很甜");
		click(rate, R.id.anonymous);
		click(rate, R.id.comment);
		confirm("评论成功");
		Intent next = shadowOf(rate).getNextStartedActivity();
		assertEquals(ListOrderActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(rate.isFinishing());
		// The comment is looked up by the goods id that order() stored, with comment type "101".
		// Star three and the anonymous switch come back as mark "3" and isAnony "1".
		JSONObject c = send(SnplatApi.getInstance().queryComments(0, 20, goods, "101", null)).getJSONObject("blockMap")
				.getJSONObject("comments").getJSONArray("dataList").getJSONObject(0);
		assertEquals("很甜", c.getString("content"));
		assertEquals("3", c.getString("mark"));
		assertEquals("1", c.getString("isAnony"));
		DetailOrderActivity again = start(DetailOrderActivity.class, new Intent().putExtra("nid", id));
		// After rating, the reopened page shows the rated status and no longer offers the rate
		// button.
		await(() -> text(again, R.id.status).equals("已评价"));
		assertEquals(View.GONE, again.findViewById(R.id.comment).getVisibility());
	}

	@Test
	public void ordersNeedALogin() {
		ListOrderActivity orders = start(ListOrderActivity.class, null);
		// Without a login, the list shows the server's error and then opens the login screen.
		confirm("-1,未登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- Job 4: the merchant's orders, shipping ----

	@Test
	public void merchantShipsAnOrder() throws Exception {
		String mer = loginSeller();
		String id = order(BUYER, mer, "0", "1", "苹果", "10.00");
		// An order for another shop is seeded so that the merchant's to-be-shipped tab must filter
		// it out and show one row.
		order(BUYER, "999", "0", "1", "别家的货", "1.00");
		DetailCompanyActivity shop = start(DetailCompanyActivity.class, new Intent().putExtra("viewType", "1").putExtra("nid", mer));
		click(shop, R.id.order);
		ListCompanyOrderActivity orders = follow(shop, ListCompanyOrderActivity.class);
		click(orders, R.id.seg_tobe_ship);
		await(() -> rows(orders) == 1);
		tapRow(orders, 0);
		DetailOrderActivity detail = follow(orders, DetailOrderActivity.class);
		await(() -> detail.findViewById(R.id.doShip).getVisibility() == View.VISIBLE);
		click(detail, R.id.doShip);
		AddOrderShipActivity ship = follow(detail, AddOrderShipActivity.class);

		// Confirming with an empty form shows the courier-name toast first, and then the number
		// toast.
		click(ship, R.id.btnConfirm);
		assertEquals("请正确填写快递名称", toast());
		click(ship, R.id.express_choose);
		// The request is peeked before follow, so it can be passed back with receiveResult.
		// Robolectric does not deliver results between activities.
		Intent pick = shadowOf(ship).peekNextStartedActivityForResult().intent;
		ListExpressActivity express = follow(ship, ListExpressActivity.class);
		tapRow(express, 2);
		assertTrue(express.isFinishing());
		shadowOf(ship).receiveResult(pick, shadowOf(express).getResultCode(), shadowOf(express).getResultIntent());
		assertEquals("顺丰速运", text(ship, R.id.express_name));
		click(ship, R.id.btnConfirm);
		assertEquals("请正确填写快递单号", toast());
		click(ship, R.id.express_scan);
		Intent scanIntent = shadowOf(ship).peekNextStartedActivityForResult().intent;
		ZBarScannerActivity scan = follow(ship, ZBarScannerActivity.class);
		// The number is typed into the scanner's manual text field rather than scanned.
		type(scan, android.R.id.edit, "SF1001");
		click(scan, android.R.id.button1);
		shadowOf(ship).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("SF1001", text(ship, R.id.express_number));

		click(ship, R.id.btnConfirm);
		confirm("请确认快递信息填写正确，填写完成后，不支持修改。");
		// Two dialogs follow in order: the final warning, then the success message.
		confirm("发货成功");
		assertEquals(ListCompanyOrderActivity.class.getName(), shadowOf(ship).getNextStartedActivity().getComponent().getClassName());
		JSONObject o = orderOnServer(id);
		// The server stores the chosen courier name in ext3, and shipping sets the status to "2".
		assertEquals("2", o.getString("status"));
		assertEquals("顺丰速运", o.getString("ext3"));
		assertEquals("SF1001", o.getString("ext4"));
	}

	// ---- Job 5: tickets ----

	@Test
	public void paidTicketOrderListsItsTicketsWhichOpenTheirQrPage() throws Exception {
		login(BUYER);
		String gid = StubServer.publish("goods", "name", "景区门票", "price", "50.00", "discount", "0", "type", "1", "merchantId", "7");
		HashMap<String, String> form = new HashMap<String, String>();
		// Every form key gets the "discount-" prefix, and the order line's keys also carry the
		// "0-" index prefix.
		for (String[] kv : new String[][] { { "type", "1" }, { "title", "景区门票" }, { "0-goodsId", gid }, { "0-name", "景区门票" },
				{ "0-amount", "2" }, { "0-price", "50.00" }, { "0-discount", "0" } })
			form.put("discount-" + kv[0], kv[1]);
		// The new order id is read from the first entry of blockMap.ids.dataList.
		String id = send(SnplatApi.getInstance().addOrder(form)).getJSONObject("blockMap").getJSONObject("ids")
				.getJSONArray("dataList").getJSONObject(0).getString("id");
		// The order id is sent wrapped in '#'. A status of "0" means the payment was accepted.
		assertEquals("0", send(SnplatApi.getInstance().payOrders("#" + id + "#", null, "100", "0", "1", "127.0.0.1", "x")).getString("status"));
		StubServer.publish("discount", "userId", BUYER, "discountType", "1", "orderId", id, "goodsId", gid, "name", "景区门票",
				"ext2", "0000000001", "usedTimes", "1", "time", "20240101000000");

		DetailOrderActivity detail = start(DetailOrderActivity.class, new Intent().putExtra("nid", id));
		await(() -> rows(detail) == 1);
		assertEquals("已完成", text(detail, R.id.status));
		tapRow(detail, 0);
		ListTicketActivity tickets = follow(detail, ListTicketActivity.class);
		// Three ticket rows are expected for this order, and the one at position 2 is labelled as
		// used.
		await(() -> rows(tickets) == 3);
		assertEquals("景区门票", text(tickets, R.id.nav_left_btn));
		assertEquals("已使用", text(row(tickets, 2), R.id.expired));
		assertEquals("", text(row(tickets, 0), R.id.expired));
		// Redrawing the used row's view as row 0 must clear the used label.
		assertEquals("", redrawn(tickets, 2, 0));
		String code = text(row(tickets, 0), R.id.guid);
		assertEquals(10, code.length());
		tapRow(tickets, 0);
		Intent web = shadowOf(tickets).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("file:///android_asset/qrcode.html?code=" + code, web.getStringExtra("url"));

		ListOrderTicketActivity orderTickets = start(ListOrderTicketActivity.class, new Intent().putExtra("oid", id).putExtra("gid", gid));
		await(() -> rows(orderTickets) == 3);
		assertEquals("景区门票", text(row(orderTickets, 0), R.id.title));
		int used = 0;
		while (!"已使用".equals(text(row(orderTickets, used), R.id.expired))) used++;
		assertEquals("", redrawn(orderTickets, used, (used + 1) % 3));
		// The QR screen must start without extras and without throwing. Nothing else is checked.
		start(DetailTicketQRActivity.class, null);
	}
}
