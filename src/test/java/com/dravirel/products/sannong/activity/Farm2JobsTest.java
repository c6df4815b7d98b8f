/*
 * Drives the farm-2 screens end to end against the stub server: a user logs in, posts through a
 * release form, pulls the list and opens the detail, checking the fields at each step. The static
 * helpers here work on BaseListActivity fields directly. row and tap use itemAdapter and listView
 * at the raw position, refresh waits on state and items, and submit spaces taps past the form's
 * double-click guard. postAndOpen carries the flow that the car, land and wall screens share,
 * while the survey tests build their questions with survey and tick them with choose. Each test
 * starts with an empty server and no session, so every post is its list's only row.
 */
package com.dravirel.products.sannong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** Issue 11 [farm-2]: car-pooling, matchmaking, land, projects, surveys, voices, wall, vote and price screens. */
public class Farm2JobsTest extends AppTest {

	/** The forms drop a tap within 500 ms of the last (NetworkUtil.isDoubleClick). */
	static void submit(Activity a) throws InterruptedException {
		// Sleeping 600 ms puts each tap past the 500 ms window, so a second submit in the same
		// test, as in postFormsNeedLoginAndRefuseEmptyFields, is not dropped as a double click.
		Thread.sleep(600);
		click(a, R.id.btnConfirm);
	}

	/** Row i as the list's adapter draws it. */
	static View row(BaseListActivity a, int i) {
		// Unlike AppTest.row, the position is not shifted past header views, so i is the adapter's
		// own index.
		return a.itemAdapter.getView(i, null, a.listView);
	}

	static void tap(BaseListActivity a, int i) {
		// The row view, position and id all come from i, so the item listener sees the same index
		// a real tap would give.
		a.listView.performItemClick(row(a, i), i, i);
	}

	/** Pulls the list down and waits for n rows. */
	static void refresh(BaseListActivity a, int n) {
		// Waiting for state "0" before pulling keeps the pull from overlapping the load the screen
		// started by itself.
		await(() -> "0".equals(a.state));
		a.onPullDownToRefresh(null);
		// The wait ends only once the list holds exactly n items; with n = 1, a second row would
		// keep it waiting until the timeout.
		await(() -> "0".equals(a.state) && a.items.size() == n);
	}

	/**
	 * The shared job of car, land and wall posts: the list's nav button opens the form (login
	 * first), the post shows in the list after a pull, and its row opens the detail.
	 */
	<D extends BaseDetailActivity> D postAndOpen(Class<? extends BaseListActivity> listType,
			Class<? extends Activity> formType, Class<D> detailType) throws Exception {
		// Login comes first because, without a session, the nav button opens the login screen
		// instead of the form, as postFormsNeedLoginAndRefuseEmptyFields checks.
		login("13900000001");
		BaseListActivity list = start(listType, null);
		click(list, R.id.nar_right);
		Activity form = follow(list, formType);
		type(form, R.id.release_title, "明早进城");
		// The content carries HTML tags, and the detail is asserted below to show only the text
		// between them.
		type(form, R.id.release_content, "<b>空位</b>两个");
		type(form, R.id.release_contact_address, "东村口");
		type(form, R.id.release_contact_name, "老李");
		type(form, R.id.release_contact_phone, "13911112222");
		submit(form);
		confirm("发布成功");
		// A successful post closes the form once its dialog is confirmed.
		assertTrue(form.isFinishing());

		refresh(list, 1);
		assertEquals("明早进城", text(row(list, 0), R.id.listitem_title_label));
		tap(list, 0);
		D detail = follow(list, detailType);
		// The detail fills its fields after it opens, so the title is awaited before the other
		// fields are read.
		await(() -> "明早进城".equals(text(detail, R.id.detail_title)));
		assertEquals("空位两个", text(detail, R.id.detail_content));
		assertEquals("老李", text(detail, R.id.detail_contact_name));
		assertEquals("东村口", text(detail, R.id.detail_contact_address));
		return detail;
	}

	@Test
	public void carPostShowsInListAndOpensDetail() throws Exception {
		postAndOpen(ListCarActivity.class, ReleaseCarActivity.class, DetailCarActivity.class);
	}

	@Test
	public void landPostShowsInListAndOpensDetail() throws Exception {
		postAndOpen(ListFarmlandActivity.class, ReleaseFarmlandActivity.class, DetailFarmlandActivity.class);
	}

	@Test
	public void wallPostShowsInListAndOpensDetail() throws Exception {
		postAndOpen(ListWallActivity.class, ReleaseWallActivity.class, DetailWallActivity.class);
	}

	@Test
	public void projectPostShowsInListAndOpensDetail() throws Exception {
		// The project form has no address field, so only title, content and contact are filled and
		// checked.
		login("13900000002");
		ListProjActivity list = start(ListProjActivity.class, null);
		click(list, R.id.nar_right);
		ReleaseProjActivity form = follow(list, ReleaseProjActivity.class);
		type(form, R.id.release_title, "蘑菇种植");
		type(form, R.id.release_content, "大棚蘑菇");
		type(form, R.id.release_contact_name, "王五");
		type(form, R.id.release_contact_phone, "13911113333");
		submit(form);
		confirm("发布成功");

		refresh(list, 1);
		assertEquals("蘑菇种植", text(row(list, 0), R.id.listitem_title_label));
		tap(list, 0);
		DetailProjActivity detail = follow(list, DetailProjActivity.class);
		await(() -> "蘑菇种植".equals(text(detail, R.id.detail_title)));
		assertEquals("大棚蘑菇", text(detail, R.id.detail_content));
		assertEquals("王五", text(detail, R.id.detail_contact_name));
	}

	@Test
	public void matchmakingPostWithPickedHeadPhoto() throws Exception {
		login("13900000003");
		ListMariActivity list = start(ListMariActivity.class, null);
		click(list, R.id.nar_right);
		ReleaseMariActivity form = follow(list, ReleaseMariActivity.class);

		// The head photo goes through the gallery branch of the source dialog, and iconUrl is set
		// only later, once the upload is answered.
		pickPhoto(form, R.id.release_head, photo("head.png", PNG));
		await(() -> form.iconUrl != null);
		assertTrue(form.iconUrl.startsWith("upload/"));

		((CompoundButton) form.findViewById(R.id.nearby_distance_2)).setChecked(true);
		type(form, R.id.release_age, "26");
		type(form, R.id.release_weight, "50");
		type(form, R.id.release_tall, "162");
		type(form, R.id.release_income, "5000元/月");
		type(form, R.id.release_recommend, "勤劳善良");
		type(form, R.id.release_contact_name, "小芳");
		submit(form);
		confirm("发布成功");

		refresh(list, 1);
		View r = row(list, 0);
		// In this list the title label shows the recommendation text, and the age label appends 岁
		// with no space, while the detail puts a space before it.
		assertEquals("勤劳善良", text(r, R.id.listitem_title_label));
		TextView age = (TextView) r.findViewById(R.id.listitem_age_label);
		assertEquals("26岁", age.getText().toString());
		assertEquals(R.drawable.ico_female_small, shadowOf(age.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(View.VISIBLE, r.findViewById(R.id.listitem_icon_left).getVisibility());

		tap(list, 0);
		DetailMariActivity detail = follow(list, DetailMariActivity.class);
		await(() -> "女".equals(text(detail, R.id.detail_gender)));
		assertEquals("26 岁", text(detail, R.id.detail_age));
		assertEquals("162 cm", text(detail, R.id.detail_tall));
		assertEquals("50 公斤", text(detail, R.id.detail_weight));
		assertEquals("5000元/月", text(detail, R.id.detail_income));
		assertEquals("勤劳善良", text(detail, R.id.detail_recommend));
		assertEquals("小芳", text(detail, R.id.detail_contact_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_head).getVisibility());
	}

	/** A survey with a multiple-choice and a single-choice question; returns its id. */
	static String survey() {
		// Type "1" gives a multiple-choice question drawn as check boxes and type "0" a
		// single-choice one drawn as a radio group. Options are split on #, so the first question
		// has three options and the second has two. The report's id ties each question to the
		// survey.
		String id = StubServer.publish("report", "title", "种植意向调查", "icon", "", "startTime", "20240101",
				"endTime", "20991231", "detail", "明年想种什么？");
		StubServer.publish("question", "reportId", id, "title", "作物", "type", "1", "detail", "玉米#小麦#水稻");
		StubServer.publish("question", "reportId", id, "title", "扩大面积", "type", "0", "detail", "是#否");
		return id;
	}

	/** Checks option o of question q (a row of the survey). */
	static void choose(DetailInvestActivity d, int q, int o) {
		// A question row holds its title first, then either the check boxes themselves or a single
		// RadioGroup that holds the radio buttons.
		ViewGroup r = (ViewGroup) row(d, q);
		View last = r.getChildAt(r.getChildCount() - 1);
		// For a radio question the index is used as is inside the group; for check boxes it is
		// shifted by one past the title, so choose(d, 0, 2) checks child 3 of the row.
		ViewGroup options = last instanceof RadioGroup ? (ViewGroup) last : r;
		((CompoundButton) options.getChildAt(last instanceof RadioGroup ? o : o + 1)).setChecked(true);
	}

	@Test
	public void surveyIsAnsweredOnceThenOnlySaysSo() throws Exception {
		survey();
		login("13900000004");
		ListInvestActivity list = start(ListInvestActivity.class, null);
		await(() -> list.items.size() == 1);
		tap(list, 0);
		DetailInvestActivity d = follow(list, DetailInvestActivity.class);
		// Position 0 of the adapter itself holds the survey's detail text, ahead of the question
		// rows.
		assertEquals("明年想种什么？", ((TextView) d.listView.getAdapter().getView(0, null, d.listView)).getText().toString());
		await(() -> d.items.size() == 2);
		ViewGroup q1 = (ViewGroup) row(d, 0);
		assertEquals(4, q1.getChildCount()); // title and three check boxes
		assertTrue(q1.getChildAt(1) instanceof android.widget.CheckBox);
		assertEquals(2, ((RadioGroup) ((ViewGroup) row(d, 1)).getChildAt(1)).getChildCount());

		choose(d, 0, 0);
		choose(d, 0, 2);
		choose(d, 1, 1);
		click(d, R.id.btnConfirm);
		confirm("提交成功");
		assertTrue(d.isFinishing());

		ListInvestActivity again = start(ListInvestActivity.class, null);
		await(() -> again.items.size() == 1);
		// The picks were options 0 and 2 of the first question and option 1 of the second. The
		// expected 13#2 shows each pick as its one-based number, with the questions split by #.
		assertEquals("13#2", ((HashMap<?, ?>) again.items.get(0)).get("answer"));
		tap(again, 0);
		assertEquals("您已经投过票了，感谢您的参与和支持。", toast());
		// A survey already answered only toasts on tap and starts nothing.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void surveyNeedsLoginAndEveryQuestion() {
		Intent in = new Intent().putExtra("nid", survey()).putExtra("title", "t");
		DetailInvestActivity d = start(DetailInvestActivity.class, in);
		await(() -> d.items.size() == 2);
		click(d, R.id.btnConfirm);
		// Without a session, the confirm button leads to the login screen instead of submitting.
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		login("13900000005");
		// Only one option of the first question is picked and the second question is left blank,
		// so the screen refuses the survey before anything is sent.
		choose(d, 0, 1);
		click(d, R.id.btnConfirm);
		assertEquals("您尚未完成问卷。", toast());
	}

	@Test
	public void voicePostedAnonymouslyHidesTheContact() throws Exception {
		login("13900000006");
		ListHeartActivity list = start(ListHeartActivity.class, null);
		click(list, R.id.nar_right);
		ReleaseHeartActivity form = follow(list, ReleaseHeartActivity.class);
		// The form's nav button switches to anonymous posting: the contact block is hidden and the
		// button now offers the named mode.
		click(form, R.id.nar_right);
		assertEquals(View.GONE, form.findViewById(R.id.bottom_contact).getVisibility());
		assertEquals("记名发布", text(form, R.id.nar_right));
		type(form, R.id.release_title, "修路的事");
		type(form, R.id.release_content, "村道该修了");
		// A name is typed into the hidden field so the detail can show that it was not posted.
		type(form, R.id.release_contact_name, "不该发出");
		submit(form);
		confirm("发布成功");

		refresh(list, 1);
		tap(list, 0);
		DetailHeartActivity detail = follow(list, DetailHeartActivity.class);
		await(() -> "修路的事".equals(text(detail, R.id.detail_title)));
		assertEquals("村道该修了", text(detail, R.id.detail_content));
		// The contact label shows with nothing after it, so the typed name never reached the
		// detail.
		assertEquals("联系人:  ", text(detail, R.id.detail_contact_name));
	}

	@Test
	public void voicePostWithoutLoginIsRefusedByTheServer() throws Exception {
		ListHeartActivity list = start(ListHeartActivity.class, null);
		click(list, R.id.nar_right);
		ReleaseHeartActivity form = follow(list, ReleaseHeartActivity.class);
		type(form, R.id.release_title, "标题");
		type(form, R.id.release_content, "内容");
		submit(form);
		// The refusal comes from the server, so it is awaited as the dialog's message rather than
		// read from a toast.
		await(() -> "-1,未登录".equals(dialogText()));
	}

	@Test
	public void postFormsNeedLoginAndRefuseEmptyFields() throws Exception {
		ListCarActivity list = start(ListCarActivity.class, null);
		click(list, R.id.nar_right);
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		login("13900000007");
		ReleaseCarActivity form = start(ReleaseCarActivity.class, null);
		submit(form);
		// With every field empty the title is reported first; once title, content and name are
		// filled, the missing phone is what is reported.
		assertEquals("请正确填写标题", toast());
		type(form, R.id.release_title, "t");
		type(form, R.id.release_content, "c");
		type(form, R.id.release_contact_name, "n");
		submit(form);
		assertEquals("请正确填写手机号", toast());
		// A field error ends at the toast, with no dialog on screen.
		assertNull(dialogText());

		ReleaseMariActivity mari = start(ReleaseMariActivity.class, null);
		type(mari, R.id.release_recommend, "自我介绍");
		click(mari, R.id.btnConfirm);
		// The matchmaking form reports the missing contact name even with the recommendation
		// filled.
		assertEquals("请正确填写联系人", toast());
	}

	@Test
	public void voteAndPriceScreensShowWhatTheyHold() {
		ListVoteActivity votes = start(ListVoteActivity.class, null);
		assertEquals(0, votes.listView.getAdapter().getCount());

		DetailVoteActivity vote = start(DetailVoteActivity.class, null);
		GridView grid = (GridView) vote.findViewById(R.id.gridview);
		// The vote grid holds ten cells without any data published to the server.
		assertEquals(10, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(3, null, grid);
		assertEquals("三农调查", text(cell, R.id.vote_cell_name));
		// Passing cell as the view to reuse checks that getView rewrites the name for position 4.
		assertEquals("农民心声", text(grid.getAdapter().getView(4, cell, grid), R.id.vote_cell_name)); // a recycled cell
		assertEquals("村官选举", text(vote, R.id.nav_left_btn));
		// Tapping a cell is only checked not to throw.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

		DetailPriceActivity price = start(DetailPriceActivity.class, null);
		click(price, R.id.bottom_back);
		assertTrue(price.isFinishing());
	}

	/** An item that is gone comes back as an empty list: each detail screen stays open, blank. */
	@Test
	public void detailsOfAnItemThatIsGoneStayOpen() {
		// Each of these detail screens is started with an id the server never published.
		List<Class<? extends BaseDetailActivity>> screens = List.of(DetailCarActivity.class, DetailFarmlandActivity.class,
				DetailWallActivity.class, DetailHeartActivity.class, DetailProjActivity.class, DetailKnowledgeActivity.class,
				DetailLawActivity.class, DetailQaActivity.class, DetailRecruitActivity.class, DetailRequireActivity.class,
				DetailSupplyActivity.class, DetailStoryActivity.class, DetailNoticeActivity.class);
		for (Class<? extends BaseDetailActivity> type : screens) {
			BaseDetailActivity detail = start(type, new Intent().putExtra("nid", "999999"));
			// The stand-in answers within the second; a reply that crashes the screen fails the wait.
			long end = System.currentTimeMillis() + 1000;
			await(() -> System.currentTimeMillis() > end);
			// The screen's simple name is the assertion message, so a failure names the screen
			// that closed.
			assertFalse(type.getSimpleName(), detail.isFinishing());
			// With no item, nothing is set up to share.
			assertNull(detail.shareContent);
		}
	}
}
