/*
 * Checks the paging of ListCarActivity against 25 published records. The first page holds 20 rows,
 * a load appends the last five, and a further load is refused once a short page has arrived. A
 * pull-down then refreshes from the first page. The test reads the list's state field directly:
 * "0" means idle, "2" loading a page and "1" refreshing.
 */
package com.dravirel.products.sannong.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;

import org.junit.Test;

/** The paging rules of the list base that every list screen rests on (the detail base: StartNewsJobsTest). */
public class BasesTest extends AppTest {

	@Test
	public void listPagesUntilAShortPageThenRefreshesFromTheTop() {
		for (int i = 0; i < 25; i++) {
			// The suffix 10 + i gives two digits from 10 to 34, so the release times are distinct
			// and increase with i.
			StubServer.publish("car", "title", "车" + i, "detail", "d", "releaseTime", "202403010930" + (10 + i));
		}
		ListCarActivity list = start(ListCarActivity.class, null);
		await(() -> list.items.size() == 20);
		PullToRefreshListView pull = list.pullListView;
		pull.doPullLoad();
		// doPullLoad sets state "2" at once, before the reply arrives.
		assertEquals("2", list.state);
		await(() -> list.items.size() == 25);
		assertEquals("0", list.state);
		pull.doPullLoad();
		// Five rows is fewer than the 20-row page, so no further load starts.
		assertEquals("a short page ends paging", "0", list.state);

		long t = SystemClock.uptimeMillis();
		// A DOWN at y 10, MOVE events every 20 px from 30 to 410, and an UP there together drag a
		// finger 400 px down.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 410; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 410, 0));
		assertEquals("pulling down refreshes", "1", list.state);
		await(() -> list.state == "0");
		// The refresh replaces the items with the first page of 20.
		assertEquals(20, list.items.size());
	}
}
