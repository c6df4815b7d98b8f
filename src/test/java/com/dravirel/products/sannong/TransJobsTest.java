/*
 * Exercises the supply and demand tab of MainActivity end to end against records published to
 * StubServer. It covers listings filtered by region level and by post type, the LocationActivity
 * region picker, keyword search, the supply and demand post forms, and the detail and full-screen
 * photo screens. Static helpers build the fixtures (areas, info) and read the screens (rows,
 * crumbs, loadState, grid), while openTrans logs a user in and opens the tab. Each test publishes
 * its data before opening any screen and polls the UI with await, because the replies are
 * asynchronous.
 */
package com.dravirel.products.sannong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravirel.products.sannong.activity.ApplyCompanyActivity;
import com.dravirel.products.sannong.activity.DetailRequireActivity;
import com.dravirel.products.sannong.activity.DetailSupplyActivity;
import com.dravirel.products.sannong.activity.FullScreenSlideActivity;
import com.dravirel.products.sannong.activity.LocationActivity;
import com.dravirel.products.sannong.activity.LoginActivity;
import com.dravirel.products.sannong.activity.MainActivity;
import com.dravirel.products.sannong.activity.RegistActivity;
import com.dravirel.products.sannong.activity.ReleaseNeedActivity;
import com.dravirel.products.sannong.activity.ReleaseSupplyActivity;
import com.dravirel.products.sannong.activity.SearchActivity;
import com.dravirel.products.sannong.fragment.FragmentBaseListSlide;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Issue 6: the supply and demand tab, its region picker, search, post forms, details and pictures. */
public class TransJobsTest extends AppTest {

	/** The region tree 湖北省 > 武汉市 > 洪山区 > 珞南街道 and 北京市 > 市辖区 > 东城区. */
	static void areas() {
		// The array holds code and name pairs; the tree is expressed only by code prefixes (42,
		// 4201, 420111, 420111001), as no pair carries a parent field.
		String[] a = { "42", "湖北省", "4201", "武汉市", "420111", "洪山区", "420111001", "珞南街道", "11", "北京市", "1101", "市辖区",
				"110101", "东城区" };
		// Steps by two so that a[i] is the code and a[i + 1] its name; an array of odd length
		// would throw on the last step.
		for (int i = 0; i < a.length; i += 2) StubServer.publish("area", "code", a[i], "name", a[i + 1]);
	}

	/** A post as the back office stores it: type "0" supply or "1" demand, more fields as pairs. */
	static String info(String type, String title, String scope, String... more) {
		// The defaults come first and the more pairs are appended after them, so tests override
		// fields such as place by repeating the key, as the detail tests show.
		List<String> kv = new ArrayList<>(List.of("type", type, "title", title, "infoTitle", title, "scope", scope, "place", "",
				"infoDetail", "<b>" + title + "</b>详情", "infoContactUser", "王五", "infoContactTel", "13700000000", "releaseTime",
				"20240301093000"));
		kv.addAll(List.of(more));
		// The value returned by publish serves as the post's id, which the listing test compares
		// with the nid extra of the detail screen.
		return StubServer.publish("info", kv.toArray(new String[0]));
	}

	/** A user of 珞南街道 (code 420111001), logged in, on the supply and demand tab. */
	static MainActivity openTrans() {
		// areas runs first so the region tree exists before the login and before any screen opens.
		areas();
		login("13900000001");
		return trans();
	}

	static MainActivity trans() {
		// start with a null intent launches a fresh MainActivity; clicking tab_trans then switches
		// it to the supply and demand tab.
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_trans);
		return main;
	}

	/** The rows as drawn: "title@place". */
	static List<String> rows(Activity main) {
		ListView list = list(main);
		List<String> out = new ArrayList<>();
		// Starts after the header views (the advert banner) so only post rows are read; the
		// adapter builds each row afresh, since convertView is null.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Joining the title and the address with @ lets a single list equality check both
			// columns and the row order.
			out.add(text(row, R.id.listitem_detail_label) + "@" + text(row, R.id.listitem_address_label));
		}
		return out;
	}

	/** A finger tap, as MultiLineRadioGroup's buttons react to touches, not clicks. */
	static void touch(Activity a, int id) {
		View v = a.findViewById(id);
		// Sends a DOWN and then an UP at point (1, 1), both with zero times; both events are
		// needed to complete a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Lets the next submit through the forms' 500 ms double-tap guard. */
	static void pause() {
		try {
			// Sleeping 600 ms clears the 500 ms guard with a margin, so the next click is not
			// dropped as a double tap.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of being swallowed.
			throw new AssertionError(e);
		}
	}

	// ---- 1. listings ----

	@Test
	public void listingShowsSupplyOrDemandByRegionLevelWithBannerAndPagesAndOpensTheDetail() {
		// Three posts at different levels: a supply under district 420111, a supply under 110101
		// in another province, and a demand at city 4201.
		info("0", "大米", "420111");
		info("0", "白菜", "110101");
		String corn = info("1", "求购玉米", "4201");
		StubServer.publish("advert", "objId", "2", "picture", "ad.png", "title", "农资", "url", "");
		MainActivity main = openTrans();
		await(() -> rows(main).size() == 2);
		// The default view lists both supplies, including the one from the other province; equals
		// also fixes their order.
		assertEquals(List.of("白菜@洪山区", "大米@洪山区"), rows(main));
		// The banner container becomes visible once the advert published above has loaded.
		await(() -> main.findViewById(R.id.vp_selection_top_container).getVisibility() == View.VISIBLE);

		click(main, R.id.btn_city); // 武汉市
		// At the user's city 4201 only the post under 420111 remains. 110101 lies outside that
		// city, and the demand post is not a supply.
		await(() -> rows(main).equals(List.of("大米@洪山区")));
		click(main, R.id.btn_country);
		// The country button widens the list back to both supplies.
		await(() -> rows(main).size() == 2);
		click(main, R.id.btn_need);
		// The demand view shows only the demand post, addressed by its city.
		await(() -> rows(main).equals(List.of("求购玉米@武汉市")));
		tapRow(main, 0);
		// The detail screen gets the post's id, as returned by info, in its nid extra.
		assertEquals(corn, follow(main, DetailRequireActivity.class).getIntent().getStringExtra("nid"));

		// Twenty more supplies at province 42 bring the supply listing to 22 posts.
		for (int i = 0; i < 20; i++) info("0", "货" + i, "42");
		click(main, R.id.btn_supply);
		// The first page stops at 20 of the 22 posts, so one page holds 20 rows.
		await(() -> rows(main).size() == 20);
		((PullToRefreshListView) main.findViewById(R.id.listView)).doPullLoad();
		// Loading the next page appends the remaining two rows.
		await(() -> rows(main).size() == 22);
	}

	// ---- 2. region picker ----

	/** The breadcrumb's names. */
	static List<String> crumbs(Activity picker) {
		// Reads each breadcrumb entry's label in order, from the root entry downwards.
		ViewGroup bar = (ViewGroup) picker.findViewById(R.id.location_container);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < bar.getChildCount(); i++) out.add(text(bar.getChildAt(i), R.id.location_text));
		return out;
	}

	/** The load state of the tab's list ("0" idle). */
	static String loadState(MainActivity main) {
		try {
			// loadState is a private field of FragmentBaseListSlide, so it is read through
			// reflection. If the fragment in R.id.content is of another type, get throws
			// IllegalArgumentException.
			Field state = FragmentBaseListSlide.class.getDeclaredField("loadState");
			state.setAccessible(true);
			return (String) state.get(main.getSupportFragmentManager().findFragmentById(R.id.content));
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field surfaces as a test failure.
			throw new AssertionError(e);
		}
	}

	@Test
	public void regionPickerWalksTheTreeAndTheListingReloadsForThePickedRegion() {
		info("0", "大米", "420111");
		info("0", "白菜", "110101");
		MainActivity main = openTrans();
		await(() -> rows(main).size() == 2);
		click(main, R.id.nar_left);
		LocationActivity picker = follow(main, LocationActivity.class);
		// The picker opens on the logged-in user's own region, so the breadcrumb already runs from
		// the root down to the street.
		await(() -> crumbs(picker).equals(List.of("全国", "湖北省", "武汉市", "洪山区", "珞南街道")));
		// address_changed joins the names below the root, each one followed by a space, including
		// the last.
		assertEquals("湖北省 武汉市 洪山区 珞南街道 ", text(picker, R.id.address_changed));

		((ViewGroup) picker.findViewById(R.id.location_container)).getChildAt(0).performClick();
		// Tapping the root crumb above resets the path, so pickRegion can walk down the other
		// province's branch.
		pickRegion(picker, "北京市", "市辖区", "东城区");
		await(() -> crumbs(picker).equals(List.of("全国", "北京市", "市辖区", "东城区")));
		click(picker, R.id.nar_right);
		// Confirming returns the code of the deepest picked level, 110101 for 东城区.
		assertEquals("110101", shadowOf(picker).getResultIntent().getStringExtra("code"));
		// returnResult hands the picker's result intent back to MainActivity.
		returnResult(main, picker);
		await(() -> "0".equals(loadState(main))); // the reload for the picked region is done

		// The pick went only three levels deep, so the village-level button is disabled.
		assertFalse(main.findViewById(R.id.btn_village).isEnabled());
		click(main, R.id.btn_district);
		// At district level only the post under 110101 matches.
		await(() -> rows(main).equals(List.of("白菜@东城区")));
	}

	@Test
	public void regionPickerMeetsRegisterAndMerchantApplyWithItsMinimumLevel() {
		areas();
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.nar_right);
		RegistActivity reg = follow(login, RegistActivity.class);
		click(reg, R.id.address_btn);
		LocationActivity picker = follow(reg, LocationActivity.class);
		pickRegion(picker, "湖北省", "武汉市");
		// Three crumbs means the root plus province and city.
		await(() -> crumbs(picker).size() == 3);
		click(picker, R.id.nar_right);
		returnResult(reg, picker);
		// The register form joins the names with single spaces and has no trailing space.
		assertEquals("湖北省 武汉市", text(reg, R.id.userAddress));
		click(reg, R.id.address_btn);
		LocationActivity again = follow(reg, LocationActivity.class);
		// Reopening the picker starts from the address already chosen on the form.
		await(() -> crumbs(again).equals(List.of("全国", "湖北省", "武汉市")));

		login("13900000001");
		ApplyCompanyActivity apply = start(ApplyCompanyActivity.class, null);
		click(apply, R.id.addrSelect);
		LocationActivity three = follow(apply, LocationActivity.class);
		pickRegion(three, "湖北省");
		await(() -> crumbs(three).size() == 2);
		click(three, R.id.nar_right);
		// Merchant apply needs three levels; with a province alone the confirm is refused with a
		// toast, and the picker stays open.
		assertEquals("请至少选择 3 层地址", toast());
		assertFalse(three.isFinishing());
		pickRegion(three, "武汉市", "洪山区");
		// Four crumbs means the root plus three levels, which the apply form accepts.
		await(() -> crumbs(three).size() == 4);
		click(three, R.id.nar_right);
		returnResult(apply, three);
		assertEquals("湖北省 武汉市 洪山区", text(apply, R.id.address));
	}

	// ---- 3. keyword search ----

	@Test
	public void searchReturnsTheKeywordAndTheListingReloadsFiltered() {
		info("0", "优质大米", "420111");
		info("0", "白菜", "420111");
		MainActivity main = openTrans();
		await(() -> rows(main).size() == 2);
		click(main, R.id.nar_right2);
		SearchActivity search = follow(main, SearchActivity.class);
		type(search, R.id.search_content, "大米");
		click(search, R.id.btnSearch);
		// The keyword goes back to MainActivity as the search result, and the listing reloads with
		// that keyword.
		returnResult(main, search);
		// Only the title that contains the keyword remains.
		await(() -> rows(main).equals(List.of("优质大米@洪山区")));

		click(main, R.id.nar_right2);
		search = follow(main, SearchActivity.class);
		// The search screen is prefilled with the last keyword.
		assertEquals("大米", text(search, R.id.search_content));
	}

	// ---- 4./5. posting ----

	static ViewGroup grid(Activity form) {
		// The container holds one child view per picked photo.
		return (ViewGroup) form.findViewById(R.id.release_photos_container);
	}

	@Test
	public void postingASupplyWithAPhotoShowsItInTheListing() throws Exception {
		MainActivity main = openTrans();
		// With no posts published, one entry remains, so this wait only marks that the list has
		// loaded.
		await(() -> list(main).getCount() == 1);
		click(main, R.id.nar_right);
		click(main, R.id.release_supply);
		ReleaseSupplyActivity form = follow(main, ReleaseSupplyActivity.class);
		// The form starts with the user's full four-level address.
		assertEquals("湖北省 武汉市 洪山区 珞南街道", text(form, R.id.relese_addr_desc));
		type(form, R.id.release_title, "新鲜鸡蛋");
		type(form, R.id.release_content, "土鸡蛋");
		type(form, R.id.release_contact_name, "赵六");
		type(form, R.id.release_contact_phone, "13600000000");
		// The city segment trims the address to two levels; touch is used because these segments
		// respond to touches, not clicks.
		touch(form, R.id.seg_release_city);
		assertEquals("湖北省 武汉市", text(form, R.id.relese_addr_desc));
		pickPhoto(form, R.id.release_photo_add, photo("egg.png", PNG));
		click(form, R.id.btnConfirm); // the upload's reply is not in yet
		// Submitting while an upload is still pending is refused with a toast.
		assertEquals("有图片正在上传中,请等待.", toast());
		// Once the upload finishes, the counter drops from four free slots to three.
		await(() -> text(form, R.id.left_photo_count).equals("还可以上传3张照片"));
		assertEquals(1, grid(form).getChildCount());
		// The cover over the thumbnail stays hidden after a successful upload; the failure test
		// below shows it appearing.
		assertEquals(View.GONE, grid(form).getChildAt(0).findViewById(R.id.cover).getVisibility());
		// The second confirm must pass the double-tap guard.
		pause();
		click(form, R.id.btnConfirm);
		// confirm acknowledges the success dialog, after which the form finishes.
		confirm("发布成功");
		assertTrue(form.isFinishing());

		((PullToRefreshListView) main.findViewById(R.id.listView)).doPullRefreshing();
		// A pull refresh fetches the new post, addressed at the city level chosen on the form.
		await(() -> rows(main).equals(List.of("新鲜鸡蛋@武汉市")));
		tapRow(main, 0);
		DetailSupplyActivity detail = follow(main, DetailSupplyActivity.class);
		await(() -> text(detail, R.id.detail_title).equals("新鲜鸡蛋"));
		// The detail screen shows the one uploaded photo.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.detail_photos_container)).getChildCount());
	}

	@Test
	public void postingADemandShowsItInTheDemandListing() {
		MainActivity main = openTrans();
		await(() -> list(main).getCount() == 1);
		click(main, R.id.nar_right);
		click(main, R.id.release_need);
		ReleaseNeedActivity form = follow(main, ReleaseNeedActivity.class);
		type(form, R.id.release_title, "求购化肥");
		type(form, R.id.release_content, "复合肥十吨");
		type(form, R.id.release_contact_name, "赵六");
		type(form, R.id.release_contact_phone, "13600000000");
		// The district segment sets the post's address to 洪山区, which the demand listing shows
		// below.
		touch(form, R.id.seg_release_district);
		click(form, R.id.btnConfirm);
		confirm("发布成功");
		assertTrue(form.isFinishing());

		click(main, R.id.btn_need);
		await(() -> rows(main).equals(List.of("求购化肥@洪山区")));
		tapRow(main, 0);
		DetailRequireActivity detail = follow(main, DetailRequireActivity.class);
		await(() -> text(detail, R.id.detail_content).equals("复合肥十吨"));
		assertEquals("赵六", text(detail, R.id.detail_contact_name));
	}

	@Test
	public void postFormsRefuseEmptyRequiredFieldsAndNeedALogin() {
		MainActivity main = trans(); // nobody logged in
		// Waits only until the tab has built its list view.
		await(() -> main.findViewById(R.id.listView) != null);
		click(main, R.id.nar_right);
		click(main, R.id.release_supply);
		ReleaseSupplyActivity supply = follow(main, ReleaseSupplyActivity.class);
		click(supply, R.id.btnConfirm);
		// The fields are checked in a fixed order: title first, then contact name, then phone,
		// each with its own toast.
		assertEquals("请正确填写标题", toast());
		type(supply, R.id.release_title, "鸡蛋");
		type(supply, R.id.release_content, "土鸡蛋");
		// Every retry waits past the double-tap guard; otherwise the click would be ignored and
		// the old toast would remain.
		pause();
		click(supply, R.id.btnConfirm);
		assertEquals("请正确填写联系人", toast());
		type(supply, R.id.release_contact_name, "赵六");
		type(supply, R.id.release_contact_phone, "13600000000");
		pause();
		click(supply, R.id.btnConfirm);
		// With every field valid, the form sends the post, and the not-logged-in reply is shown in
		// a dialog.
		awaitDialog("-1,未登录");

		click(main, R.id.nar_right);
		click(main, R.id.release_need);
		ReleaseNeedActivity need = follow(main, ReleaseNeedActivity.class);
		type(need, R.id.release_title, "求购");
		type(need, R.id.release_content, "化肥");
		type(need, R.id.release_contact_name, "赵六");
		pause();
		click(need, R.id.btnConfirm);
		// The demand form reports a missing phone with its own message.
		assertEquals("请正确填写手机号", toast());
		type(need, R.id.release_contact_phone, "13600000000");
		pause();
		click(need, R.id.btnConfirm);
		awaitDialog("-1,未登录");
	}

	@Test
	public void photosAreCappedAtFourAndCanBeRemovedOrUploadedAgainAfterAFailure() throws Exception {
		areas();
		// Opens the form directly with a one-level location and code 42, without going through
		// MainActivity.
		Intent where = new Intent().putExtra("location", new String[] { "湖北省" }).putExtra("code", "42");
		ReleaseSupplyActivity form = start(ReleaseSupplyActivity.class, where);
		// The form starts with four free photo slots.
		assertEquals("还可以上传4张照片", text(form, R.id.left_photo_count));
		File empty = photo("empty.png", new byte[0]);
		pickPhoto(form, R.id.release_photo_add, empty); // the stand-in refuses an empty file
		View first = grid(form).getChildAt(0);
		// A failed upload shows the cover over that thumbnail.
		await(() -> first.findViewById(R.id.cover).getVisibility() == View.VISIBLE);
		// Rewrites the same file with PNG bytes, so the retry started by tapping the cover uploads
		// a valid image.
		photo("empty.png", PNG);
		first.findViewById(R.id.cover).performClick();
		// A successful retry hides both the cover and the progress view.
		await(() -> first.findViewById(R.id.cover).getVisibility() == View.GONE
				&& first.findViewById(R.id.process).getVisibility() == View.GONE);

		// Adds photos 2 to 4; after photo i the counter reads 4 - i, ending at 0.
		for (int i = 2; i <= 4; i++) {
			pickPhoto(form, R.id.release_photo_add, photo(i + ".png", PNG));
			// n copies i because a lambda can capture only effectively final variables.
			int n = i;
			await(() -> text(form, R.id.left_photo_count).equals("还可以上传" + (4 - n) + "张照片"));
		}
		click(form, R.id.release_photo_add);
		// A fifth pick is refused with a toast.
		assertEquals("最多只能上传四张图片", toast());
		// Deleting the second thumbnail removes its view and frees one slot.
		grid(form).getChildAt(1).findViewById(R.id.release_photo_delete).performClick();
		assertEquals(3, grid(form).getChildCount());
		assertEquals("还可以上传1张照片", text(form, R.id.left_photo_count));
	}

	// ---- 6.-8. details and pictures ----

	@Test
	public void supplyDetailShowsThePostContactsPhotosCommentsAndFavorite() {
		// Extra fields give a place, a QQ number and the picture fields ext1 to ext3; ext1 is
		// blank, so only the two named pictures appear.
		String rice = info("0", "大米", "420111", "place", "洪山区", "infoContactQQ", "12345", "ext1", " ", "ext2", "p2.png",
				"ext3", "p3.png");
		// The comment is tied to the post through articleId, so the detail screen lists exactly
		// one comment.
		StubServer.publish("comment", "userId", "13900000001", "articleId", rice, "type", "2_1", "content", "好米", "isAnony", "0",
				"mark", "5");
		MainActivity main = openTrans();
		await(() -> rows(main).size() == 1);
		tapRow(main, 0);
		DetailSupplyActivity detail = follow(main, DetailSupplyActivity.class);
		await(() -> text(detail, R.id.detail_title).equals("大米"));
		// The release time is shown as month-day hour:minute.
		assertEquals("03-01 09:30", text(detail, R.id.detail_time));
		assertEquals("洪山区", text(detail, R.id.detail_addr));
		assertEquals("大米详情", text(detail, R.id.detail_content));
		assertEquals("王五", text(detail, R.id.detail_contact_name));
		click(detail, R.id.detail_contact_phone);
		// The phone and message buttons start activities with tel: and smsto: URIs for the
		// contact's number.
		assertEquals("tel:13700000000", shadowOf(detail).getNextStartedActivity().getDataString());
		click(detail, R.id.detail_contact_message);
		assertEquals("smsto:13700000000", shadowOf(detail).getNextStartedActivity().getDataString());
		click(detail, R.id.detail_contact_qq);
		// The QQ button's URI carries the number as the uin parameter.
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().contains("uin=12345"));
		await(() -> ((ViewGroup) detail.findViewById(R.id.commentListContainer)).getChildCount() == 1);
		click(detail, R.id.bottom_bar_favorite);
		// The favorite icon's tag becomes TRUE once the favorite has been stored.
		await(() -> Boolean.TRUE.equals(detail.findViewById(R.id.icon_favorite).getTag()));
		// Because ext1 is blank, the container holds two photos.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.detail_photos_container)).getChildCount());
	}

	@Test
	public void demandDetailShowsThePostWithoutPhotos() {
		info("0", "大米", "420111");
		info("1", "求购玉米", "4201", "place", "武汉市");
		MainActivity main = openTrans();
		// The default supply view shows only the supply post.
		await(() -> rows(main).size() == 1);
		click(main, R.id.btn_need);
		await(() -> rows(main).equals(List.of("求购玉米@武汉市")));
		tapRow(main, 0);
		DetailRequireActivity detail = follow(main, DetailRequireActivity.class);
		await(() -> text(detail, R.id.detail_title).equals("求购玉米"));
		assertEquals("武汉市", text(detail, R.id.detail_addr));
		assertEquals("求购玉米详情", text(detail, R.id.detail_content));
		// No QQ number was given, so that button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.detail_contact_qq).getVisibility());
		click(detail, R.id.detail_contact_phone);
		assertEquals("tel:13700000000", shadowOf(detail).getNextStartedActivity().getDataString());
		// The demand layout has no photo container at all.
		assertEquals(null, detail.findViewById(R.id.detail_photos_container));
	}

	@Test
	public void aTappedPhotoOpensFullScreenAtThatPhotoAndSwipes() {
		// ext1 is empty and ext3 is absent, which leaves two photos, p2 and p4.
		info("0", "大米", "420111", "ext1", "", "ext2", "p2.png", "ext4", "p4.png");
		MainActivity main = openTrans();
		await(() -> rows(main).size() == 1);
		tapRow(main, 0);
		DetailSupplyActivity detail = follow(main, DetailSupplyActivity.class);
		ViewGroup photos = (ViewGroup) detail.findViewById(R.id.detail_photos_container);
		await(() -> photos.getChildCount() == 2);
		// Tapping the second photo opens the slideshow at index 1.
		photos.getChildAt(1).performClick();
		FullScreenSlideActivity slides = follow(detail, FullScreenSlideActivity.class);
		String[] urls = slides.getIntent().getStringArrayExtra("imgUrls");
		// Photo URLs are built under /snplat/, and the second entry is p4.
		assertTrue(urls[1].endsWith("/snplat/p4.png"));
		// The title reads the position over the total.
		await(() -> text(slides, R.id.nav_left_btn).equals("2 / 2"));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) slides.findViewById(R.id.vp_container);
		assertEquals(1, pager.getCurrentItem());
		pager.beginFakeDrag(); // a finger swipe to the right, back to the first photo
		// A drag of 80 % of the width is more than half a page, so the pager settles on the
		// previous photo.
		pager.fakeDragBy(pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		await(() -> text(slides, R.id.nav_left_btn).equals("1 / 2"));
	}
}
