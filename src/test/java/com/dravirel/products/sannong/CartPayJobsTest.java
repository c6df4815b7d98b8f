/*
 * Drives the shopping cart, order confirmation, payment, payment result, address, balance and
 * coupon screens end to end under Robolectric, with StubServer seeded by the publish helpers
 * before each screen opens. The helpers chain into one path: shop and inCart seed data, mine and
 * cart open the screens, pay walks from the cart through confirmation to the payment screen, and
 * payByChannel completes a channel payment through the PaymentActivity screen. Screens are found
 * through follow, and server state is read back through onServer and orderOnServer to check what
 * the app actually sent. Statics such as the shop ids and charge are shared between helpers, and
 * noHandOffs clears the screens' own statics before each test.
 */
package com.dravirel.products.sannong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.products.sannong.activity.BalanceRechargeActivity;
import com.dravirel.products.sannong.activity.BalanceWithdrawActivity;
import com.dravirel.products.sannong.activity.CartActivity;
import com.dravirel.products.sannong.activity.DetailAddressActivity;
import com.dravirel.products.sannong.activity.DetailShopActivity;
import com.dravirel.products.sannong.activity.ListAddressActivity;
import com.dravirel.products.sannong.activity.ListBalanceActivity;
import com.dravirel.products.sannong.activity.ListCouponActivity;
import com.dravirel.products.sannong.activity.LocationActivity;
import com.dravirel.products.sannong.activity.MainActivity;
import com.dravirel.products.sannong.activity.PayActivity;
import com.dravirel.products.sannong.activity.PayOrderActivity;
import com.dravirel.products.sannong.activity.PayResultActivity;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;
import com.pingplusplus.android.PaymentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8 ([cart-pay]): cart, order confirmation, payment and its result, addresses, balance, coupons. */
public class CartPayJobsTest extends AppTest {

	/**
	 * The login phone; cart, address, balance and coupon rows are all published under this user id
	 * so the logged-in app sees them.
	 */
	static final String PHONE = "13900000008";
	/**
	 * Ids that StubServer.publish hands back, set by shop() and reused by inCart and the
	 * assertions; each call to shop() overwrites them.
	 */
	static String mer, rice, oil, ticket;
	/** The charge the last payment through a channel handed to the Ping++ stand-in. */
	static JSONObject charge;

	/**
	 * Runs before every test so one test's pending goods, next page or queued payment outcome
	 * cannot leak into the next.
	 */
	@Before
	public void noHandOffs() {
		// The screens hand goods and the page after payment over through statics, which outlive a test.
		PayOrderActivity.pendingGoods = null;
		PayResultActivity.nextActivityClass = null;
		// Null makes the PaymentActivity screen answer on its own, which the channel test shows to
		// be a user cancellation.
		PaymentActivity.setNextResult(null);
	}

	/** The shop 青山农场 with 大米 (30, 5 off), 菜油 (10) and a ticket 门票 (50). */
	static void shop() {
		// Goods point back to the merchant through merchantId, so the merchant must be published
		// first to get its id.
		mer = StubServer.publish("merchant", "userId", "13700000000", "name", "青山农场", "address", "洪山区", "status", "2");
		// With price 30 and discount 5 one unit costs 25, the figure every order and sum assertion
		// below builds on.
		rice = StubServer.publish("goods", "name", "大米", "price", "30", "discount", "5", "type", "0", "merchantId", mer);
		oil = StubServer.publish("goods", "name", "菜油", "price", "10", "discount", "0", "type", "0", "merchantId", mer);
		// Type 1 puts this goods in the separate 票券 section of the cart and lets an order of it
		// alone go through without an address.
		ticket = StubServer.publish("goods", "name", "门票", "price", "50", "discount", "0", "type", "1", "merchantId", mer);
	}

	/**
	 * The amount is a string, as publish takes every field value as text.
	 */
	static void inCart(String goods, String amount) {
		StubServer.publish("cart", "userId", PHONE, "goodsId", goods, "amount", amount);
	}

	/**
	 * isDefault "1" marks the address the order confirmation preselects; the same code and region
	 * text come back in the stored order.
	 */
	static void address(String name, String isDefault) {
		StubServer.publish("address", "userId", PHONE, "name", name, "phone", "13911112222", "address1", "湖北省 武汉市 洪山区",
				"address2", "珞喻路", "zip", "430070", "isdefault", isDefault, "code", "420111");
	}

	/**
	 * Opens the main screen on the Mine tab, the entry point to the cart, addresses, balance and
	 * coupons.
	 */
	static MainActivity mine() {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_mine);
		// The tab fills in its content asynchronously, so clicking before the cart button exists
		// would find nothing.
		await(() -> main.findViewById(R.id.cart) != null);
		return main;
	}

	/** The cart opened from the Mine tab, once it shows that many rows (headers and lines). */
	static CartActivity cart(int rows) {
		// With rice alone in the cart the count is 2, the shop header plus its one line, which is
		// what pay() waits for.
		MainActivity main = mine();
		click(main, R.id.cart);
		CartActivity cart = follow(main, CartActivity.class);
		await(() -> list(cart).getCount() == rows);
		return cart;
	}

	/** Checks the cart section (or line) at that row, as a tap does. */
	static void check(CartActivity cart, int row) {
		// A section header has no check box, so the tap lands on its title instead; either way it
		// checks every line under it.
		View v = view(cart, row);
		(v.findViewById(R.id.check) != null ? v.findViewById(R.id.check) : v.findViewById(R.id.title)).performClick();
	}

	/** The payment screen for 大米 (25 after discount), reached from the cart through the order confirmation. */
	static PayActivity pay() {
		// Every call republishes the shop, so callers must not call shop() themselves as well.
		shop();
		address("张三", "1");
		inCart(rice, "1");
		CartActivity cart = cart(2);
		// Row 0 is the shop header, which checks the single rice line.
		check(cart, 0);
		click(cart, R.id.buy);
		PayOrderActivity order = follow(cart, PayOrderActivity.class);
		// The default address loads asynchronously, and buying before it shows would be refused
		// with the address toast.
		await(() -> text(view(order, 0), R.id.name).equals("张三"));
		click(order, R.id.buy);
		// The confirmation screen finishes only after the order is created on the server, and only
		// then has it started the payment screen.
		await(order::isFinishing);
		return follow(order, PayActivity.class);
	}

	/** Pays through the chosen channel; the Ping++ stand-in answers outcome (null: as it does by itself). */
	static PayResultActivity payByChannel(PayActivity pay, String outcome) throws Exception {
		// The outcome is queued before the click so the PaymentActivity built below picks it up
		// when it starts.
		PaymentActivity.setNextResult(outcome);
		click(pay, R.id.buy);
		// The payment screen first fetches a charge from the server, so the hand-off to the SDK
		// starts asynchronously.
		await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent ping = shadowOf(pay).getNextStartedActivity();
		// The intent names the app's own wxapi entry class, yet it is built below as
		// PaymentActivity, which still runs with this intent's charge extra.
		assertEquals(pay.getPackageName() + ".wxapi.WXPayEntryActivity", ping.getComponent().getClassName());
		charge = new JSONObject(ping.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		// setup() runs the SDK screen through its lifecycle, during which it sets its result from
		// the queued outcome.
		PaymentActivity sdk = Robolectric.buildActivity(PaymentActivity.class, ping).setup().get();
		// Feeds that result back into the payment screen's onActivityResult, which is what opens
		// the result page.
		shadowOf(pay).receiveResult(ping, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		return follow(pay, PayResultActivity.class);
	}

	/** The view at that position of the screen's list, headers included. */
	static View view(Activity a, int position) {
		// For a header position HeaderViewListAdapter hands back the header view itself, so a held
		// header reflects later changes; for a data position a fresh view is bound with no view to
		// reuse.
		ListView l = list(a);
		return l.getAdapter().getView(position, null, l);
	}

	static int rows(Activity a) {
		// Header views such as the address picker or the add row are counted out, leaving only
		// data rows.
		return list(a).getCount() - list(a).getHeaderViewsCount();
	}

	/** The rows of a list reply, "field:field" each. */
	static List<String> onServer(ApiRequest request, String... fields) {
		// Builds each row as its field values joined with colons, so with fields name and amount a
		// cart row of two rice reads "大米:2".
		List<String> out = new ArrayList<String>();
		try {
			JSONArray data = rows(send(request));
			for (int i = 0; i < data.length(); i++) {
				String s = "";
				for (String f : fields) s += (s.isEmpty() ? "" : ":") + data.getJSONObject(i).getString(f);
				out.add(s);
			}
		} catch (Exception e) {
			// Checked exceptions become an AssertionError so this can be called inside await's
			// lambdas, which cannot throw them.
			throw new AssertionError(e);
		}
		return out;
	}

	static JSONObject orderOnServer(PayActivity pay) throws Exception {
		// Reads the first order id the payment screen was started with; tests with one order per
		// payment need no more.
		return send(SnplatApi.getInstance().getOrderDetail(pay.getIntent().getStringArrayListExtra("gids").get(0))).getJSONObject("attrMap");
	}

	@Test
	public void cartGroupsChecksCountsDeletesKeepsCountsAndChecksOut() {
		login(PHONE);
		shop();
		inCart(rice, "1");
		inCart(oil, "2");
		inCart(ticket, "1");
		MainActivity main = mine();
		click(main, R.id.cart);
		// The cart is built from the captured intent rather than through follow, to keep the
		// controller for the pause, stop and destroy below.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CartActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class, intent).setup();
		CartActivity cart = controller.get();
		// Five rows: the 票券 header and its ticket, then the shop header with rice and oil,
		// matching the order asserted next.
		await(() -> list(cart).getCount() == 5);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 5; i++) shown.add(text(view(cart, i), view(cart, i).findViewById(R.id.name) != null ? R.id.name : R.id.title));
		assertEquals(List.of("票券", "门票", "青山农场", "大米", "菜油"), shown);

		click(cart, R.id.buy);
		// Buying with nothing checked is refused before anything is sent.
		assertEquals("请选择要购买的商品", toast());
		check(cart, 2); // the shop's header checks both its lines: 25 + 2 × 10
		assertEquals("¥ 45.00", text(cart, R.id.sum));
		// Row 3 is rice; plus raises it to 2 units, 2 × 25 = 50, and the sum grows to 50 + 20 =
		// 70.
		view(cart, 3).findViewById(R.id.plus).performClick();
		assertEquals("¥ 50.00", text(view(cart, 3), R.id.price));
		assertEquals("¥ 70.00", text(cart, R.id.sum));
		click(cart, R.id.nar_right); // edit mode: delete buttons instead of check boxes
		assertEquals("完成", text(cart, R.id.nar_right));
		View oilRow = view(cart, 4);
		assertEquals(View.GONE, oilRow.findViewById(R.id.check).getVisibility());
		// Removing oil drops its 20 from the sum, leaving rice's 50, and deletes the row on the
		// server at once.
		oilRow.findViewById(R.id.delete).performClick();
		assertEquals("¥ 50.00", text(cart, R.id.sum));
		// Only names are checked here because the changed count of rice is not sent until the cart
		// is left.
		await(() -> onServer(SnplatApi.getInstance().queryCart(), "name").equals(List.of("大米", "门票")));

		click(cart, R.id.buy);
		// The cart stays open behind the confirmation screen, which is why its back button can
		// still be clicked afterwards.
		PayOrderActivity order = follow(cart, PayOrderActivity.class);
		View group = view(order, 1);
		assertEquals("青山农场", text(group, R.id.title));
		View line = ((android.view.ViewGroup) group.findViewById(R.id.goodsContainer)).getChildAt(0);
		assertEquals("大米 2 ¥ 50.00", text(line, R.id.title) + " " + text(line, R.id.count) + " " + text(line, R.id.amount));

		click(cart, R.id.nav_left_btn); // leaving the cart sends the counts changed
		assertTrue(cart.isFinishing());
		controller.pause().stop().destroy();
		// After destroy the server holds rice at the 2 units set by plus, while the ticket keeps
		// its 1.
		await(() -> onServer(SnplatApi.getInstance().queryCart(), "name", "amount").equals(List.of("大米:2", "门票:1")));
	}

	@Test
	public void buyNowConfirmsWithTheDefaultOrAPickedAddressAndCreatesTheOrder() throws Exception {
		login(PHONE);
		shop();
		address("张三", "1");
		address("李四", "0");
		// nid selects the goods and cid its merchant, both from shop().
		DetailShopActivity goods = start(DetailShopActivity.class, new Intent().putExtra("nid", rice).putExtra("cid", mer));
		await(() -> text(goods, R.id.detail_title).equals("大米") && text(goods, R.id.company_name).equals("青山农场"));
		click(goods, R.id.buy);
		PayOrderActivity order = follow(goods, PayOrderActivity.class);
		View header = view(order, 0);
		await(() -> text(header, R.id.name).equals("张三"));
		View group = view(order, 1);
		assertEquals("青山农场", text(group, R.id.title));
		assertEquals("¥ 20.00", text(group, R.id.shipPrice)); // under 60 ships for 20
		// 25 for one rice plus 20 shipping gives the shop total and the order total of 45.
		assertEquals("¥ 45.00", text(group, R.id.tamount));
		assertEquals("¥ 45.00", text(order, R.id.price));
		((EditText) group.findViewById(R.id.desc)).setText("放门口");

		// Tapping the address header opens the address list for a pick whose result comes back to
		// this screen.
		header.performClick();
		ListAddressActivity pick = follow(order, ListAddressActivity.class);
		await(() -> rows(pick) == 2);
		// Position 1 is the second address; the held header view then shows the picked name
		// without being fetched again.
		tapRow(pick, 1);
		returnResult(order, pick);
		assertEquals("李四", text(header, R.id.name));
		click(order, R.id.buy);
		await(order::isFinishing);
		PayActivity pay = follow(order, PayActivity.class);
		assertEquals("大米", text(pay, R.id.oreder_title));
		assertEquals("1", text(pay, R.id.count));
		// The payment screen shows the goods amount without shipping, as a plain double.
		assertEquals("¥ 25.0", text(pay, R.id.amount));
		JSONObject stored = orderOnServer(pay);
		// The stored address joins name, phone and both address lines with spaces, and the region
		// code travels separately.
		assertEquals("李四 13911112222 湖北省 武汉市 洪山区 珞喻路", stored.getString("address"));
		assertEquals("420111", stored.getString("code"));
		assertEquals("放门口", stored.getString("remark"));
		assertEquals("0", stored.getString("status"));
	}

	@Test
	public void orderWithoutAnAddressIsRefusedButTicketsAloneNeedNone() throws Exception {
		login(PHONE);
		shop();
		// Six oil at 10 each is 60, the point at which shipping turns free.
		inCart(oil, "6");
		inCart(ticket, "1");
		CartActivity cart = cart(4);
		// Rows are 票券, 门票, 青山农场, 菜油, so row 3 is the oil line alone.
		check(cart, 3); // the line alone
		click(cart, R.id.buy);
		PayOrderActivity order = follow(cart, PayOrderActivity.class);
		assertEquals("¥ 0.00", text(view(order, 1), R.id.shipPrice)); // 60 ships free
		click(order, R.id.buy);
		// No address has been published in this test, so the order is refused before it is
		// created.
		assertEquals("请填写收获地址", toast());

		// Checking row 3 again unchecks oil, and row 0 then checks the ticket section instead.
		check(cart, 3);
		check(cart, 0);
		click(cart, R.id.buy);
		PayOrderActivity tickets = follow(cart, PayOrderActivity.class);
		assertEquals(0, list(tickets).getHeaderViewsCount()); // no address to pick
		click(tickets, R.id.buy);
		await(tickets::isFinishing);
		PayActivity pay = follow(tickets, PayActivity.class);
		assertEquals("¥ 50.0", text(pay, R.id.amount));
		// The stored order keeps the goods type, 1 here because only the ticket was bought.
		assertEquals("1", orderOnServer(pay).getString("type"));
	}

	@Test
	public void goodsOfTwoShopsBecomeAnOrderEach() throws Exception {
		login(PHONE);
		shop();
		address("张三", "1");
		// A second merchant makes a second shop section in the cart, each with its own header row.
		String farm = StubServer.publish("merchant", "userId", "13700000001", "name", "绿水果园", "status", "2");
		String apples = StubServer.publish("goods", "name", "苹果", "price", "8", "discount", "0", "type", "0", "merchantId", farm);
		inCart(rice, "1");
		inCart(apples, "5");
		CartActivity cart = cart(4);
		check(cart, 0);
		// Rows are shop header, rice, farm header, apples, so 0 and 2 check each shop whole.
		check(cart, 2);
		click(cart, R.id.buy);
		PayOrderActivity order = follow(cart, PayOrderActivity.class);
		await(() -> text(view(order, 0), R.id.name).equals("张三"));
		// Rice 25 plus 20 shipping and five apples at 8 = 40 plus 20 shipping gives 105.
		assertEquals("¥ 105.00", text(order, R.id.price)); // 25 + 40, each shop under 60 ships for 20
		ListView l = list(order);
		// Passing the first shop's row as the view to reuse checks that rebinding shows the second
		// shop, not stale content.
		View recycled = l.getAdapter().getView(2, view(order, 1), l); // the list hands the first shop's row to the second
		View line = ((android.view.ViewGroup) recycled.findViewById(R.id.goodsContainer)).getChildAt(0);
		assertEquals("绿水果园 苹果 5", text(recycled, R.id.title) + " " + text(line, R.id.title) + " " + text(line, R.id.count));
		((EditText) recycled.findViewById(R.id.desc)).setText("挑大的");
		click(order, R.id.buy);
		await(order::isFinishing);
		PayActivity pay = follow(order, PayActivity.class);
		List<String> merchants = new ArrayList<String>();
		// gids carries one order id per shop, each looked up on the server here.
		for (String id : pay.getIntent().getStringArrayListExtra("gids")) {
			JSONObject stored = send(SnplatApi.getInstance().getOrderDetail(id)).getJSONObject("attrMap");
			merchants.add(stored.getString("merId") + ":" + stored.getString("remark"));
		}
		assertEquals(2, merchants.size());
		// Only the farm's order carries the remark typed into the reused row, so the remark
		// follows the shop that row shows last.
		assertTrue(merchants.containsAll(List.of(mer + ":", farm + ":挑大的")));
	}

	@Test
	public void payingWithCouponAndBalanceAloneCompletesOnTheServer() throws Exception {
		login(PHONE);
		// A coupon worth 5 that the payment screen offers once it has loaded the user's coupons.
		StubServer.publish("discount", "userId", PHONE, "discountType", "2", "name", "满减券", "deduction", "5", "usedTimes", "0",
				"expireTime", "20991231235959");
		PayActivity pay = pay();
		// Both the coupon and the available balance load asynchronously, and the buttons below
		// rely on both.
		await(() -> text(pay, R.id.coupon_amount).equals("可优惠 5.0 元") && text(pay, R.id.left_amount).equals("可用¥ 100.0 元"));
		click(pay, R.id.couponPay);
		click(pay, R.id.balancePay);
		// 25 minus the 5 coupon leaves 20, so the balance used is capped at 20 out of the 100
		// available.
		assertEquals("¥ 20.0 元", text(pay, R.id.left_amount));
		// Coupon and balance cover the whole 25, so nothing is left to pay through a channel.
		assertEquals("(¥0.0)去支付", text(pay, R.id.buy));
		click(pay, R.id.buy);
		Dialog password = ShadowDialog.getLatestDialog();
		password.findViewById(R.id.confirmation).performClick();
		// An empty password is refused in the dialog without a request to the server.
		assertEquals("登录密码不能为空。", toast());
		((EditText) password.findViewById(R.id.dialog_input)).setText("123456");
		password.findViewById(R.id.confirmation).performClick();
		await(pay::isFinishing);
		PayResultActivity result = follow(pay, PayResultActivity.class);
		assertEquals("支付成功", text(result, R.id.result));
		assertEquals("1", orderOnServer(pay).getString("status"));
		assertEquals("20.0", StubServer.lastCall("pay").get("accountPayAmount")); // the capped figure shown, not all 100
		// The server keeps balances in hundredths: 100 minus the 20 paid leaves 80, stored as
		// 8000.
		assertEquals(List.of("8000"), onServer(SnplatApi.getInstance().getAccountInfo(), "amount"));
		// The coupon's usedTimes rises from 0 to 1 once the payment goes through.
		assertEquals(List.of("满减券:1"), onServer(SnplatApi.getInstance().queryDiscount(null, null, "2"), "name", "usedTimes"));
	}

	@Test
	public void cashOnDeliveryIsTakenWithoutACharge() throws Exception {
		login(PHONE);
		PayActivity pay = pay();
		click(pay, R.id.pay_type_real);
		// Choosing this pay type hides the channel choices entirely.
		assertEquals(View.GONE, pay.findViewById(R.id.payTypeDetailContainer).getVisibility());
		click(pay, R.id.buy);
		await(pay::isFinishing);
		assertEquals("支付成功", text(follow(pay, PayResultActivity.class), R.id.result));
		JSONObject order = orderOnServer(pay);
		// The order is marked paid without any charge or channel hand-off taking place.
		assertEquals("1|0", order.getString("status") + "|" + order.getString("ext6"));
	}

	@Test
	public void payingThroughAChannelHandsTheServersChargeToPingpp() throws Exception {
		login(PHONE);
		PayActivity pay = pay();
		click(pay, R.id.payTypeWeixin);
		PayResultActivity result = payByChannel(pay, null);
		assertEquals("wx", charge.getString("channel"));
		// Charge amounts are in hundredths, so the 25 for rice becomes 2500.
		assertEquals("2500", charge.getString("amount"));
		assertEquals("#" + pay.getIntent().getStringArrayListExtra("gids").get(0) + "#", charge.getString("order_no"));
		assertEquals("支付取消", text(result, R.id.result)); // the stand-in pays nothing by itself
		assertEquals("user_cancelled", text(result, R.id.detail));
		// A cancelled payment leaves the order unpaid with status 0.
		assertEquals("0", orderOnServer(pay).getString("status"));
		click(result, R.id.more); // 重新支付
		assertTrue(result.isFinishing());
	}

	@Test
	public void resultScreenOffersTheNextStepsOfSuccessAndFailure() throws Exception {
		login(PHONE);
		PayActivity pay = pay();
		PayResultActivity ok = payByChannel(pay, "success");
		// On success the two buttons read continue shopping and end shopping; on failure the first
		// turns into pay again.
		assertEquals("支付成功|继续购买|结束购买", text(ok, R.id.result) + "|" + text(ok, R.id.more) + "|" + text(ok, R.id.finish));
		// Relies on noHandOffs having cleared nextActivityClass, which makes the cart the fallback
		// page.
		click(ok, R.id.more); // continue to the page set as next: none was, so the cart
		Intent next = shadowOf(ok).getNextStartedActivity();
		assertEquals(CartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// The first payment screen has finished, so a new one is started with the same intent and
		// order ids.
		PayResultActivity failed = payByChannel(start(PayActivity.class, pay.getIntent()), "fail");
		assertEquals("支付失败|重新支付|结束购买", text(failed, R.id.result) + "|" + text(failed, R.id.more) + "|" + text(failed, R.id.finish));
		assertEquals(View.GONE, failed.findViewById(R.id.downloadBtn).getVisibility());
		click(failed, R.id.finish); // back to the main screen
		assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
		assertTrue(failed.isFinishing());
	}

	@Test
	public void addressesAreAddedWithTheRegionPickerEditedAndDeleted() {
		login(PHONE);
		address("张三", "1");
		String[] areas = { "42", "湖北省", "4201", "武汉市", "420111", "洪山区" };
		// Areas are published as code and name pairs, one per level, each code extending its
		// parent's.
		for (int i = 0; i < areas.length; i += 2) StubServer.publish("area", "code", areas[i], "name", areas[i + 1]);
		MainActivity main = mine();
		click(main, R.id.address);
		ListAddressActivity list = follow(main, ListAddressActivity.class);
		await(() -> rows(list) == 1);
		view(list, 0).performClick(); // the add header
		DetailAddressActivity add = follow(list, DetailAddressActivity.class);
		click(add, R.id.save);
		assertEquals("请输入地址信息", toast());
		click(add, R.id.address1);
		LocationActivity loc = follow(add, LocationActivity.class);
		for (int level = 0; level < 3; level++) {
			String name = areas[2 * level + 1];
			// Each level lists only the one child of the area picked before it; name is a fresh
			// local per pass so the lambda can capture it.
			await(() -> list(loc).getCount() == 1 && name.equals(((HashMap<?, ?>) list(loc).getAdapter().getItem(0)).get("name")));
			list(loc).performItemClick(view(loc, 0), 0, 0);
		}
		// The picker joins the chosen names with a trailing space, which the address form trims
		// when it shows them.
		await(() -> text(loc, R.id.address_changed).equals("湖北省 武汉市 洪山区 "));
		click(loc, R.id.nar_right);
		returnResult(add, loc);
		assertEquals("湖北省 武汉市 洪山区", text(add, R.id.address1));
		type(add, R.id.name, "王五");
		click(add, R.id.save);
		// The region alone is not enough; the second address line is checked next and refused
		// while empty.
		assertEquals("详细地址信息输入不合法", toast());
		type(add, R.id.address2, "珞喻路1号");
		type(add, R.id.phone, "13933334444");
		// Marking the new address default moves it to the top of the list shown after saving.
		click(add, R.id.defaultAddress);
		click(add, R.id.save);
		confirm("地址已保存");
		ListAddressActivity again = follow(add, ListAddressActivity.class);
		await(() -> rows(again) == 2);
		assertEquals("王五|湖北省 武汉市 洪山区 珞喻路1号", text(row(again, 0), R.id.name) + "|" + text(row(again, 0), R.id.detail));

		tapRow(again, 0);
		DetailAddressActivity edit = follow(again, DetailAddressActivity.class);
		assertEquals("13933334444", text(edit, R.id.phone));
		type(edit, R.id.name, "赵六");
		click(edit, R.id.save);
		// Saving the edit keeps the new address as default and leaves the older one no longer
		// default.
		await(() -> onServer(SnplatApi.getInstance().getAddressList(0, 20, null), "name", "isdefault").equals(List.of("赵六:1", "张三:0")));
		click(edit, R.id.delete);
		confirm("您确认要删除该地址么?");
		awaitDialog("地址已删除");
		// After deleting, only the address published at the start remains.
		assertEquals(List.of("张三"), onServer(SnplatApi.getInstance().getAddressList(0, 20, null), "name"));
	}

	@Test
	public void balanceHistoryFiltersRechargeGoesToPaymentWithdrawDoesNothing() throws Exception {
		login(PHONE);
		// Amounts are in hundredths, so 5000 shows as 50.00; type 10 shows as a recharge and type
		// 22 as a payment.
		StubServer.publish("balance", "userId", PHONE, "type", "10", "amount", "5000", "balance", "15000", "time", "20240301080000");
		StubServer.publish("balance", "userId", PHONE, "type", "22", "amount", "2000", "balance", "13000", "time", "20240302080000");
		MainActivity main = mine();
		click(main, R.id.balanceContainer);
		ListBalanceActivity balance = follow(main, ListBalanceActivity.class);
		View header = view(balance, 0);
		// The header balance loads separately from the rows, so both are awaited together.
		await(() -> rows(balance) == 2 && text(header, R.id.balance).equals("¥ 100.00"));
		// Row 0 is the later entry, so newer rows come first.
		assertEquals("付款-20.00", text(row(balance, 0), R.id.desc) + text(row(balance, 0), R.id.outcome));
		assertEquals("充值+50.00", text(row(balance, 1), R.id.desc) + text(row(balance, 1), R.id.income));
		header.findViewById(R.id.seg_income).performClick();
		// The income segment keeps only the recharge row.
		await(() -> rows(balance) == 1 && text(row(balance, 0), R.id.desc).equals("充值"));

		header.findViewById(R.id.withdraw).performClick();
		BalanceWithdrawActivity withdraw = follow(balance, BalanceWithdrawActivity.class);
		click(withdraw, R.id.confirm); // wired to nothing
		assertNull(shadowOf(withdraw).getNextStartedActivity());
		assertFalse(withdraw.isFinishing());

		header.findViewById(R.id.recharge).performClick();
		BalanceRechargeActivity recharge = follow(balance, BalanceRechargeActivity.class);
		click(recharge, R.id.confirm);
		// An empty amount is refused before any order is created.
		assertEquals("请输入合理的金额数量", toast());
		type(recharge, R.id.amount, "50");
		click(recharge, R.id.confirm);
		await(recharge::isFinishing);
		PayActivity pay = follow(recharge, PayActivity.class);
		assertEquals("账户充值50元|¥ 50.0", text(pay, R.id.oreder_title) + "|" + text(pay, R.id.amount));
		JSONObject order = orderOnServer(pay);
		// A recharge becomes a type 2 order whose total is the typed amount in whole units, not
		// hundredths.
		assertEquals("2|50", order.getString("type") + "|" + order.getString("totalPrice"));
	}

	@Test
	public void balanceRowWithoutATypeShowsAsIncome() {
		login(PHONE);
		// No type field is published, so the row has no description yet still shows its amount in
		// the income column.
		StubServer.publish("balance", "userId", PHONE, "amount", "5000", "balance", "15000", "time", "20240301080000");
		ListBalanceActivity balance = start(ListBalanceActivity.class, null);
		await(() -> rows(balance) == 1);
		assertEquals("|+50.00", text(row(balance, 0), R.id.desc) + "|" + text(row(balance, 0), R.id.income));
	}

	@Test
	public void couponsShowWhetherUsedOrExpired() {
		login(PHONE);
		// Each entry is name, usedTimes and expiry; the second one expires long ago so it shows as
		// expired.
		String[][] coupons = { { "满10减2", "1", "20991231235959" }, { "满50减5", "0", "20200101000000" }, { "满20减3", "0", "20991231235959" } };
		for (String[] c : coupons)
			StubServer.publish("discount", "userId", PHONE, "discountType", "2", "name", c[0], "deduction", "2", "usedTimes", c[1], "expireTime", c[2]);
		MainActivity main = mine();
		click(main, R.id.coupon);
		ListCouponActivity list = follow(main, ListCouponActivity.class);
		// The screen's row order is not fixed, so rows are collected into a TreeSet and compared
		// as a set.
		await(() -> rows(list) == 3);
		TreeSet<String> shown = new TreeSet<String>();
		for (int i = 0; i < 3; i++) shown.add(text(row(list, i), R.id.title) + ":" + text(row(list, i), R.id.expired));
		assertEquals(new TreeSet<String>(List.of("满10减2:已使用", "满50减5:已过期", "满20减3:")), shown);
		ListView l = list(list);
		int used = -1, open = -1;
		// Finds the used and the open coupon by title since their positions are not known in
		// advance.
		for (int i = 0; i < 3; i++) {
			String title = text(row(list, i), R.id.title);
			if (title.equals("满10减2")) used = i;
			if (title.equals("满20减3")) open = i;
		}
		// Header views come before the data rows in the adapter, so their count offsets every data
		// position passed to getView.
		int h = l.getHeaderViewsCount();
		// the used coupon's row, scrolled away, is drawn again for the open one
		assertEquals("", text(l.getAdapter().getView(h + open, l.getAdapter().getView(h + used, null, l), l), R.id.expired));
	}
}
