/*
 * Drives the account screens end to end under Robolectric against StubServer. Each test seeds
 * users, regions, comments, favorites or posts with StubServer.publish, then works the activities
 * by clicks and typing. It then checks the views, the started intents, dialogs, toasts and
 * SessionStore. Replies arrive asynchronously, so the tests wait with await on a condition rather
 * than for a fixed time. The first half follows working journeys and the second half the refusals
 * and error messages. The helpers at the end build a region chain, log in, open the Mine tab,
 * return a picker's result and tap rows while allowing for list header views.
 */
package com.dravirel.products.sannong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravirel.api.SessionStore;
import com.dravirel.products.sannong.activity.*;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Issue 12 [account]: the Mine tab, log in and out, register, passwords, profile, settings, my comments, favorites and posts. */
public class AccountJobsTest extends AppTest {
	/**
	 * PHONE is the default user; VILLAGE is the code of the fifth and last region that regions()
	 * publishes.
	 */
	static final String PHONE = "13800000001", VILLAGE = "420111001001";
	/**
	 * Names from province down to village, in the same order as the codes in regions(); joined
	 * with spaces they form the address text the screens show.
	 */
	static final String[] REGION = { "湖北省", "武汉市", "洪山区", "珞南街道", "珞珈村" };

	// ---- jobs ----

	@Test
	public void logInFromTheMineTabKeepsSessionUserRegionAndMerchant() {
		// The regions are published first so the user's addr code can be turned into the region
		// names checked at the end.
		regions();
		StubServer.publish("user", "userId", PHONE, "pwd", "x", "addr", VILLAGE, "merId", "77");
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_mine);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.userName, PHONE);
		type(login, R.id.userPWD, "123456");
		((CheckBox) login.findViewById(R.id.chkbox_remember)).setChecked(true);
		click(login, R.id.btnLogin);
		// The login screen finishes only once the reply is handled, so the test waits for that.
		await(login::isFinishing);
		SessionStore s = SessionStore.getInstance();
		assertTrue(s.isLoggedIn());
		assertEquals(PHONE, s.getUserId());
		assertTrue(s.getSessionId().startsWith("JSESSIONID="));
		// The user record's addr field becomes the address code, and the region names behind it
		// become the address text.
		assertEquals(VILLAGE, s.getAddressCode());
		assertEquals(String.join(" ", REGION), s.getAddress());
		// The record's merId is kept under the key "merchantId".
		assertEquals("77", s.getString("merchantId"));
		assertEquals(PHONE, text(start(LoginActivity.class, null), R.id.userName)); // remembered
	}

	@Test
	public void registerWithSmsCodeAndRegionThenLogIn() {
		regions();
		RegistActivity regist = follow(clickOn(start(LoginActivity.class, null), R.id.nar_right), RegistActivity.class);
		String phone = "13700000002";
		type(regist, R.id.userPhone, phone);
		// Sending a code to a free phone succeeds, and the test waits for the toast that says so.
		click(regist, R.id.btnRetriveSMS);
		await(() -> "验证码发送成功".equals(toast()));
		// Right after sending, the button shows the countdown starting at 60.
		assertEquals("60", text(regist, R.id.btnRetriveSMS)); // countdown
		// The sent code is read from the sannong.sms.<phone> system property.
		type(regist, R.id.smsCode, System.getProperty("sannong.sms." + phone));
		type(regist, R.id.userPWD, "secret1");
		type(regist, R.id.userRePWD, "secret1");
		type(regist, R.id.recommendPhone, "13900000009");
		click(regist, R.id.address_btn);
		LocationActivity picker = follow(regist, LocationActivity.class);
		pickRegion(picker, REGION);
		// pickDone returns the picker's choice to the register screen, which the test has to do by
		// hand.
		pickDone(regist, picker);
		assertEquals(String.join(" ", REGION), text(regist, R.id.userAddress));
		click(regist, R.id.btnRegist);
		confirm("注册成功");
		assertTrue(regist.isFinishing());
		// Registration stored the village, so logging in brings it back as the address code.
		enter(phone);
		assertEquals(VILLAGE, SessionStore.getInstance().getAddressCode());
	}

	@Test
	public void forgotPasswordFromLoginResetsItWithTheSmsCode() {
		StubServer.publish("user", "userId", PHONE, "pwd", "x");
		UserForgotPswdActivity forgot = follow(clickOn(start(LoginActivity.class, null), R.id.btnForgetPWD),
				UserForgotPswdActivity.class);
		type(forgot, R.id.userPhone, PHONE);
		click(forgot, R.id.btnRetriveSMS);
		await(() -> "验证码发送成功".equals(toast()));
		type(forgot, R.id.smsCode, System.getProperty("sannong.sms." + PHONE));
		type(forgot, R.id.userPWD, "newpass");
		type(forgot, R.id.userRePWD, "newpass");
		click(forgot, R.id.btnConfirm);
		confirm("密码设置成功");
		assertTrue(forgot.isFinishing());
		// After the reset the property is gone, so each code can be used only once.
		assertNull(System.getProperty("sannong.sms." + PHONE)); // the code was used
	}

	@Test
	public void changePasswordFromTheMineTab() {
		logIn(PHONE);
		// clickOn returns the same activity so follow can check what it started.
		UserChangePswdActivity change = follow(clickOn(mineTab().get(), R.id.mine_pswd), UserChangePswdActivity.class);
		type(change, R.id.userOldPWD, "123456");
		type(change, R.id.userPWD, "654321");
		type(change, R.id.userRePWD, "654321");
		click(change, R.id.btnConfirm);
		confirm("密码修改成功");
		assertTrue(change.isFinishing());
	}

	@Test
	public void mineTabShowsTheUserOpensItsLinksAndLogsOut() {
		regions();
		// balance is given in cents: 12345 is shown as ¥ 123.45, the same rule as centsToYuan.
		logIn(PHONE, "displayName", "老王", "sign", "种田", "addr", VILLAGE, "balance", "12345");
		MainActivity main = mineTab().get();
		await(() -> "¥ 123.45".equals(text(main, R.id.balance)) && "老王".equals(text(main, R.id.mine_name)));
		assertEquals("种田", text(main, R.id.mine_sign));
		assertEquals(String.join(" ", REGION), text(main, R.id.mine_addr));
		assertEquals(PHONE, text(main, R.id.mine_phone));
		// The cover is hidden while a user is logged in.
		assertEquals(View.GONE, main.findViewById(R.id.cover).getVisibility());
		// The user is not a merchant yet, so the shop link offers to apply.
		assertEquals("申请商户", text(main, R.id.shop));
		// links[i] must open opens[i]; a new link has to be added to both arrays at the same
		// index.
		int[] links = { R.id.mine, R.id.balanceContainer, R.id.orders, R.id.shop, R.id.coupon, R.id.cart, R.id.address,
				R.id.mine_comment, R.id.mine_release, R.id.mine_favorite, R.id.mine_pswd, R.id.nar_right };
		Class<?>[] opens = { AccountInfoActivity.class, ListBalanceActivity.class, ListOrderActivity.class,
				ApplyCompanyActivity.class, ListCouponActivity.class, CartActivity.class, ListAddressActivity.class,
				MyCommentActivity.class, MyReleaseActivity.class, MyFavoriteActivity.class, UserChangePswdActivity.class,
				SettingsActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(main, links[i]);
			// getNextStartedActivity removes each intent as it is read, so each click is checked
			// against its own start.
			assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The profile screen is opened with the display name as an extra.
		assertEquals("老王", started(main, R.id.mine).getStringExtra("name"));
		// A merchant record for the user is published; a new Mine tab reads its id into
		// merchantId.
		String shopId = StubServer.publish("merchant", "userId", PHONE, "status", "2", "name", "老王农资");
		ActivityController<MainActivity> host = mineTab(); // a merchant now: after a reload the link opens the shop
		await(() -> shopId.equals(SessionStore.getInstance().getString("merchantId")));
		// Pausing and resuming reloads the tab, so the shop link changes its text.
		host.pause().resume();
		assertEquals("我的店铺", text(host.get(), R.id.shop));
		// As a merchant, the shop link opens the shop detail with the merchant id as nid.
		Intent shop = started(host.get(), R.id.shop);
		assertEquals(DetailCompanyActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(shopId, shop.getStringExtra("nid"));

		// main is the first Mine tab, still alive; logging out there leads back to login.
		click(main, R.id.exitApp);
		confirm();
		assertFalse(SessionStore.getInstance().isLoggedIn());
		assertNull(SessionStore.getInstance().getUserId());
		follow(main, LoginActivity.class);
	}

	@Test
	public void profileChangesNameSignRegionAndUploadedHeadShownByTheMineTab() throws Exception {
		regions();
		logIn(PHONE, "displayName", "老王", "addr", VILLAGE);
		ActivityController<MainActivity> host = mineTab();
		MainActivity main = host.get();
		await(() -> "老王".equals(text(main, R.id.mine_name)));
		// The profile screen opens with the region text filled in from the stored address code.
		AccountInfoActivity info = follow(clickOn(main, R.id.mine), AccountInfoActivity.class);
		assertEquals(String.join(" ", REGION), text(info, R.id.account_addr));
		type(info, R.id.account_name, "王大哥");
		type(info, R.id.account_sign, "多打粮食");
		// A second village under the same town, so the picker has one more to choose.
		StubServer.publish("area", "code", "420111001002", "name", "桂子村");
		LocationActivity picker = follow(clickOn(info, R.id.address_btn), LocationActivity.class);
		ViewGroup crumbs = (ViewGroup) picker.findViewById(R.id.location_container);
		// Crumb 0 is the top level and crumbs 1 to 5 the regions, so index 4 below is the town.
		await(() -> crumbs.getChildCount() == 6); // 全国 down to the user's village
		crumbs.getChildAt(4).performClick(); // back to the town, then its other village
		ListView villages = (ListView) picker.findViewById(R.id.listView);
		// The town now lists two villages, the user's and the one just published. The await below
		// confirms row 1 is the new one.
		await(() -> villages.getCount() == 2);
		tap(villages, 1);
		await(() -> text(picker, R.id.address_changed).contains("桂子村"));
		pickDone(info, picker);
		ImageView head = (ImageView) info.findViewById(R.id.account_head);
		// Kept so the upload can be seen as a change of drawable.
		Drawable before = head.getDrawable();
		pickPhoto(info, R.id.account_head, photo("head.png", PNG));
		await(() -> head.getDrawable() != before); // uploaded
		click(info, R.id.btnConfirm);
		confirm("修改成功");
		assertTrue(info.isFinishing());

		// After the profile screen closes, a reload of the tab shows the saved values.
		host.pause().resume();
		await(() -> "王大哥".equals(text(main, R.id.mine_name)));
		assertEquals("多打粮食", text(main, R.id.mine_sign));
		assertEquals("湖北省 武汉市 洪山区 珞南街道 桂子村", text(main, R.id.mine_addr));
		// The uploaded head's server path is handed to the profile screen as mHeadRemoteUrl.
		assertTrue(started(main, R.id.mine).getStringExtra("mHeadRemoteUrl").startsWith("upload/"));
	}

	@Test
	public void settingsOffersTheUpdateAndDownloadsItFromTheGivenUrl() throws Exception {
		List<String> asked = new CopyOnWriteArrayList<>();
		// A second local HTTP server serves the download and records each path asked for.
		HttpServer apk = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
		apk.createContext("/", ex -> {
			asked.add(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write("APK!".getBytes());
			ex.close();
		});
		apk.start();
		try {
			// The download goes to external storage, so the storage must report mounted.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			StubServer.setUpdate("1", "http://127.0.0.1:8081/v4/sannong.apk", "新版本");
			MainActivity main = mineTab().get();
			// The Mine tab asks for updates when it starts and keeps the type under appUpdTp.
			await(() -> "1".equals(SessionStore.getInstance().getString("appUpdTp")));
			SettingsActivity settings = follow(clickOn(main, R.id.nar_right), SettingsActivity.class);
			assertEquals("有更新版本", text(settings, R.id.version_desc));
			// About opens the bundled asset page, and feedback wraps an ACTION_SEND intent in a
			// chooser.
			assertEquals("file:///android_asset/about.html", started(settings, R.id.setting_about_us).getStringExtra("url"));
			Intent mail = started(settings, R.id.setting_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());

			// Counted first, so the await below can only pass on a newly shown dialog.
			int shown = ShadowDialog.getShownDialogs().size();
			click(settings, R.id.setting_version);
			await(() -> ShadowDialog.getShownDialogs().size() > shown);
			assertEquals("新版本", dialogText());
			// Confirming starts the download; the 4-byte body must land under
			// download/sannong.apk.
			confirm();
			File file = new File(Environment.getExternalStorageDirectory(), "download/sannong.apk");
			await(() -> file.length() == 4);
			// Exactly one request, to the path from the update's URL.
			assertEquals(List.of("/v4/sannong.apk"), asked);
		} finally {
			// Stopped in finally, so a failed assertion cannot leave the port taken for the next
			// test.
			apk.stop(0);
		}
	}

	@Test
	public void myCommentsDeleteTheCheckedRow() {
		logIn(PHONE);
		StubServer.publish("comment", "userId", PHONE, "articleId", "1", "type", "1", "content", "好文章", "time", "20240101080000");
		StubServer.publish("comment", "userId", PHONE, "articleId", "2", "type", "1", "content", "不错", "time", "20240102080000");
		MyCommentActivity mine = follow(clickOn(mineTab().get(), R.id.mine_comment), MyCommentActivity.class);
		ListView list = list(mine);
		await(() -> rows(list) == 2);
		// The first tap on the right button turns on delete mode and relabels it. A row tap then
		// checks that row, and the second tap deletes the checked rows.
		click(mine, R.id.nar_right);
		assertEquals("删除", text(mine, R.id.nar_right));
		tap(list, 0);
		click(mine, R.id.nar_right);
		await(() -> rows(list) == 1);
		// Rows are newest first, so tapping row 0 removed the later comment and the earlier one
		// remains.
		assertEquals("好文章", rowText(list, 0, R.id.listitem_main_label));
	}

	@Test
	public void myFavoritesTabsOpenTheDetailOfTheirKindAndDelete() {
		logIn(PHONE);
		String news = StubServer.publish("news", "title", "春耕");
		// plateId picks the tab: 1 for news, 100 for companies, 101 for goods, matching the tabs
		// and detail screens below.
		StubServer.publish("favorite", "userId", PHONE, "articleId", news, "plateId", "1", "articleTitle", "春耕", "time", "20240101080000");
		StubServer.publish("favorite", "userId", PHONE, "articleId", "50", "plateId", "100", "articleTitle", "农资厂", "time", "20240101080000");
		StubServer.publish("favorite", "userId", PHONE, "articleId", "60", "plateId", "101", "articleTitle", "化肥", "time", "20240101080000");
		MyFavoriteActivity fav = follow(clickOn(mineTab().get(), R.id.mine_favorite), MyFavoriteActivity.class);
		ListView list = list(fav);
		// tabs, titles, ids and details are paired by index.
		int[] tabs = { R.id.fav_news, R.id.fav_compmay, R.id.fav_goods };
		String[] titles = { "春耕", "农资厂", "化肥" }, ids = { news, "50", "60" };
		Class<?>[] details = { DetailNewsActivity.class, DetailCompanyActivity.class, DetailShopActivity.class };
		for (int i = 0; i < 3; i++) {
			fav.findViewById(tabs[i]).performClick();
			String title = titles[i];
			await(() -> rows(list) == 1 && title.equals(rowText(list, 0, R.id.listitem_main_label)));
			tap(list, 0);
			Intent detail = shadowOf(fav).getNextStartedActivity();
			assertEquals(details[i].getName(), detail.getComponent().getClassName());
			assertEquals(ids[i], detail.getStringExtra("nid"));
		}
		// Delete mode works on the goods tab, the last one chosen. Afterwards it is empty, while
		// the news tab still has its row.
		click(fav, R.id.nar_right);
		tap(list, 0);
		click(fav, R.id.nar_right);
		await(() -> rows(list) == 0);
		fav.findViewById(R.id.fav_news).performClick();
		await(() -> rows(list) == 1);
	}

	@Test
	public void myPostsCountEachKindListOpenAndDelete() {
		logIn(PHONE);
		String car = StubServer.publish("car", "userId", PHONE, "title", "去武汉", "releaseTime", "20240101080000");
		StubServer.publish("car", "userId", PHONE, "title", "回孝感", "releaseTime", "20240102080000");
		StubServer.publish("info", "userId", PHONE, "type", "0", "infoTitle", "卖西瓜", "title", "卖西瓜");
		MyReleaseActivity counts = follow(clickOn(mineTab().get(), R.id.mine_release), MyReleaseActivity.class);
		ListView countList = list(counts);
		// 11 count rows, one per post kind, so kinds without posts are listed too.
		await(() -> rows(countList) == 11);
		// An info post of type 0 is counted under the supply row.
		assertEquals("(1)", rowText(countList, rowOf(countList, "供应"), R.id.listitem_count_label));
		int carRow = rowOf(countList, "拼车顺带");
		assertEquals("(2)", rowText(countList, carRow, R.id.listitem_count_label));
		tap(countList, carRow);
		MyReleaseListActivity posts = follow(counts, MyReleaseListActivity.class);
		ListView list = list(posts);
		await(() -> rows(list) == 2);
		// The row order of the two rides is not relied on, so the row is found by its title.
		int first = "去武汉".equals(rowText(list, 0, R.id.listitem_main_label)) ? 0 : 1;
		tap(list, first);
		Intent detail = shadowOf(posts).getNextStartedActivity();
		assertEquals(DetailCarActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(car, detail.getStringExtra("nid"));
		// Delete mode, a check on the same row, then delete, as in the comment list.
		click(posts, R.id.nar_right);
		tap(list, first);
		click(posts, R.id.nar_right);
		await(() -> rows(list) == 1 && "回孝感".equals(rowText(list, 0, R.id.listitem_main_label)));
		// the message of the latest dialog, which the reload has closed again
		assertEquals("删除成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_info));
	}

	@Test
	public void myMessagesAndMineActivityWorkWhenStarted() {
		MyMessageActivity messages = start(MyMessageActivity.class, null);
		// Even without a login the messages screen lists 4 rows.
		assertEquals(4, rows(list(messages)));
		logIn(PHONE, "displayName", "老王", "balance", "500");
		// A balance of 500 cents must show as ¥ 5.00.
		MineActivity mine = start(MineActivity.class, null);
		// the balance (110) and the profile (4) come back in either order
		await(() -> "¥ 5.00".equals(text(mine, R.id.balance)) && !text(mine, R.id.mine_name).isEmpty());
		assertEquals("老王", text(mine, R.id.mine_name));
		assertEquals(SettingsActivity.class.getName(), started(mine, R.id.nar_right).getComponent().getClassName());
		click(mine, R.id.exitApp);
		confirm();
		assertFalse(SessionStore.getInstance().isLoggedIn());
		follow(mine, LoginActivity.class);
	}

	// ---- rules and error paths ----

	@Test
	public void loginRefusesShortPasswordOrPhoneAndShowsTheServersMessageForAnUnknownUser() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.userName, PHONE);
		// A 5-character password is under the minimum of 6 and is refused with a toast before any
		// request.
		type(login, R.id.userPWD, "12345");
		click(login, R.id.btnLogin);
		assertEquals("密码应该输入6-16位字母、数字或下划线", toast());
		// A 7-digit phone is refused in the same way.
		type(login, R.id.userName, "1380000");
		type(login, R.id.userPWD, "123456");
		click(login, R.id.btnLogin);
		assertEquals("用户名输入有误", toast());
		type(login, R.id.userName, PHONE);
		click(login, R.id.btnLogin);
		// The server's status and message are shown joined by a comma, and the screen stays open.
		await(() -> "-1,用户不存在".equals(dialogText()));
		assertFalse(SessionStore.getInstance().isLoggedIn());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerRefusesATakenPhoneMismatchedPasswordsAndAWrongCode() {
		StubServer.publish("user", "userId", PHONE, "pwd", "x");
		RegistActivity regist = start(RegistActivity.class, null);
		type(regist, R.id.userPhone, PHONE);
		click(regist, R.id.btnRetriveSMS);
		await(() -> "该手机号已注册".equals(toast()));
		// No code is issued for a phone that is already taken.
		assertNull(System.getProperty("sannong.sms." + PHONE));
		type(regist, R.id.userPhone, "13700000003");
		type(regist, R.id.smsCode, "1234");
		type(regist, R.id.userPWD, "secret1");
		type(regist, R.id.userRePWD, "secret2");
		click(regist, R.id.btnRegist);
		// Mismatched passwords are refused before the made-up code is ever sent.
		assertEquals("密码不一致!!!", toast());

		UserForgotPswdActivity forgot = start(UserForgotPswdActivity.class, null);
		type(forgot, R.id.userPhone, PHONE);
		type(forgot, R.id.smsCode, "0000");
		type(forgot, R.id.userPWD, "newpass");
		type(forgot, R.id.userRePWD, "newpass");
		click(forgot, R.id.btnConfirm);
		// A code that was never sent is refused by the server in a dialog.
		await(() -> "验证码错误".equals(dialogText()));
	}

	@Test
	public void changePasswordRefusesEmptyOldOrMismatchedNew() {
		logIn(PHONE);
		UserChangePswdActivity change = start(UserChangePswdActivity.class, null);
		type(change, R.id.userPWD, "654321");
		type(change, R.id.userRePWD, "654321");
		click(change, R.id.btnConfirm);
		// The empty old password is checked first; the match is checked only once it is filled in.
		assertEquals("原密码为空", toast());
		type(change, R.id.userOldPWD, "123456");
		type(change, R.id.userRePWD, "654322");
		click(change, R.id.btnConfirm);
		assertEquals("密码不一致!!!", toast());
	}

	@Test
	public void mineTabLoggedOutIsCoveredAndLeadsToLogin() {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_mine);
		follow(main, LoginActivity.class);
		// The cover shows once the tab has loaded, and clicking it leads to login again.
		await(() -> main.findViewById(R.id.cover) != null && main.findViewById(R.id.cover).getVisibility() == View.VISIBLE);
		click(main, R.id.cover);
		follow(main, LoginActivity.class);
	}

	@Test
	public void settingsWithoutAnUpdateOffersNothingAndAForcedUpdateHasOneButton() {
		SettingsActivity settings = start(SettingsActivity.class, null);
		int shown = ShadowDialog.getShownDialogs().size();
		click(settings, R.id.setting_version);
		// With no update known, clicking the version row shows no dialog and the description does
		// not announce one.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertFalse("有更新版本".equals(text(settings, R.id.version_desc)));

		StubServer.setUpdate("2", "http://127.0.0.1:8081/sannong.apk", "必须更新");
		// The stored type is set directly instead of waiting for a Mine tab to fetch it.
		SessionStore.getInstance().putValue("appUpdTp", "2");
		SettingsActivity forced = start(SettingsActivity.class, null);
		click(forced, R.id.setting_version);
		await(() -> "必须更新".equals(dialogText()));
		// The forced-update dialog has no cancel button.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
	}

	// ---- helpers ----

	/** A region chain from province to village. */
	static void regions() {
		// Each code starts with its parent's code. Published in this order, they form the chain
		// from province to village.
		String[] codes = { "42", "4201", "420111", "420111001", VILLAGE };
		for (int i = 0; i < codes.length; i++) StubServer.publish("area", "code", codes[i], "name", REGION[i]);
	}

	/** Makes a user with the given fields and logs in through the login screen. */
	static void logIn(String phone, String... fields) {
		// Four slots for the userId and pwd pairs placed first, then the caller's pairs.
		String[] kv = new String[fields.length + 4];
		System.arraycopy(new String[] { "userId", phone, "pwd", "x" }, 0, kv, 0, 4);
		System.arraycopy(fields, 0, kv, 4, fields.length);
		StubServer.publish("user", kv);
		enter(phone);
	}

	/** The main screen on its Mine tab. */
	static ActivityController<MainActivity> mineTab() {
		// setup takes the activity through create, start and resume.
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		click(host.get(), R.id.tab_mine);
		// R.id.mine exists only once the tab's content is shown.
		await(() -> host.get().findViewById(R.id.mine) != null);
		return host;
	}

	/** Confirms the picker's choice and hands the result to the caller. */
	static void pickDone(Activity caller, LocationActivity picker) {
		click(picker, R.id.nar_right);
		// The picker's own intent is passed as the request, along with its result code and result
		// intent.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static <T extends Activity> T clickOn(T activity, int id) {
		click(activity, id);
		return activity;
	}

	/** The intent that a click on the view started. */
	static Intent started(Activity activity, int id) {
		click(activity, id);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps the latest dialog's button at once (confirm(message) waits for the message first). */
	static void confirm() {
		// The dialog is used as it is when this runs, with no waiting for its text.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmation).performClick();
	}

	static void tap(ListView list, int row) {
		// Rows count data only; header views come first in the list, so their number is added to
		// get the position.
		int pos = row + list.getHeaderViewsCount();
		list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
	}

	static String rowText(ListView list, int row, int id) {
		// Builds a fresh row view from the adapter instead of reading a child on screen, so rows
		// off screen can be read too.
		return text(list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list), id);
	}

	static int rowOf(ListView list, String title) {
		// A missing title throws with its name, so the test fails there rather than tapping a
		// wrong row.
		for (int i = 0; i < rows(list); i++) if (title.equals(rowText(list, i, R.id.listitem_title_label))) return i;
		throw new AssertionError("no row " + title);
	}
}
