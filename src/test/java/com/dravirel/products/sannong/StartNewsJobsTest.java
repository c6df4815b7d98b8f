/*
 * Tests the main screen and everything reached from the news tab: the update dialog, tab
 * switching, double-back exit, the five news pages, detail and comment screens, weather and
 * bundled web pages. Data is seeded into StubServer first, then screens are started and awaited,
 * because loading is asynchronous. The helpers page and pageOf find a news page among the news
 * tab's child fragments after tapping its label. row, label and tapRow shift by the list's header
 * count, so row 0 always means the first data row below any banner or form header.
 */
package com.dravirel.products.sannong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.products.sannong.activity.CommentActivity;
import com.dravirel.products.sannong.activity.DetailHumorActivity;
import com.dravirel.products.sannong.activity.DetailNewsActivity;
import com.dravirel.products.sannong.activity.DetailNoticeActivity;
import com.dravirel.products.sannong.activity.DetailStoryActivity;
import com.dravirel.products.sannong.activity.LoginActivity;
import com.dravirel.products.sannong.activity.MainActivity;
import com.dravirel.products.sannong.activity.MyFavoriteActivity;
import com.dravirel.products.sannong.activity.WebActivity;
import com.dravirel.products.sannong.fragment.FragmentFarmer;
import com.dravirel.products.sannong.fragment.FragmentHot;
import com.dravirel.products.sannong.fragment.FragmentHumor;
import com.dravirel.products.sannong.fragment.FragmentNews;
import com.dravirel.products.sannong.fragment.FragmentNewsAll;
import com.dravirel.products.sannong.fragment.FragmentNotice;
import com.dravirel.products.sannong.fragment.FragmentStory;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5 [start+news]: the main screen, the news tab with its five pages, the details, comments, weather, web. */
public class StartNewsJobsTest extends AppTest {

	// ---- the main screen ----

	@Test
	public void updateCheckShowsTheDialogOnlyWhenTheServerHasAnUpdate() {
		// Update type 0 is the case without an update.
		StubServer.setUpdate("0", "", "");
		start(MainActivity.class, null);
		// The update check stores the server's update type in the session. Waiting for that value
		// proves the check finished before asserting that no dialog appeared.
		await(() -> "0".equals(SessionStore.getInstance().getString("appUpdTp")));
		assertNull(ShadowDialog.getLatestDialog());

		// Type 1 offers an optional update: the dialog shows the notes and has a cancel button
		// that closes it.
		StubServer.setUpdate("1", "http://127.0.0.1:8080/snplat/sannong.apk", "3.2 版：新增行情");
		start(MainActivity.class, null);
		await(() -> "3.2 版：新增行情".equals(dialogText()));
		Dialog optional = ShadowDialog.getLatestDialog();
		optional.findViewById(R.id.cancel).performClick();
		assertFalse(optional.isShowing());

		// Type 2 forces the update: the dialog has no cancel button and ignores back.
		StubServer.setUpdate("2", "http://127.0.0.1:8080/snplat/sannong.apk", "必须更新");
		start(MainActivity.class, null);
		await(() -> "必须更新".equals(dialogText()));
		Dialog forced = ShadowDialog.getLatestDialog();
		assertNull(forced.findViewById(R.id.cancel));
		forced.onBackPressed();
		assertTrue(forced.isShowing());
	}

	@Test
	public void tabsSwapTheirFragmentsAndMineAsksForLogin() {
		MainActivity main = start(MainActivity.class, null);
		// The news tab is the tab shown at start.
		assertTrue(tab(main) instanceof FragmentNewsAll);
		click(main, R.id.tab_farmer);
		await(() -> tab(main) instanceof FragmentFarmer);
		// The mine tab needs a login, so a visitor is sent to LoginActivity.
		click(main, R.id.tab_mine);
		follow(main, LoginActivity.class);
	}

	@Test
	public void backTwiceQuicklyLeaves() {
		MainActivity main = start(MainActivity.class, null);
		// The first back press only warns with a toast.
		main.onBackPressed();
		assertEquals("再按一次退出程序...", toast());
		SecurityManager old = System.getSecurityManager();
		// The second press calls System.exit. This manager turns exit into an exception so that
		// the test JVM keeps running. checkPermission does nothing, so setting and restoring the
		// manager are allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
			// Reached only if the second press returned without calling exit.
			throw new AssertionError("did not leave");
		} catch (SecurityException e) {
			// The exit status must be 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is restored even when the assertion fails, so later tests can
			// exit normally.
			System.setSecurityManager(old);
		}
	}

	// ---- the news tab ----

	@Test
	public void newsTabSwitchesPagesAlsoAfterComingBack() {
		StubServer.publish("notice", "title", "修渠通知", "source", "村委会", "detail", "<p>修渠</p>");
		MainActivity main = start(MainActivity.class, null);
		// Index 2 of the news tab's labels is the notice page.
		FragmentNotice notice = page(main, 2, FragmentNotice.class);
		await(() -> rows(list(notice)) == 1);
		click(main, R.id.tab_farmer);
		await(() -> tab(main) instanceof FragmentFarmer);
		// Returning to the news tab recreates its fragment, so the notice page is looked up again
		// instead of reusing the old reference.
		click(main, R.id.tab_news);
		await(() -> tab(main) instanceof FragmentNewsAll);
		FragmentNotice again = page(main, 2, FragmentNotice.class);
		await(() -> rows(list(again)) == 1);
		assertEquals("修渠通知", label(list(again), 0, R.id.listitem_title_label));
	}

	@Test
	public void newsListWithBannerPagesAndOpensDetail() {
		StubServer.publish("advert", "objId", "1", "picture", "ad.png", "title", "春耕专题", "url", "http://127.0.0.1:8080/chungeng");
		String first = null;
		// 21 type-0 news items are released on days 01 to 21. first ends as the id of the last
		// one, the newest.
		for (int i = 1; i <= 21; i++) {
			first = StubServer.publish("news", "type", "0", "newsTitle", "新闻" + i, "newsSource", "日报", "releaseTime",
					String.format("202403%02d080000", i));
		}
		// A type-1 item belongs to the hot page, so it is not counted in page 0's list.
		StubServer.publish("news", "type", "1", "newsTitle", "热点", "releaseTime", "20240330080000");
		MainActivity main = start(MainActivity.class, null);
		FragmentNews news = page(main, 0, FragmentNews.class);
		ListView list = list(news);
		// One page holds 20 rows with the newest at the top, hence the 21st news item first.
		await(() -> rows(list) == 20);
		assertEquals("新闻21", label(list, 0, R.id.listitem_main_label));
		assertEquals("日报", label(list, 0, R.id.listitem_source_label));

		// Adapter position 0 is the banner header built from the advert.
		View banner = list.getAdapter().getView(0, null, list);
		// The pager cell appears once the advert has loaded.
		await(() -> banner.findViewById(R.id.iv_view_pager_cell) != null);
		banner.findViewById(R.id.iv_view_pager_cell).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Tapping the banner opens WebActivity with the advert's title and link.
		assertEquals("春耕专题", web.getStringExtra("title"));
		assertEquals("http://127.0.0.1:8080/chungeng", web.getStringExtra("url"));

		// Loading more appends the one remaining item, while refreshing starts again from the
		// first page of 20.
		pull(news).doPullLoad();
		await(() -> rows(list) == 21);
		pull(news).doPullRefreshing();
		await(() -> rows(list) == 20);

		tapRow(list, 0);
		// Row 0 is the newest news item, whose id is first.
		assertEquals(first, follow(main, DetailNewsActivity.class).getIntent().getStringExtra("nid"));
	}

	@Test
	public void newsListPullsAgainAfterANetworkError() {
		StubServer.publish("news", "type", "0", "newsTitle", "春耕");
		MainActivity main = start(MainActivity.class, null);
		FragmentNews news = page(main, 0, FragmentNews.class);
		await(() -> rows(list(news)) == 1);
		ProxySelector direct = ProxySelector.getDefault();
		// Every connection is sent through a proxy on port 1 of the local host, where nothing
		// listens, so the refresh fails.
		ProxySelector.setDefault(new ProxySelector() { // the network fails: every connection goes to a closed port
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			pull(news).doPullRefreshing();
			await(() -> "网络错误".equals(toast()));
		} finally {
			// The real selector is restored in finally. Otherwise later requests, including the
			// next refresh, would fail too.
			ProxySelector.setDefault(direct);
		}
		StubServer.publish("news", "type", "0", "newsTitle", "夏收");
		pull(news).doPullRefreshing();
		// A refresh after the error loads normally and includes the item published since.
		await(() -> rows(list(news)) == 2);
	}

	@Test
	public void hotListOpensTheNewsDetail() {
		StubServer.publish("news", "type", "0", "newsTitle", "普通新闻");
		StubServer.publish("news", "type", "1", "newsTitle", "小麦价格上涨", "newsSource", "经济网", "newsDetail", "<p>上涨</p>");
		MainActivity main = start(MainActivity.class, null);
		// Index 1 is the hot page, which lists only the type-1 item.
		FragmentHot hot = page(main, 1, FragmentHot.class);
		await(() -> rows(list(hot)) == 1);
		tapRow(list(hot), 0);
		DetailNewsActivity detail = follow(main, DetailNewsActivity.class);
		await(() -> text(detail, R.id.detail_title).equals("小麦价格上涨"));
	}

	@Test
	public void noticeListOpensTheNoticeDetail() {
		StubServer.publish("notice", "title", "换届选举通知", "source", "新光村村委会", "detail", "<p>下月选举</p>",
				"releaseTime", "20240301090000");
		MainActivity main = start(MainActivity.class, null);
		FragmentNotice notice = page(main, 2, FragmentNotice.class);
		await(() -> rows(list(notice)) == 1);
		tapRow(list(notice), 0);
		DetailNoticeActivity detail = follow(main, DetailNoticeActivity.class);
		// The notice detail shows the source in its title view.
		await(() -> text(detail, R.id.title).equals("新光村村委会"));
		// The release time is shown in the format "yyyy年 MM月dd日".
		assertEquals("2024年 03月01日", text(detail, R.id.time));
		assertEquals("<p>下月选举</p>", shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void storyListOpensTheStoryDetail() {
		StubServer.publish("story", "title", "返乡种出致富果", "source", "三农故事", "detail", "<p>猕猴桃</p>");
		MainActivity main = start(MainActivity.class, null);
		FragmentStory story = page(main, 3, FragmentStory.class);
		await(() -> rows(list(story)) == 1);
		tapRow(list(story), 0);
		DetailStoryActivity detail = follow(main, DetailStoryActivity.class);
		await(() -> text(detail, R.id.detail_title).equals("返乡种出致富果"));
		// The time line ends with the story's source.
		assertTrue(text(detail, R.id.detail_time).endsWith("三农故事"));
	}

	@Test
	public void humorFeedCommentsFavoritesSharesAndItsDetailOpensFromFavorites() {
		login("13800000001");
		String id = StubServer.publish("humor", "detail", "老王的鸡会算数", "abbreContents", "会算数的鸡", "icon", "",
				"releaseTime", "20240302120000");
		MainActivity main = start(MainActivity.class, null);
		FragmentHumor humor = page(main, 4, FragmentHumor.class);
		await(() -> rows(list(humor)) == 1);
		View row = row(list(humor), 0);
		assertEquals("老王的鸡会算数", text(row, R.id.content));

		row.findViewById(R.id.comment).performClick();
		Intent comment = shadowOf(main).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(id, comment.getStringExtra("nid"));
		// The comment screen receives the humor item's id and the type value 5.
		assertEquals("5", comment.getStringExtra("type"));

		row.findViewById(R.id.share).performClick();
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share chooser wraps an intent whose text is the short version of the item, not the
		// full detail.
		assertEquals("会算数的鸡", share.getStringExtra(Intent.EXTRA_TEXT));

		row.findViewById(R.id.favorite).performClick();
		// The favorite icon's tag turns TRUE after the server has stored the favorite.
		await(() -> Boolean.TRUE.equals(row.findViewById(R.id.icon_favorite).getTag()));
		MyFavoriteActivity favorites = start(MyFavoriteActivity.class, null);
		ListView favoriteList = list(favorites);
		await(() -> rows(favoriteList) == 1);
		tapRow(favoriteList, 0);
		DetailHumorActivity detail = follow(favorites, DetailHumorActivity.class);
		// A favorite opened from the favorites list goes to the humor detail, which titles the
		// item with its short text.
		await(() -> text(detail, R.id.detail_title).equals("会算数的鸡"));
	}

	@Test
	public void humorFavoriteNeedsLogin() {
		StubServer.publish("humor", "detail", "笑话", "abbreContents", "笑话", "releaseTime", "20240302120000");
		MainActivity main = start(MainActivity.class, null);
		FragmentHumor humor = page(main, 4, FragmentHumor.class);
		await(() -> rows(list(humor)) == 1);
		// Favoriting as a visitor sends the user to LoginActivity.
		row(list(humor), 0).findViewById(R.id.favorite).performClick();
		follow(main, LoginActivity.class);
	}

	// ---- details and comments ----

	@Test
	public void newsDetailShowsItsItemCommentsAdvertAndTakesCommentsFavoritesShares() {
		String phone = login("13800000002");
		String nid = StubServer.publish("news", "type", "0", "newsTitle", "春耕", "newsSource", "农业日报",
				"newsDetail", "<p>春耕有序</p>");
		// A comment by the logged-in user on this news item, so the detail's comment list starts
		// with one entry.
		StubServer.publish("comment", "userId", phone, "articleId", nid, "type", "1", "content", "好消息", "isAnony", "0");
		// An advert whose objId is this news item's id and whose objType is 1 is shown on that
		// item's detail page.
		StubServer.publish("advert", "objId", nid, "objType", "1", "picture", "ad.png", "title", "农机", "url", "http://127.0.0.1:8080/nj");
		DetailNewsActivity detail = openFirstNews();
		await(() -> text(detail, R.id.detail_title).equals("春耕"));
		assertTrue(text(detail, R.id.detail_time).endsWith("农业日报"));
		assertEquals("<p>春耕有序</p>", shadowOf((WebView) detail.findViewById(R.id.detail_content)).getLastLoadDataWithBaseURL().data);
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.commentListContainer);
		await(() -> comments.getChildCount() == 1);

		EditText field = (EditText) detail.findViewById(R.id.bottom_bar_comment_field);
		// The send button shows only while the comment field has focus.
		field.requestFocus();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_btn_comment).getVisibility());
		field.setText("支持");
		click(detail, R.id.bottom_btn_comment);
		// After the success dialog is confirmed, the new comment joins the list.
		confirm("评论成功");
		await(() -> comments.getChildCount() == 2);

		click(detail, R.id.bottom_bar_favorite);
		// A second tap removes the favorite, and the tag turns FALSE.
		await(() -> Boolean.TRUE.equals(detail.findViewById(R.id.icon_favorite).getTag()));
		click(detail, R.id.bottom_bar_favorite);
		await(() -> Boolean.FALSE.equals(detail.findViewById(R.id.icon_favorite).getTag()));

		click(detail, R.id.bottom_bar_share);
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("春耕", share.getStringExtra(Intent.EXTRA_TEXT));

		// The advert image gets its click listener only after the advert has loaded.
		await(() -> detail.findViewById(R.id.detailAdvertImage).hasOnClickListeners());
		click(detail, R.id.detailAdvertImage);
		assertEquals("http://127.0.0.1:8080/nj", follow(detail, WebActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void detailFavoriteNeedsLoginAndAnEmptyCommentIsRefused() {
		StubServer.publish("news", "type", "0", "newsTitle", "春耕");
		DetailNewsActivity detail = openFirstNews();
		await(() -> text(detail, R.id.detail_title).equals("春耕"));
		// An empty comment is refused before the login check, so a visitor sees the toast.
		click(detail, R.id.bottom_btn_comment);
		assertEquals("请输入评论内容", toast());
		click(detail, R.id.bottom_bar_favorite);
		follow(detail, LoginActivity.class);
	}

	@Test
	public void commentScreenPagesAndReloadsAfterAnAnonymousPost() {
		String phone = login("13800000003");
		String nid = StubServer.publish("news", "type", "0", "newsTitle", "春耕");
		// 21 comments dated days 01 to 21 make one more than a page.
		for (int i = 1; i <= 21; i++) {
			StubServer.publish("comment", "userId", phone, "articleId", nid, "type", "1", "content", "评论" + i,
					"isAnony", "0", "time", String.format("202403%02d080000", i));
		}
		DetailNewsActivity detail = openFirstNews();
		click(detail, R.id.bottom_bar_comment);
		CommentActivity comments = follow(detail, CommentActivity.class);
		ListView list = list(comments);
		await(() -> rows(list) == 20);
		assertEquals("评论21", label(list, 0, R.id.listitem_comment_content));
		((PullToRefreshListView) comments.findViewById(R.id.listView)).doPullLoad();
		await(() -> rows(list) == 21);

		// Position 0 of the comment list is the form header holding the input and the post button.
		View form = list.getAdapter().getView(0, null, list);
		form.findViewById(R.id.btnComment).performClick();
		assertEquals("请输入评论内容", toast());
		((EditText) form.findViewById(R.id.comment_content)).setText("不署名的话");
		// The check box makes the post anonymous.
		form.findViewById(R.id.comment_check).performClick();
		form.findViewById(R.id.btnComment).performClick();
		confirm("评论成功");
		// After posting, the list reloads from the first page of 20, with the new comment on top.
		await(() -> rows(list) == 20 && "不署名的话".equals(label(list, 0, R.id.listitem_comment_content)));
		// An anonymous comment shows a placeholder name instead of the writer's.
		assertTrue(label(list, 0, R.id.listitem_comment_name).startsWith("匿名用户"));
	}

	// ---- weather and web pages ----

	@Test
	public void weatherShowsInTheTitleBarAndRefreshes() {
		StubServer.setWeather("101010100", "北京", "晴", "20℃");
		MainActivity main = start(MainActivity.class, null);
		TextView weather = (TextView) tab(main).getView().findViewById(R.id.nar_right);
		// The title-bar button shows the city, a line break, then the weather and temperature
		// joined by " - ", with a trailing space.
		await(() -> weather.getText().toString().equals("北京\n晴 - 20℃ "));
		StubServer.setWeather("101010100", "北京", "小雨", "15℃");
		// Tapping the weather button fetches the weather again.
		weather.performClick();
		await(() -> weather.getText().toString().equals("北京\n小雨 - 15℃ "));
	}

	@Test
	public void webPageShowsTheAppsOwnAssetPages() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_farmer);
		await(() -> tab(main) instanceof FragmentFarmer && tab(main).getView() != null);
		// The farmer tab's right title-bar button opens the knowledge page bundled in the assets.
		tab(main).getView().findViewById(R.id.nar_right).performClick();
		WebActivity web = follow(main, WebActivity.class);
		assertEquals("农业热线", text(web, R.id.nav_left_btn));
		assertEquals("file:///android_asset/knowledge.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		for (String page : new String[] { "knowledge.html", "about.html", "wait.html", "qrcode.html" }) {
			try (InputStream in = web.getAssets().open(page)) {
				// Each bundled page is read as UTF-8 and must contain a body tag.
				assertTrue(page, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<body>"));
			}
		}
	}

	// ---- helpers ----

	private DetailNewsActivity openFirstNews() {
		MainActivity main = start(MainActivity.class, null);
		FragmentNews news = page(main, 0, FragmentNews.class);
		// Waits for at least one row, so tests may publish more than one news item.
		await(() -> rows(list(news)) >= 1);
		tapRow(list(news), 0);
		return follow(main, DetailNewsActivity.class);
	}

	private static Fragment tab(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Taps the news tab's label of page index and waits for that page. */
	private static <F extends Fragment> F page(MainActivity main, int index, Class<F> type) {
		((ViewGroup) tab(main).getView().findViewById(R.id.nav_container)).getChildAt(index).performClick();
		// The child fragment and its view are created after the tap, so both are awaited.
		await(() -> pageOf(main, type) != null && pageOf(main, type).getView() != null);
		return pageOf(main, type);
	}

	private static <F extends Fragment> F pageOf(MainActivity main, Class<F> type) {
		// Searches the news tab's child fragments and returns the first one of the requested
		// class, or null when none is attached.
		for (Fragment f : tab(main).getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
		return null;
	}

	private static PullToRefreshListView pull(Fragment page) {
		return (PullToRefreshListView) page.getView().findViewById(R.id.listView);
	}

	private static ListView list(Fragment page) {
		return pull(page).getRefreshableView();
	}

	private static View row(ListView list, int row) {
		// Shifts by the header count, so row 0 is the first data row.
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	private static String label(ListView list, int row, int id) {
		return text(row(list, row), id);
	}

	private static void tapRow(ListView list, int row) {
		// performItemClick takes the adapter position including headers, which is what item click
		// listeners receive.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(row(list, row), position, list.getItemIdAtPosition(position));
	}
}
