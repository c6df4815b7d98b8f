/*
 * Drives the shop features end to end under Robolectric. Each test seeds records into StubServer,
 * opens screens through the AppTest helpers (start, follow, click, await), and then checks what
 * the screens show and which intents they start. The builder helpers return the ids that
 * StubServer assigns, and tests compare those ids with intent extras. The field main is replaced
 * on every shopTab call, and tab() and openGoods read it, so a test must start MainActivity before
 * using them. The static writers counter lives for the whole run, so comment authors get new ids
 * across tests.
 */
package com.dravirel.products.sannong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.products.sannong.activity.ApplyCompanyActivity;
import com.dravirel.products.sannong.activity.DetailCompanyActivity;
import com.dravirel.products.sannong.activity.DetailOrderActivity;
import com.dravirel.products.sannong.activity.DetailShopActivity;
import com.dravirel.products.sannong.activity.ListCompanyOrderActivity;
import com.dravirel.products.sannong.activity.ListCompanyShopActivity;
import com.dravirel.products.sannong.activity.ListShopCommentActivity;
import com.dravirel.products.sannong.activity.LocationActivity;
import com.dravirel.products.sannong.activity.LocationShopActivity;
import com.dravirel.products.sannong.activity.LoginActivity;
import com.dravirel.products.sannong.activity.MainActivity;
import com.dravirel.products.sannong.activity.PayOrderActivity;
import com.dravirel.products.sannong.activity.SearchShopResultActivity;
import com.dravirel.products.sannong.fragment.FragmentShop;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;
import com.dravirel.widget.zbar.ZBarScannerActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7 [shop]: the shop tab, goods and merchant pages, merchant application, shop forms. */
public class ShopJobsTest extends AppTest {
	/**
	 * User id of the shop owner. shop() stores it as the merchant's userId, and owner() logs in
	 * with it.
	 */
	static final String SELLER = "13900000009";

	/**
	 * Null until shopTab or a test assigns it. tab() dereferences it, so calling tab() earlier
	 * throws.
	 */
	private MainActivity main;

	// ---- jobs ----

	@Test
	public void goodsListFiltersByRegionKeywordAndCategoryPagesAndOpensAGoods() {
		// Returns the merchant id that StubServer assigned. Every goods below belongs to this
		// merchant.
		String mer = shop();
		area();
		// Top category 31 with one subcategory 3101, which the category panel later lists as a
		// button.
		StubServer.publish("cate", "id", "31", "name", "农资", "parent", "");
		StubServer.publish("cate", "id", "3101", "name", "种子", "parent", "31", "code", "3101");
		// The single advert becomes the one page of the banner header, which the await on
		// banner(l) == 1 checks.
		StubServer.publish("advert", "objId", "101", "picture", "", "url", "", "title", "促销");
		// There are 18 goods here plus 4 below, 22 in all. The first load fills a page of 20 rows,
		// and the pull-up fetches the last 2.
		for (int i = 0; i < 18; i++) goods("化肥" + i, "32", "3202", "110101", mer);
		goods("小麦种子", "31", "3101", "110101", mer);
		// Scopes 420101, 420102 and 420103 all fall under the province code 42. The region filter
		// therefore keeps exactly these three goods and drops the 110101 ones.
		goods("采摘园门票", "32", "3201", "420102", mer);
		goods("有机大米", "32", "3201", "420103", mer);
		String corn = goods("玉米种子", "31", "3101", "420101", mer);
		FragmentShop shop = shopTab();
		View tab = shop.getView();
		ListView l = list(tab);
		await(() -> rows(l) == 20 && banner(l) == 1);
		shop.onPullUpToRefresh(null);
		// Pull-up appends to the loaded page, so the count grows from 20 to 22 instead of
		// restarting.
		await(() -> rows(l) == 22);

		// The left title-bar button opens the region picker. Its chosen name becomes the button's
		// text, as asserted below.
		tab.findViewById(R.id.nar_left).performClick();
		LocationActivity loc = follow(main, LocationActivity.class);
		pickRegion(loc, "湖北省");
		click(loc, R.id.nar_right);
		// Robolectric does not deliver activity results by itself, so returnResult hands the
		// picker's result back to main.
		returnResult(main, loc);
		await(() -> rows(l) == 3);
		assertEquals("湖北省", text(tab, R.id.nar_left));

		((SearchView) tab.findViewById(R.id.search)).setQuery("米", false);
		// A pull-down reruns the query with the typed keyword and the kept region. Of the three
		// regional goods, two names contain the keyword, hence 2 rows.
		shop.onPullDownToRefresh(null);
		await(() -> rows(l) == 2);
		((SearchView) tab.findViewById(R.id.search)).setQuery("", false);

		tab.findViewById(R.id.category).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.categoryScrollView).getVisibility());
		View panel = tab.findViewById(R.id.categoryContainer);
		// Categories arrive from the server asynchronously, so the test waits for the subcategory
		// button before tapping it.
		await(() -> withText(panel, "种子") != null);
		withText(panel, "种子").performClick();
		await(() -> rows(l) == 1); // the region stays: 小麦种子 (北京) is not listed
		assertEquals(View.GONE, tab.findViewById(R.id.categoryScrollView).getVisibility());
		// Position 0 is the banner header, so position 1 is the only goods row left, the corn.
		l.performItemClick(null, 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailShopActivity.class.getName(), open.getComponent().getClassName());
		// nid carries the goods id and cid the merchant id, which is all the goods page needs to
		// load.
		assertEquals(corn, open.getStringExtra("nid"));
		assertEquals(mer, open.getStringExtra("cid"));
		// The "all" button drops the category but keeps the region, so the three regional goods
		// return.
		withText(panel, "全部").performClick();
		await(() -> rows(l) == 3);

		// A visitor who is not a merchant sees the apply button.
		// shopTabOffersNoApplicationToAMerchant checks the opposite case.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.nar_right).getVisibility());
		tab.findViewById(R.id.nar_right).performClick();
		assertEquals(ApplyCompanyActivity.class.getName(), next(main));
	}

	/**
	 * Checks prices, comment, shop data, call, share, favorite, cart and buy on one goods page.
	 */
	@Test
	public void goodsPageShowsGoodsCommentShopAndAddsToCartAndBuys() throws Exception {
		String mer = shop();
		String corn = goods("玉米种子", "31", "3101", "420101", mer);
		comment(corn, "出苗率很高");
		DetailShopActivity page = openGoods();
		await(() -> text(page, R.id.detail_title).equals("玉米种子") && text(page, R.id.company_name).equals("李四农资店")
				&& text(page, R.id.comment_detail).equals("出苗率很高"));
		// goods() sets price 30.00 and discount 5.00. The page shows 25.00 as the actual price and
		// 30.00 as the original.
		assertEquals("¥ 25.00", text(page, R.id.aPrice));
		assertEquals("¥ 30.00", text(page, R.id.oPrice));
		// The goods description holds two images. The photo container's child at index 1 carries
		// tag 1, so each photo is tagged with its position.
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.detail_photos_container)).getChildAt(1).getTag());
		assertEquals("江岸区1号", text(page, R.id.company_address));
		click(page, R.id.plus);
		// One tap on plus raises the count to 2, and 2 × 25.00 gives 50.00.
		assertEquals("¥ 50.00", text(page, R.id.price));

		click(page, R.id.company_call);
		// The call button dials the merchant's phone as a tel: URI.
		assertEquals("tel:02712345678", shadowOf(page).getNextStartedActivity().getDataString());
		click(page, R.id.nar_right);
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("玉米种子", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Favorite, cart and buy need a logged-in user. Without this login they open
		// LoginActivity, as goodsPageSendsVisitorsToLoginForCartBuyAndFavorite shows.
		login("13800000001");
		click(page, R.id.nar_right2);
		// The favorite button's tag turns TRUE once the server has stored the favorite.
		await(() -> Boolean.TRUE.equals(page.findViewById(R.id.nar_right2).getTag()));
		Thread.sleep(1100); // the page drops cart taps in its first second
		click(page, R.id.cart);
		await(() -> "已加入购物车".equals(toast()));
		click(page, R.id.buy);
		assertEquals(PayOrderActivity.class.getName(), next(page));
		// Buying passes the order through the static PayOrderActivity.pendingGoods. Each entry
		// groups one merchant's items under merId, title and items.
		HashMap<?, ?> group = (HashMap<?, ?>) PayOrderActivity.pendingGoods.get(0);
		HashMap<?, ?> item = (HashMap<?, ?>) ((List<?>) group.get("items")).get(0);
		assertEquals(mer, group.get("merId"));
		assertEquals("李四农资店", group.get("title"));
		assertEquals(corn, item.get("id"));
		// The count of 2 comes from the earlier plus tap. The price string 25.0 is 30 minus 5
		// written as a double.
		assertEquals("2", item.get("count"));
		assertEquals("25.0", item.get("price"));
	}

	@Test
	public void goodsPageShowsItsDescriptionAsWrittenAndBuysOnlyALoadedGoods() {
		String mer = shop();
		// The inline style and the percent sign check that the description reaches the WebView
		// unchanged.
		String html = "<p style=\"color:#c00\">辣度100%</p>";
		String pepper = StubServer.publish("goods", "name", "红辣椒", "price", "8.00", "discount", "", "saleAmount", "3", "ext3", "",
				"ext2", "", "content", html, "type", "0", "merchantId", mer, "releaseTime", "20240301090000");
		login("13800000001");
		// The page is opened directly with both extras, without going through the shop tab.
		DetailShopActivity page = start(DetailShopActivity.class, new Intent().putExtra("nid", pepper).putExtra("cid", mer));
		await(() -> text(page, R.id.detail_title).equals("红辣椒"));
		assertEquals(html, shadowOf((WebView) page.findViewById(R.id.detail_content)).getLastLoadDataWithBaseURL().data);

		// No goods was published with id 0, so the server answers with its not-found message in a
		// dialog.
		DetailShopActivity gone = start(DetailShopActivity.class, new Intent().putExtra("nid", "0").putExtra("cid", mer));
		// the server's answer, which the shop's reply may close again
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info) != null
				&& "商品不存在".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info)).getText().toString()));
		// The goods never loaded, so buy must start nothing.
		click(gone, R.id.buy);
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	@Test
	public void allCommentsOfAGoodsFromItsPage() {
		// The goods is published inline. Its merchant id is needed only by goods().
		String corn = goods("玉米种子", "31", "3101", "420101", shop());
		comment(corn, "出苗率很高");
		comment(corn, "颗粒饱满");
		DetailShopActivity page = openGoods();
		await(() -> text(page, R.id.comment_detail).length() > 0);
		// Tapping the comment area opens the full comment list for the same goods.
		click(page, R.id.comment_container);
		ListShopCommentActivity all = follow(page, ListShopCommentActivity.class);
		ListView l = list(all.findViewById(android.R.id.content));
		await(() -> rows(l) == 2);
		// The adapter's position 1 must show the first comment posted and its writer's display
		// name.
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("出苗率很高", text(row, R.id.comment_detail));
		// startsWith is used because the name view may show more than the display name.
		assertTrue(text(row, R.id.comment_name).startsWith("王五"));
	}

	@Test
	public void ownerOpensTheShopFromMineListsOrdersAndChecksATicket() {
		// The seller is logged in and the session already holds the merchant id.
		String mer = owner();
		// A ticket for this shop with code 0012345678, never used (usedTimes 0) and expiring far
		// in the future, so the first scan can validate it.
		StubServer.publish("discount", "discountType", "1", "ext2", "0012345678", "merId", mer, "name", "采摘园门票",
				"usedTimes", "0", "userId", "13800000001", "expireTime", "20991231235959");
		main = start(MainActivity.class, null);
		click(main, R.id.tab_mine);
		// The mine tab builds its view asynchronously, so the test waits until the shop button
		// exists.
		await(() -> tab() != null && tab().getView() != null && tab().getView().findViewById(R.id.shop) != null);
		// For a merchant, the mine entry reads "my shop" instead of the application entry.
		assertEquals("我的店铺", text(tab().getView(), R.id.shop));
		tab().getView().findViewById(R.id.shop).performClick();
		DetailCompanyActivity company = follow(main, DetailCompanyActivity.class);
		await(() -> text(company, R.id.company_name).equals("李四农资店"));
		assertEquals("种子化肥", text(company, R.id.detail_content));
		click(company, R.id.nar_right3);
		assertEquals("tel:02712345678", shadowOf(company).getNextStartedActivity().getDataString());
		click(company, R.id.nar_right2);
		await(() -> Boolean.TRUE.equals(company.findViewById(R.id.nar_right2).getTag()));
		// The order button is shown here because the logged-in user owns this shop. A visitor
		// finds it GONE, as merchantPageListsItsGoodsWhichOpenTheirGoodsPage checks.
		click(company, R.id.order);
		assertEquals(ListCompanyOrderActivity.class.getName(), next(company));

		// The first scan asks for confirmation, then marks the ticket used.
		ZBarScannerActivity scanner = scan(company, "0012345678");
		confirm("您确认要使用此消费券么？");
		awaitDialog("验证成功，票券已使用");
		// The same code scanned again is refused, because the first scan used it up.
		scan(company, "0012345678");
		awaitDialog("票券已使用或已过期");
	}

	@Test
	public void merchantPageListsItsGoodsWhichOpenTheirGoodsPage() {
		// Goods of a second merchant must not appear in this shop's goods list.
		String other = StubServer.publish("merchant", "userId", "13900000008", "name", "别家", "status", "2");
		goods("复合肥", "32", "3202", "420101", other);
		String mer = shop();
		String corn = goods("玉米种子", "31", "3101", "420101", mer);
		DetailShopActivity page = openGoods();
		await(() -> text(page, R.id.company_name).equals("李四农资店"));
		click(page, R.id.company_container);
		DetailCompanyActivity company = follow(page, DetailCompanyActivity.class);
		await(() -> text(company, R.id.company_address).equals("江岸区1号"));
		// Nobody is logged in, so the owner-only order entry stays hidden.
		assertEquals(View.GONE, company.findViewById(R.id.order).getVisibility());
		click(company, R.id.goods);
		ListCompanyShopActivity goods = follow(company, ListCompanyShopActivity.class);
		ListView l = list(goods.findViewById(android.R.id.content));
		await(() -> rows(l) == 1);
		assertEquals("玉米种子", text(l.getAdapter().getView(0, null, l), R.id.title));
		// The tomato has a picture URL in ext3. The corn's ext3 is empty.
		StubServer.publish("goods", "name", "番茄", "price", "5.00", "discount", "", "saleAmount", "1", "ext3", "http://127.0.0.1:8080/images/a.png",
				"type", "0", "merchantId", mer, "releaseTime", "20240302090000");
		// A pull-down reloads the merchant's goods and picks up the tomato published after the
		// first load.
		goods.onPullDownToRefresh(null);
		await(() -> rows(l) == 2);
		// Finds whichever of positions 0 and 1 shows the tomato, so 1 - tomato is always the
		// corn's position.
		int tomato = text(l.getAdapter().getView(0, null, l), R.id.title).equals("番茄") ? 0 : 1;
		View shown = l.getAdapter().getView(tomato, null, l);
		// A goods with a picture shows its icon.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.icon).getVisibility());
		// the tomato's row, scrolled away, is drawn again for the corn, which has no picture
		assertEquals(View.GONE, l.getAdapter().getView(1 - tomato, shown, l).findViewById(R.id.icon).getVisibility());
		l.performItemClick(null, 1 - tomato, 0);
		DetailShopActivity again = follow(goods, DetailShopActivity.class);
		// The goods page is opened for the corn, which is the row that was tapped.
		assertEquals(corn, again.getIntent().getStringExtra("nid"));
		await(() -> text(again, R.id.company_name).equals("李四农资店"));
	}

	@Test
	public void orderRowOpensItsGoodsPageWithTheShop() {
		String mer = shop();
		String corn = goods("玉米种子", "31", "3101", "420101", mer);
		login("13800000001");
		// A paid order of the logged-in user at this merchant. Its single item, added on the next
		// line, points at the corn.
		String order = StubServer.publish("order", "userId", "13800000001", "type", "0", "status", "1", "merId", mer,
				"ext5", "玉米种子", "totalPrice", "25.00", "totalAmount", "1", "orderTime", "20240301090000");
		StubServer.publish("orderItem", "orderId", order, "goodsId", corn, "name", "玉米种子", "amount", "1", "price", "30.00", "discount", "5.00");
		DetailOrderActivity detail = start(DetailOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailOrderActivity.class).putExtra("nid", order));
		ListView l = list(detail.findViewById(android.R.id.content));
		await(() -> rows(l) == 1);
		// Tapping at the header count selects the first item row, whatever headers the order page
		// adds.
		l.performItemClick(null, l.getHeaderViewsCount(), 0);
		DetailShopActivity page = follow(detail, DetailShopActivity.class);
		// The goods page loads the shop from the goods' merchant id, so the shop name appears.
		await(() -> text(page, R.id.company_name).equals("李四农资店"));
	}

	@Test
	public void applyForAShopFromTheShopTabThenSeeItApprovedFromMine() {
		// The region picker needs area records: province 42, city 4201 and district 420101 form
		// one three-level chain.
		area();
		// login returns the phone, which the form uses as the contact number and which is later
		// used to approve the merchant.
		String phone = login("13800000001");
		FragmentShop shop = shopTab();
		shop.getView().findViewById(R.id.nar_right).performClick();
		ApplyCompanyActivity apply = follow(main, ApplyCompanyActivity.class);
		fill(apply, "王五果园", "王五", phone, "草莓采摘");
		click(apply, R.id.addrSelect);
		LocationActivity loc = follow(apply, LocationActivity.class);
		pickRegion(loc, "湖北省");
		click(loc, R.id.nar_right);
		// A province alone is refused, and the picker must stay open for more levels.
		assertEquals("请至少选择 3 层地址", toast());
		assertFalse(loc.isFinishing());
		pickRegion(loc, "武汉市", "江岸区");
		click(loc, R.id.nar_right);
		returnResult(apply, loc);
		// The three picked levels are joined with single spaces into the address field.
		assertEquals("湖北省 武汉市 江岸区", text(apply, R.id.address));
		click(apply, R.id.confirm);
		// The application is stored, but the user is not yet a merchant.
		awaitDialog("申请已提交，请等待审核");

		click(main, R.id.tab_mine);
		await(() -> tab() != null && tab().getView() != null && tab().getView().findViewById(R.id.shop) != null);
		tab().getView().findViewById(R.id.shop).performClick();
		ApplyCompanyActivity reviewing = follow(main, ApplyCompanyActivity.class);
		// Opening the shop entry again shows the pending application instead of a shop.
		await(() -> text(reviewing, R.id.statusDetail).startsWith("审核中"));
		assertEquals("王五果园", text(reviewing, R.id.cname));
		// While the application is under review, the session's merchantId stays empty.
		assertEquals("", SessionStore.getInstance().getString("merchantId"));

		// Approval happens on the server only. Opening the entry again makes the app fetch the new
		// status.
		StubServer.approveMerchant(phone);
		tab().getView().findViewById(R.id.shop).performClick();
		ApplyCompanyActivity approved = follow(main, ApplyCompanyActivity.class);
		await(() -> text(approved, R.id.statusDetail).startsWith("审核成功"));
		// After approval the name can no longer be edited, and the session now holds a merchant
		// id.
		assertFalse(approved.findViewById(R.id.cname).isEnabled());
		assertFalse(SessionStore.getInstance().getString("merchantId").isEmpty());
	}

	@Test
	public void shopKeywordFormAndRegionListReturnTheirResults() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchShopResultActivity.class)
				.putExtra("search", "玉米").putExtra("distance", "5");
		SearchShopResultActivity form = start(SearchShopResultActivity.class, in);
		assertEquals("玉米", text(form, R.id.search_content));
		type(form, R.id.search_content, "化肥");
		click(form, R.id.btnSearch);
		// The form finishes with result code 1. It returns the edited keyword and passes the
		// distance through unchanged.
		assertTrue(form.isFinishing());
		assertEquals(1, shadowOf(form).getResultCode());
		assertEquals("化肥", shadowOf(form).getResultIntent().getStringExtra("search"));
		assertEquals("5", shadowOf(form).getResultIntent().getStringExtra("distance"));

		LocationShopActivity regions = start(LocationShopActivity.class, null);
		// Tapping the list position 1 returns result code 0 with that region's code and name.
		list(regions.findViewById(android.R.id.content)).performItemClick(null, 1, 0);
		assertTrue(regions.isFinishing());
		assertEquals(0, shadowOf(regions).getResultCode());
		assertEquals("420101", shadowOf(regions).getResultIntent().getStringExtra("code"));
		assertEquals("武汉", shadowOf(regions).getResultIntent().getStringExtra("name"));
	}

	// ---- rules and error paths ----

	@Test
	public void goodsPageSendsVisitorsToLoginForCartBuyAndFavorite() {
		goods("玉米种子", "31", "3101", "420101", shop());
		DetailShopActivity page = openGoods();
		await(() -> text(page, R.id.detail_title).equals("玉米种子"));
		// Each of the four actions, tapped by a visitor, must start LoginActivity. next() consumes
		// one started intent per tap, so each iteration checks only its own tap.
		for (int id : new int[] { R.id.cart, R.id.buy, R.id.nar_right2, R.id.nar_right3 }) {
			click(page, id);
			assertEquals(LoginActivity.class.getName(), next(page));
		}
	}

	@Test
	public void applicationRefusesMissingNameRegionAndBadPhone() {
		login("13800000001");
		ApplyCompanyActivity apply = start(ApplyCompanyActivity.class, null);
		// The checks run in order, name first. Each later call fixes the previous fault to reach
		// the next check.
		fill(apply, "", "王五", "13800000001", "草莓采摘");
		click(apply, R.id.confirm);
		assertEquals("请正确填写商家名称", toast());
		fill(apply, "王五果园", "王五", "13800000001", "草莓采摘");
		click(apply, R.id.confirm);
		assertEquals("请选择商家地址", toast());
		click(apply, R.id.addrSelect);
		// The region is supplied by handing a picker result straight to the form, without running
		// LocationActivity.
		shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivity(), 0, new Intent().putExtra("code", "420101")
				.putExtra("location", new String[] { "湖北省", "武汉市", "江岸区" }));
		// A seven-digit phone fails the phone check even though the name and region are now valid.
		fill(apply, "王五果园", "王五", "1380000", "草莓采摘");
		click(apply, R.id.confirm);
		assertEquals("请正确填写手机号", toast());
	}

	@Test
	public void shopTabOffersNoApplicationToAMerchant() {
		owner();
		// owner() logs in as a merchant, so the shop tab hides the apply button.
		assertEquals(View.GONE, shopTab().getView().findViewById(R.id.nar_right).getVisibility());
	}

	@Test
	public void goodsRowWithoutPictureHidesThePictureOfTheRowItReuses() throws Exception {
		String mer = shop();
		// files.json lists rice.png, and the rice goods below names that file as its picture.
		StubServer.loadSample(photo("files.json", "{\"files\": [\"rice.png\"]}".getBytes("UTF-8")).getPath()); // the stand-in serves the picture rice.png
		goods("玉米种子", "31", "3101", "420101", mer);
		StubServer.publish("goods", "name", "有机大米", "price", "30.00", "saleAmount", "12", "ext3", "rice.png",
				"type", "0", "merchantId", mer, "cate", "32", "cateDetail", "3201", "scope", "420101", "releaseTime", "20240302090000");
		// The shop tab lists both goods, because both are scoped 420101 and no filter is set.
		ListView l = list(shopTab().getView());
		await(() -> rows(l) == 2);
		// first is the position of the first goods row after the headers.
		int first = l.getHeaderViewsCount();
		// Reads the row data to learn which of the two positions holds the pictured rice.
		int pictured = "有机大米".equals(((HashMap<?, ?>) l.getItemAtPosition(first)).get("name")) ? first : first + 1;
		// getChildAt counts visible children, so the adapter position is shifted by the first
		// visible position.
		View row = l.getChildAt(pictured - l.getFirstVisiblePosition());
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		// Waits until the image loader has set the rounded picture on the rice row.
		await(() -> icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// 2 * first + 1 - pictured maps first to first + 1 and back. For example, with first = 1
		// and pictured = 2 the result is 1, the corn's position.
		l.getAdapter().getView(2 * first + 1 - pictured, row, l); // the list reuses the row for the other goods
		assertEquals("玉米种子", text(row, R.id.title));
		assertEquals(View.GONE, icon.getVisibility());
	}

	// ---- data and helpers ----

	/** An approved shop of SELLER; returns its id. */
	private static String shop() {
		// Status 2 is what these tests use for an approved shop. Scope 420101 places its goods in
		// the district that area() builds.
		return StubServer.publish("merchant", "userId", SELLER, "name", "李四农资店", "address", "江岸区1号", "scope", "420101",
				"responser", "李四", "phone", "02712345678", "content", "种子化肥", "icon", "", "status", "2");
	}

	/** SELLER with an approved shop, logged in; returns the shop id. */
	private static String owner() {
		String mer = shop();
		// The user record carries merId, so logging in puts this merchant id into the session.
		StubServer.publish("user", "userId", SELLER, "pwd", "x", "displayName", "李四", "merId", mer);
		enter(SELLER);
		// The login completes asynchronously. The test waits until the session holds this shop's
		// id before anything checks merchant-only UI.
		await(() -> mer.equals(SessionStore.getInstance().getString("merchantId")));
		return mer;
	}

	/**
	 * Every goods costs 30.00 with discount 5.00, so its page shows 25.00. Its description holds
	 * two images and it has no list picture (ext3 empty).
	 */
	private static String goods(String name, String cate, String sub, String scope, String mer) {
		return StubServer.publish("goods", "name", name, "price", "30.00", "discount", "5.00", "saleAmount", "12", "ext3", "",
				"ext2", "<p><img src=\"http://127.0.0.1:8080/images/a.png\"/><img src=\"http://127.0.0.1:8080/images/b.png\"/></p>",
				"content", "<p>高产</p>", "type", "0", "merchantId", mer, "cate", cate, "cateDetail", sub, "scope", scope,
				"releaseTime", "20240301090000");
	}

	/**
	 * Incremented by every comment() call across all tests of the run.
	 */
	private static int writers;

	/** A comment on a goods by a new user 王五. */
	private static void comment(String goods, String text) {
		// The last digit is (++writers % 10), so the first call gives suffix 1, the tenth gives 0,
		// and ids repeat after ten comments.
		String user = "1370000000" + (++writers % 10);
		StubServer.publish("user", "userId", user, "pwd", "x", "displayName", "王五");
		// The comment is tied to the goods through articleId. The mark is 5.
		StubServer.publish("comment", "userId", user, "articleId", goods, "type", "101", "content", text, "isAnony", "0", "mark", "5");
	}

	private static void area() {
		// One province with its city and district, plus a second province with no children.
		for (String[] a : new String[][] { { "42", "湖北省" }, { "4201", "武汉市" }, { "420101", "江岸区" }, { "11", "北京市" } })
			StubServer.publish("area", "code", a[0], "name", a[1]);
	}

	private FragmentShop shopTab() {
		// Starts a fresh MainActivity on every call and replaces main with it.
		main = start(MainActivity.class, null);
		click(main, R.id.tab_group);
		// The tab's fragment is swapped in asynchronously and creates its view later, so both
		// conditions are awaited.
		await(() -> tab() instanceof FragmentShop && tab().getView() != null);
		return (FragmentShop) tab();
	}

	private Fragment tab() {
		// The fragment that the bottom tabs swap into the content container.
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The goods page of the newest goods, opened from its row in the shop tab. */
	private DetailShopActivity openGoods() {
		ListView l = list(shopTab().getView());
		await(() -> rows(l) > 0);
		// Tapping at the header count selects the first goods row, skipping the banner.
		l.performItemClick(null, l.getHeaderViewsCount(), 0);
		return follow(main, DetailShopActivity.class);
	}

	/** The stand-in scanner reads the code; its result goes back to the merchant page. */
	private static ZBarScannerActivity scan(DetailCompanyActivity company, String code) {
		// The scan button on the merchant page opens the scanner.
		click(company, R.id.nar_right);
		ZBarScannerActivity scanner = follow(company, ZBarScannerActivity.class);
		type(scanner, android.R.id.edit, code);
		click(scanner, android.R.id.button1);
		// Robolectric does not return results automatically, so the scanner's result is delivered
		// to the merchant page by hand.
		shadowOf(company).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		return scanner;
	}

	private static void fill(ApplyCompanyActivity apply, String name, String contact, String phone, String desc) {
		type(apply, R.id.cname, name);
		type(apply, R.id.uname, contact);
		type(apply, R.id.phone, phone);
		type(apply, R.id.desc, desc);
	}

	private static ListView list(View root) {
		// Screens wrap their ListView in a PullToRefreshListView. Tests need the inner list.
		return ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView();
	}

	/** Adverts in the list's banner (its first header). */
	private static int banner(ListView l) {
		// Position 0 of the adapter is the banner header, whose pager holds one page per advert.
		View header = l.getAdapter().getView(0, null, l);
		return ((ViewPager) header.findViewById(R.id.vp_selection_top_container)).getAdapter().getCount();
	}

	private static View withText(View root, String text) {
		// Depth-first search that returns the first TextView whose text matches exactly, or null
		// when none does.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static String next(Activity a) {
		// Consumes the next started intent. If nothing was started, getComponent is called on null
		// and the test fails there.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}
}
