package com.dravirel.products.sannong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;

import org.junit.Test;

/** The rules of the list and detail bases that every list and detail screen rests on. */
public class BasesTest extends AppTest {

	@Test
	public void listPagesUntilAShortPageThenRefreshesFromTheTop() {
		for (int i = 0; i < 25; i++) {
			StubServer.publish("car", "title", "车" + i, "detail", "d", "releaseTime", "202403010930" + (10 + i));
		}
		ListCarActivity list = start(ListCarActivity.class, null);
		await(() -> list.items.size() == 20);
		PullToRefreshListView pull = list.pullListView;
		pull.doPullLoad();
		assertEquals("2", list.state);
		await(() -> list.items.size() == 25);
		assertEquals("0", list.state);
		pull.doPullLoad();
		assertEquals("a short page ends paging", "0", list.state);

		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 410; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
		assertEquals("pulling down refreshes", "1", list.state);
		await(() -> list.state == "0");
		assertEquals(20, list.items.size());
	}

	@Test
	public void favoriteNeedsLoginThenTogglesOnTheServer() {
		String nid = StubServer.publish("news", "type", "0", "newsTitle", "春耕", "releaseTime", "20240301080000");
		DetailNewsActivity detail = start(DetailNewsActivity.class, new Intent().putExtra("nid", nid));
		await(() -> "春耕".equals(detail.shareContent));
		click(detail, R.id.bottom_bar_favorite);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		login("13800000001");
		BaseDetailActivity helper = new BaseDetailActivity();
		helper.context = detail;
		helper.type = "1";
		helper.id = nid;
		helper.shareContent = "春耕";
		TextView icon = new TextView(detail);
		helper.setFavoriteIcon(icon);
		helper.toggleFavorite();
		await(() -> helper.favorited);
		assertEquals(Boolean.TRUE, icon.getTag());
		helper.toggleFavorite();
		await(() -> !helper.favorited);
	}

	@Test
	public void aPostedCommentShowsUnderTheItem() {
		String nid = StubServer.publish("news", "type", "0", "newsTitle", "春耕", "releaseTime", "20240301080000");
		login("13800000001");
		DetailNewsActivity detail = start(DetailNewsActivity.class, new Intent().putExtra("nid", nid));
		await(() -> "春耕".equals(detail.shareContent));
		((EditText) detail.findViewById(R.id.bottom_bar_comment_field)).setText("好文章");
		click(detail, R.id.bottom_btn_comment);
		await(() -> detail.dialog != null && detail.dialog.isShowing()
				&& detail.dialog.findViewById(R.id.confirmation) != null);
		detail.dialog.findViewById(R.id.confirmation).performClick();
		await(() -> detail.findViewById(R.id.comment_detail) != null);
		assertEquals("好文章", ((TextView) detail.findViewById(R.id.comment_detail)).getText().toString());
		assertEquals("", ((EditText) detail.findViewById(R.id.bottom_bar_comment_field)).getText().toString());
	}
}
