/*
 * Covers screens outside the farm-2 lists: the government platform chain, the notice, story and
 * humor lists, the picture picker's camera, crop and album paths, and a sweep of every activity in
 * the manifest. Screens are reached by a click, then by following the started intent with
 * AppTest's helpers. The picker tests host SelectPictureLayout in a bare Activity and feed results
 * back through Robolectric's activity shadows. The album test registers Album so that MediaStore
 * queries return one known picture file.
 */
package com.dravirel.products.sannong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.InflateException;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.goverment.AddTechniciansActivity;
import com.dravirel.products.sannong.activity.goverment.GovermentPlatformActivity;
import com.dravirel.products.sannong.activity.goverment.ListTechnicalSpreadActivity;
import com.dravirel.products.sannong.activity.goverment.ListTechniciansActivity;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;
import com.dravirel.widget.takePicture.ImageGridActivity;
import com.dravirel.widget.takePicture.SelectPictureLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/** The government platform, the activity twins of the news pages, the picture picker, the plain screens. */
public class RestJobsTest extends AppTest {

	/**
	 * Draws the row through the adapter at the given adapter position, with no offset for headers.
	 */
	private static String rowText(ListView list, int row, int id) {
		return text(list.getAdapter().getView(row, null, list), id);
	}

	@Test
	public void governmentPlatformLeadsToPromotionTechniciansAndQa() {
		StubServer.publish("notice", "title", "春播技术推广", "releaseTime", "20240301080000");
		GovermentPlatformActivity platform = start(GovermentPlatformActivity.class, null);
		click(platform, R.id.circle1);
		ListTechnicalSpreadActivity spread = follow(platform, ListTechnicalSpreadActivity.class);
		// The promotion list holds three items before any pull, and the pull then replaces them
		// with the one notice the server has.
		assertEquals(3, spread.items.size());
		spread.pullListView.doPullRefreshing();
		await(() -> spread.items.size() == 1);
		assertEquals("春播技术推广", rowText(spread.listView, 0, R.id.listitem_title_label));
		// Each follow consumes the intent it checks, so the QA screen must be followed before the
		// technicians button is clicked, or the next follow would find the QA intent.
		click(spread, R.id.nar_right2);
		follow(spread, ListQaActivity.class);
		click(spread, R.id.nar_right);
		ListTechniciansActivity technicians = follow(spread, ListTechniciansActivity.class);
		assertEquals("张三", rowText(technicians.listView, 0, R.id.listitem_title_label));
		click(technicians, R.id.nar_right);
		follow(technicians, AddTechniciansActivity.class);
	}

	@Test
	public void noticeAndStoryListsOpenTheirDetails() {
		String notice = StubServer.publish("notice", "title", "通知", "releaseTime", "20240301080000");
		String story = StubServer.publish("story", "title", "故事", "releaseTime", "20240301080000");
		ListNoticeActivity notices = start(ListNoticeActivity.class, null);
		await(() -> notices.items.size() == 1);
		// Passing the header count as the position taps the first item; no row view is passed.
		notices.listView.performItemClick(null, notices.listView.getHeaderViewsCount(), 0);
		DetailNoticeActivity noticeDetail = follow(notices, DetailNoticeActivity.class);
		assertEquals(notice, noticeDetail.getIntent().getStringExtra("nid"));
		ListStoryActivity stories = start(ListStoryActivity.class, null);
		await(() -> stories.items.size() == 1);
		stories.listView.performItemClick(null, stories.listView.getHeaderViewsCount(), 0);
		assertEquals(story, follow(stories, DetailStoryActivity.class).getIntent().getStringExtra("nid"));
	}

	@Test
	public void humorListCommentsFavoritesAndShares() {
		String id = StubServer.publish("humor", "detail", "笑话一则", "abbreContents", "笑话", "releaseTime", "20240301080000");
		login("13800000001");
		ListHumorActivity humor = start(ListHumorActivity.class, null);
		await(() -> humor.items.size() == 1);
		// The position skips the headers, so this is the humor item's own row.
		View row = humor.listView.getAdapter().getView(humor.listView.getHeaderViewsCount(), null, humor.listView);
		assertEquals("笑话一则", text(row, R.id.content));
		row.findViewById(R.id.comment).performClick();
		Intent comment = shadowOf(humor).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(id, comment.getStringExtra("nid"));
		// The comment screen gets the item's id under nid and type "5".
		assertEquals("5", comment.getStringExtra("type"));
		row.findViewById(R.id.favorite).performClick();
		// Favoriting is answered asynchronously, so the test waits until detailHelper records it.
		await(() -> humor.detailHelper.favorited);
		row.findViewById(R.id.share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(humor).getNextStartedActivity().getAction());
	}

	@Test
	public void pictureTakenWithTheCameraAndCroppedReachesThePicker() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SelectPictureLayout picker = new SelectPictureLayout(host, null);
		picker.performClick();
		ImageGridActivity grid = follow(host, ImageGridActivity.class);
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		// Cell 0 is the camera cell, which starts the capture with an output file named in
		// EXTRA_OUTPUT.
		cells.performItemClick(null, 0, 0);
		Intent camera = shadowOf(grid).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a 640×480 PNG to that output path itself, in place of the camera.
		FileOutputStream out = new FileOutputStream(photo.getPath());
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The camera result carries no data; the grid goes on with the file it named and asks for
		// a crop.
		shadowOf(grid).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(grid).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(grid).receiveResult(crop, Activity.RESULT_OK, null);
		await(() -> picker.getResultBitmap() != null);
		assertEquals(photo.getPath(), picker.getImagePath());
		// From the 640-pixel-wide capture, the picker's bitmap comes back 320 wide.
		assertEquals(320, picker.getResultBitmap().getWidth());
		assertTrue(grid.isFinishing());
	}

	@Test
	public void photoTakenWhileThePickerWasClosedIsCroppedFromItsFile() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new SelectPictureLayout(host, null).performClick();
		ActivityController<ImageGridActivity> grid = Robolectric.buildActivity(ImageGridActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		((GridView) grid.get().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Intent camera = shadowOf(grid.get()).getNextStartedActivity();
		Bundle state = new Bundle();
		// Saving state before the grid is destroyed is what lets the rebuilt grid still know the
		// camera's output file.
		grid.pause().saveInstanceState(state).stop().destroy(); // the system closes it while the camera is open
		ImageGridActivity again = Robolectric.buildActivity(ImageGridActivity.class, grid.get().getIntent()).setup(state).get();
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(again).getNextStartedActivity();
		// The crop request points at the same file that was given to the camera, recovered from
		// the saved state.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
	}

	/** The album as MediaStore lists it: one picture, no thumbnails. */
	public static class Album extends ContentProvider {
		/**
		 * Path of the one picture the provider lists; the test sets it before registering the
		 * provider.
		 */
		static String picture;

		public boolean onCreate() { return true; }
		/**
		 * Every URI gets a cursor with the requested columns, but only the external images URI
		 * gets a row, so other queries, such as for thumbnails, find none. The row holds two
		 * values, so it fits only a query for exactly two columns: the first gets "1" and the
		 * second the file path.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) cursor.addRow(new Object[] { "1", picture });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void pictureChosenFromTheAlbumReachesThePicker() throws Exception {
		Album.picture = photo("album.png", PNG).getPath();
		// Registering under MediaStore.AUTHORITY routes the app's MediaStore queries to Album.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SelectPictureLayout picker = new SelectPictureLayout(host, null);
		picker.performClick();
		ImageGridActivity grid = follow(host, ImageGridActivity.class);
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(2, cells.getAdapter().getCount()); // the camera cell, then the album
		// Position 1 is the album's only picture, and choosing it hands its path to the picker.
		cells.performItemClick(null, 1, 1);
		await(() -> picker.getResultBitmap() != null);
		assertEquals(Album.picture, picker.getImagePath());
	}

	@Test
	public void errorScreenShowsItsMessage() {
		ShowErrorActivity error = start(ShowErrorActivity.class,
				new Intent().putExtra(ShowErrorActivity.ERR_MSG, "交易失败"));
		assertEquals("交易失败", text(error, R.id.tv_err_msg));
		// The price screen is only started, and the test passes if its setup does not throw.
		start(TodayPriceActivity.class, null);
	}

	@Test
	public void everyScreenOfTheManifestFindsItsResources() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo[] screens = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo screen : screens) {
			try {
				// Both asSubclass and setup may throw here, and every such throw is caught below.
				Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), new Intent()).setup();
			} catch (Throwable e) {
				// Only a missing resource or a failed inflation anywhere in the cause chain fails
				// the test. Any other throw, such as from a screen that needs extras, is ignored,
				// so the sweep checks resources and layouts and nothing else.
				for (Throwable t = e; t != null; t = t.getCause()) {
					if (t instanceof Resources.NotFoundException || t instanceof InflateException) {
						fail(screen.name + ": " + t);
					}
				}
			}
		}
	}
}
