/*
 * Robolectric tests for the farm tab's service grid and the price, knowledge, job, legal-aid and
 * Q&A screens it opens. Each test seeds records on StubServer and opens a screen through farmTab
 * and openTile. It then drives the screen with taps, typing and searches, and checks what is
 * visible through shows, which reads the concatenated texts of the screen and of every list row.
 * Posting tests also refresh the list by hand, and one reads the stored record back through
 * SnplatApi. tapRow, rowOf and shows all find the rows through list, which picks the first
 * pull-to-refresh list that has an adapter.
 */
package com.dravirel.products.sannong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.products.sannong.activity.*;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;
import com.dravirel.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Issue 10 [farm-1]: the farm service grid, prices, knowledge, jobs, legal aid and expert Q&A. */
public class Farm1JobsTest extends AppTest {

	// ---- the jobs ----

	@Test
	public void serviceGridOpensTheListsAndTheHotline() {
		MainActivity main = farmTab();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// The array order must match the grid's tile order, because tile i is expected to start
		// lists[i].
		Class<?>[] lists = { ListPriceActivity.class, ListKnowledgeActivity.class, ListRecruitActivity.class,
				ListLawActivity.class, ListQaActivity.class, ListCarActivity.class, ListMariActivity.class,
				ListFarmlandActivity.class, ListProjActivity.class, ListInvestActivity.class };
		// Comparing the counts keeps a tile from going unchecked if the grid gains or loses one.
		assertEquals(lists.length, grid.getAdapter().getCount());
		for (int i = 0; i < lists.length; i++) {
			// The row id passed is the position itself, as openTile also does.
			grid.performItemClick(grid.getChildAt(i), i, i);
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// screen its own click started.
			assertEquals(lists[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(shows(main, "价格动态"));
		click(main, R.id.nar_right);
		WebActivity web = follow(main, WebActivity.class);
		assertEquals("file:///android_asset/knowledge.html", web.getIntent().getStringExtra("url"));
	}

	/**
	 * Only the default kind shows at first, switching the segment swaps kinds, and the search
	 * narrows the current kind by a substring of the name.
	 */
	@Test
	public void pricesByKindAndName() {
		StubServer.publish("price", "type", "vagetable", "cname", "白菜", "unit", "斤", "spec", "一级", "avgPrice", "1.20",
				"minPrice", "1.00", "maxPrice", "1.50");
		StubServer.publish("price", "type", "fruit", "cname", "苹果", "unit", "斤", "spec", "红富士", "avgPrice", "3.50",
				"minPrice", "3.00", "maxPrice", "4.00");
		StubServer.publish("price", "type", "fruit", "cname", "香蕉", "unit", "斤", "spec", "海南", "avgPrice", "2.50",
				"minPrice", "2.00", "maxPrice", "3.00");
		StubServer.publish("advert", "objId", "6", "picture", "ad.png", "title", "行情快报", "url", "http://example.com/p");
		ListPriceActivity prices = openTile(0, ListPriceActivity.class);
		// The pipes require the name, unit, spec, average, min and max texts to appear in that
		// order in one row, because texts joins each TextView with '|'.
		await(() -> shows(prices, "白菜|斤|一级|1.20|1.00|1.50"));
		assertFalse(shows(prices, "苹果"));
		assertTrue(text(prices, R.id.nar_right).startsWith("今日"));

		click(prices, R.id.seg_fruite);
		await(() -> shows(prices, "苹果") && shows(prices, "香蕉") && !shows(prices, "白菜"));
		((SearchView) prices.findViewById(R.id.search)).setQuery("香", true);
		await(() -> !shows(prices, "苹果"));
		assertTrue(shows(prices, "香蕉"));

		// The banner is waited for separately because it fills in after the list does.
		await(() -> prices.findViewById(R.id.iv_view_pager_cell) != null);
		prices.findViewById(R.id.iv_view_pager_cell).performClick();
		// The tap on the banner cell hands the advert's url and title to the next screen as intent
		// extras.
		Intent banner = shadowOf(prices).getNextStartedActivity();
		assertEquals("http://example.com/p", banner.getStringExtra("url"));
		assertEquals("行情快报", banner.getStringExtra("title"));
	}

	/**
	 * The returned corn id links the comment and the advert to that one article, so only its
	 * detail page shows them.
	 */
	@Test
	public void knowledgeByKindAndKeywordOpensItsDetail() {
		String user = login("13800000001");
		StubServer.publish("expert", "type", "plant", "title", "小麦施肥", "source", "农技站", "detail", "<p>分期施肥</p>");
		String corn = StubServer.publish("expert", "type", "plant", "title", "玉米除草", "source", "农技站",
				"detail", "<p>苗后除草</p>", "releaseTime", "20240301080000");
		StubServer.publish("expert", "type", "fish", "title", "鱼塘增氧", "source", "水产站", "detail", "增氧");
		StubServer.publish("comment", "userId", user, "articleId", corn, "type", "3", "content", "很实用", "isAnony", "0");
		StubServer.publish("advert", "objId", corn, "picture", "ad.png", "title", "除草剂", "url", "http://example.com/c");
		ListKnowledgeActivity list = openTile(1, ListKnowledgeActivity.class);
		await(() -> shows(list, "小麦施肥") && shows(list, "玉米除草|农技站"));
		assertFalse(shows(list, "鱼塘增氧"));
		click(list, R.id.btn_fishery);
		await(() -> shows(list, "鱼塘增氧") && !shows(list, "小麦施肥"));
		click(list, R.id.btn_agriculture);
		await(() -> shows(list, "小麦施肥") && !shows(list, "鱼塘增氧"));
		((SearchView) list.findViewById(R.id.search)).setQuery("玉米", true);
		await(() -> shows(list, "玉米除草") && !shows(list, "小麦施肥") && !shows(list, "鱼塘增氧"));

		tapRow(list, "玉米除草");
		DetailKnowledgeActivity detail = follow(list, DetailKnowledgeActivity.class);
		await(() -> shows(detail, "玉米除草") && shows(detail, "很实用")
				&& detail.findViewById(R.id.detailAdvertImage).getVisibility() == View.VISIBLE);
		// The body goes into the WebView through loadDataWithBaseURL, so it is read from the
		// shadow rather than from the view's texts.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.detail_content)).getLastLoadDataWithBaseURL().data.contains("苗后除草"));
		click(detail, R.id.bottom_bar_favorite);
		// The tag on the favourite icon becomes Boolean.TRUE once the server accepts the
		// favourite, which is the signal the test waits on.
		await(() -> Boolean.TRUE.equals(detail.findViewById(R.id.icon_favorite).getTag()));
		assertEquals("收藏成功", toast());
	}

	@Test
	public void jobOpensItsDetailWithTheContactBar() {
		StubServer.publish("job", "title", "招厨师", "job", "厨师", "count", "3", "salary", "5000元", "detail", "包吃住",
				"infoContactUser", "李经理", "infoContactTel", "13900000009", "infoCompanyName", "绿野农庄",
				"infoCompanyAddress", "武汉", "releaseTime", "20240301080000");
		ListRecruitActivity list = openTile(2, ListRecruitActivity.class);
		await(() -> shows(list, "招厨师|5000元|厨师"));
		tapRow(list, "招厨师");
		DetailRecruitActivity detail = follow(list, DetailRecruitActivity.class);
		// The job name and head count are expected in one label, joined by two spaces.
		await(() -> shows(detail, "厨师  3人") && shows(detail, "5000元") && shows(detail, "包吃住"));
		assertTrue(shows(detail, "李经理") && shows(detail, "绿野农庄") && shows(detail, "武汉"));
		click(detail, R.id.detail_contact_phone);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// The contact bar's phone button dials the record's infoContactTel through a tel: URI.
		assertEquals("tel:13900000009", dial.getDataString());
	}

	@Test
	public void postedJobShowsInTheList() {
		login("13800000001");
		ListRecruitActivity list = openTile(2, ListRecruitActivity.class);
		click(list, R.id.nar_right);
		ReleaseRecruitActivity form = follow(list, ReleaseRecruitActivity.class);
		type(form, R.id.recruit_work, "采茶工");
		type(form, R.id.recruit_count, "10");
		type(form, R.id.recruit_pay, "150元/天");
		type(form, R.id.recruit_content, "春茶采摘，管吃住");
		type(form, R.id.release_contact_name, "王老板");
		type(form, R.id.release_contact_phone, "13900000001");
		click(form, R.id.btnConfirm);
		confirm("发布成功");
		assertTrue(form.isFinishing());
		// The refresh is called directly with a null view, because the list does not reload by
		// itself after the form closes.
		list.onPullDownToRefresh(null);
		// The row is expected to show the content, then the pay, then the job name.
		await(() -> shows(list, "春茶采摘，管吃住|150元/天|采茶工"));
	}

	@Test
	public void legalAidOpensItsDetailAndDialsTheHotline() {
		StubServer.publish("legal", "title", "工资被拖欠", "detail", "<b>拖欠三个月</b>", "infoContactUser", "赵六",
				"infoContactTel", "13900000002", "infoContactQQ", "12345");
		ListLawActivity list = openTile(3, ListLawActivity.class);
		await(() -> shows(list, "工资被拖欠"));
		// The hotline is a header row with its own click listener, which tapRow taps instead of
		// the list item.
		tapRow(list, "免费服务热线12348");
		assertEquals("tel:12348", shadowOf(list).getNextStartedActivity().getDataString());
		tapRow(list, "工资被拖欠");
		DetailLawActivity detail = follow(list, DetailLawActivity.class);
		await(() -> shows(detail, "拖欠三个月") && shows(detail, "赵六"));
	}

	@Test
	public void legalAidRequestShowsInTheList() {
		login("13800000001");
		ListLawActivity list = openTile(3, ListLawActivity.class);
		click(list, R.id.nar_right);
		ReleaseLawActivity form = follow(list, ReleaseLawActivity.class);
		type(form, R.id.release_title, "土地被占");
		type(form, R.id.release_content, "邻村占了我家的地");
		type(form, R.id.release_contact_name, "孙七");
		type(form, R.id.release_contact_phone, "13900000003");
		click(form, R.id.btnConfirm);
		confirm("发布成功");
		list.onPullDownToRefresh(null);
		await(() -> shows(list, "土地被占"));
	}

	@Test
	public void questionOpensItsDetail() {
		StubServer.publish("qa", "title", "小麦黄叶怎么办", "detail", "叶尖发黄", "infoContactUser", "周八",
				"infoContactTel", "13900000004", "releaseTime", "20240301080000");
		ListQaActivity list = openTile(4, ListQaActivity.class);
		await(() -> shows(list, "小麦黄叶怎么办"));
		tapRow(list, "小麦黄叶怎么办");
		DetailQaActivity detail = follow(list, DetailQaActivity.class);
		await(() -> shows(detail, "叶尖发黄") && shows(detail, "周八"));
	}

	/**
	 * Each photo's upload has to finish before the next pick. A progress view that is gone and a
	 * cover that is gone mark a finished, successful upload.
	 */
	@Test
	public void questionWithFourPhotosIsStoredWithTheirPaths() throws Exception {
		login("13800000001");
		ListQaActivity list = openTile(4, ListQaActivity.class);
		click(list, R.id.nar_right);
		ReleaseQaActivity form = follow(list, ReleaseQaActivity.class);
		type(form, R.id.release_title, "桃树流胶");
		type(form, R.id.release_content, "树干流胶怎么治");
		type(form, R.id.release_contact_name, "吴九");
		type(form, R.id.release_contact_phone, "13900000005");
		ViewGroup grid = (ViewGroup) form.findViewById(R.id.release_photos_container);
		for (int i = 0; i < 4; i++) {
			pickPhoto(form, R.id.release_photo_add, photo(i + ".png", PNG));
			// Confirming right after the first pick, before the upload reply is in, must be
			// refused with the waiting toast.
			if (i == 0) { // the upload's reply is not in yet
				click(form, R.id.btnConfirm);
				assertEquals("有图片正在上传中,请等待.", toast());
			}
			View photo = grid.getChildAt(i);
			await(() -> photo.findViewById(R.id.process).getVisibility() == View.GONE);
			assertEquals(View.GONE, photo.findViewById(R.id.cover).getVisibility());
		}
		// A fifth pick is refused once four photos are held.
		click(form, R.id.release_photo_add);
		assertEquals("最多只能上传四张图片", toast());
		click(form, R.id.btnConfirm);
		confirm("发布成功");
		list.onPullDownToRefresh(null);
		await(() -> shows(list, "桃树流胶"));
		JSONObject qa = rows(send(SnplatApi.getInstance().getQa(0, 20, null))).getJSONObject(0);
		// The stored paths are server paths ending in .jpg whatever the picked file's name, one
		// per ext field from ext1 to ext4.
		for (int i = 1; i <= 4; i++) assertTrue(qa.getString("ext" + i).matches("upload/\\d+\\.jpg"));
		assertFalse(qa.has("ext5"));
	}

	// ---- rules these jobs rest on ----

	@Test
	public void postingNeedsLogin() {
		// Each pair holds a tile index and the list class that tile opens.
		for (Object[] t : new Object[][] { { 2, ListRecruitActivity.class }, { 3, ListLawActivity.class },
				{ 4, ListQaActivity.class } }) {
			// The cast is unchecked because the pair array holds plain Objects.
			@SuppressWarnings("unchecked")
			Activity list = openTile((Integer) t[0], (Class<Activity>) t[1]);
			click(list, R.id.nar_right);
			follow(list, LoginActivity.class);
		}
	}

	@Test
	public void emptyFieldsAreRefusedWithTheScreensMessage() {
		login("13800000001");
		ReleaseRecruitActivity job = start(ReleaseRecruitActivity.class, null);
		click(job, R.id.btnConfirm);
		assertEquals(Constants.MESSAGE_10, toast()); // the title is cut from the empty content
		type(job, R.id.recruit_content, "招工");
		click(job, R.id.btnConfirm);
		assertEquals(Constants.MESSAGE_12, toast());

		ReleaseLawActivity law = start(ReleaseLawActivity.class, null);
		type(law, R.id.release_title, "求助");
		click(law, R.id.btnConfirm);
		assertEquals(Constants.MESSAGE_11, toast());

		ReleaseQaActivity qa = start(ReleaseQaActivity.class, null);
		type(qa, R.id.release_title, "提问");
		type(qa, R.id.release_content, "内容");
		type(qa, R.id.release_contact_name, "某人");
		click(qa, R.id.btnConfirm);
		assertEquals(Constants.MESSAGE_13, toast());
		// Refusing a form must not leave a progress or confirmation dialog open.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedUploadIsRetriedFromItsCover() throws Exception {
		ReleaseQaActivity form = start(ReleaseQaActivity.class, null);
		File empty = photo("empty.png", new byte[0]); // the stand-in refuses an empty file
		pickPhoto(form, R.id.release_photo_add, empty);
		View photo = ((ViewGroup) form.findViewById(R.id.release_photos_container)).getChildAt(0);
		View cover = photo.findViewById(R.id.cover);
		// A failed upload is shown by a visible cover with the progress view gone.
		await(() -> cover.getVisibility() == View.VISIBLE && photo.findViewById(R.id.process).getVisibility() == View.GONE);
		click(form, R.id.release_photo_add);
		// A failed photo still blocks adding more, with the same waiting toast as an upload in
		// progress.
		assertEquals("有图片正在上传中,请等待.", toast());
		// The same file name is rewritten with valid image bytes, so the retry from the cover
		// uploads a file that is accepted.
		photo("empty.png", PNG);
		cover.performClick();
		await(() -> cover.getVisibility() == View.GONE && photo.findViewById(R.id.process).getVisibility() == View.GONE);
		// One photo held out of four leaves three more allowed.
		assertTrue(shows(form, "还可以上传3张照片"));
	}

	@Test
	public void expiredSessionIsReportedOnPosting() {
		login("13800000001");
		ListLawActivity list = openTile(3, ListLawActivity.class);
		click(list, R.id.nar_right);
		ReleaseLawActivity form = follow(list, ReleaseLawActivity.class);
		type(form, R.id.release_title, "土地被占");
		type(form, R.id.release_content, "邻村占了我家的地");
		type(form, R.id.release_contact_name, "孙七");
		type(form, R.id.release_contact_phone, "13900000003");
		StubServer.reset(); // the server forgets the session
		click(form, R.id.btnConfirm);
		// The server's error code and message are shown together in one dialog, joined by a comma.
		confirm("-1,未登录");
	}

	// ---- helpers ----

	private static MainActivity farmTab() {
		// Every test that uses the grid goes through this method: it starts the main screen,
		// switches to the farm tab and waits until the grid exists.
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_farmer);
		await(() -> main.findViewById(R.id.gridview) != null);
		return main;
	}

	/** The farm tab's tile `tile`, tapped; the screen it started. */
	private static <T extends Activity> T openTile(int tile, Class<T> type) {
		MainActivity main = farmTab();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(tile), tile, tile);
		return follow(main, type);
	}

	/** Taps the list row (or list header) that shows the text. */
	private static void tapRow(Activity a, String text) {
		// The row view is built fresh from the adapter, so it is not the view on screen.
		ListView list = list(a.getWindow().getDecorView());
		int position = rowOf(a, text);
		assertTrue("no row shows " + text, position >= 0);
		View row = list.getAdapter().getView(position, null, list);
		// Headers such as the legal hotline handle their own clicks, and calling performItemClick
		// on them would not reach that listener.
		if (row.hasOnClickListeners()) row.performClick(); // a header with its own listener takes the tap
		else list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The screen's list: the one with rows (the knowledge tab bar brings an empty list of its own). */
	private static ListView list(View v) {
		// A PullToRefreshListView whose inner list has no adapter is passed over, and the search
		// continues into its children.
		if (v instanceof PullToRefreshListView && ((PullToRefreshListView) v).getRefreshableView().getAdapter() != null) {
			return ((PullToRefreshListView) v).getRefreshableView();
		}
		// The search is depth-first in child order, and the ViewGroup check ends it at leaf views.
		// It returns null when no list qualifies.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView list = list(((ViewGroup) v).getChildAt(i));
			if (list != null) return list;
		}
		return null;
	}

	/** The list position (headers counted) whose row shows the text, or -1; rows scrolled off count too. */
	private static int rowOf(Activity a, String text) {
		ListView list = list(a.getWindow().getDecorView());
		// Each row is built with a null convertView, so rows that are off screen are searched too.
		// A missing list yields -1.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
		}
		return -1;
	}

	/** Whether the screen (or a row of its list) shows the text; "a|b" means texts a and b one after the other. */
	private static boolean shows(Activity a, String text) {
		// A text is found either among the views on screen or inside a row built by rowOf.
		return texts(a.getWindow().getDecorView()).contains(text) || rowOf(a, text) >= 0;
	}

	private static String texts(View v) {
		// A view that is INVISIBLE or GONE adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE) return "";
		StringBuilder sb = new StringBuilder();
		// Each text ends with '|'. Views showing "a" and then "b" give "a|b|", so searching for
		// "a|b" matches only when they are adjacent in that order.
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
