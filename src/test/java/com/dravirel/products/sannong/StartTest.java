/*
 * Drives the app from its launcher activity to the main screen, using data loaded into StubServer,
 * and then renders that screen to a PNG file. The launcher class is never named in the code. It is
 * resolved from the package manager's launch intent, so the test follows whatever the manifest
 * declares. Once the welcome screen finishes, follow picks up the MainActivity it started.
 * newsRows is then polled until the news page shows its two sample rows, and only after that is
 * the decor view measured, laid out and drawn.
 */
package com.dravirel.products.sannong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dravirel.products.sannong.activity.MainActivity;
import com.dravirel.products.sannong.fragment.FragmentNews;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README: mvn test -Dtest=StartTest): the stand-in server with the sample data, the
 * launcher screen of the manifest, then the main screen, drawn to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void launcherPassesToTheMainScreenWithTheNews() throws Exception {
		StubServer.loadSample();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
		// The first child of the welcome screen's content root must be an ImageView.
		assertTrue(((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
		// Waits until the welcome screen finishes itself, so that follow can find the activity it
		// started.
		await(welcome::isFinishing);
		MainActivity main = follow(welcome, MainActivity.class);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_host);
		assertEquals(R.id.tab_news, tabs.getCheckedRadioButtonId());
		// Polls until the news list has exactly two rows. newsRows answers -1 while the news page
		// has no view yet, so the wait keeps going and does not pass early.
		await(() -> newsRows(main) == 2);

		View root = main.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at exactly the bitmap's 480 by 800 size,
		// so the drawn screen fills the whole picture.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// compress returns false if the PNG could not be written, and that fails the test.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}

	/** The rows (not the banner) of the news page, the first page of the news tab. */
	static int newsRows(MainActivity main) {
		// The fragment in R.id.content is the current tab; its child fragment manager holds that
		// tab's pages.
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.content);
		for (Fragment page : tab.getChildFragmentManager().getFragments()) {
			if (page instanceof FragmentNews && page.getView() != null) {
				ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.listView)).getRefreshableView();
				return list.getCount() - list.getHeaderViewsCount();
			}
		}
		// -1 means no FragmentNews page with a view exists yet; it never equals a real row count,
		// so waits on a count keep polling.
		return -1;
	}
}
