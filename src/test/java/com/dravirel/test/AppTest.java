/*
 * Sets up every Robolectric test. The test server starts once per class, and before each test the
 * stub server's data, the session and the double-click guard are cleared. start and follow build
 * screens from intents, and await blocks until a condition holds. login publishes a user and signs
 * in through LoginActivity, while the view, list, dialog and photo helpers find views by id. send
 * makes one API call with the app's session and waits for its reply.
 */
package com.dravirel.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dravirel.api.SessionStore;
import com.dravirel.net.ApiCallback;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.LocationActivity;
import com.dravirel.products.sannong.activity.LoginActivity;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.stub.StubServer;
import com.dravirel.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the stand-in server, empty at each test, a fresh session, and the shared helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** A 1×1 PNG picture. */
	protected static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	@BeforeClass
	public static void startServer() {
		// Started once per test class; each test then only resets the server's data.
		TestServer.start();
	}

	@Before
	public void resetServer() throws Exception {
		// Emptying the server and the session before each test keeps the posts and logins of one
		// test out of the next.
		StubServer.reset();
		SessionStore.getInstance().clearAll();
		// The double-submit guard remembers the last submit of the JVM: a new test starts free of it.
		Field lastClick = NetworkUtil.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
	}

	// ---- screens ----

	/** Starts a screen as Android would, with the given intent (null: no extras). */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the new activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that `from` started last, which must be of the given type, started with its intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once, in the order it was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The followed screen is a new instance built from that intent; the starting screen gets
		// no result from it unless returnResult is called.
		return start(type, intent);
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	protected static void returnResult(Activity caller, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own intent tells the caller which started-for-result request this answers,
		// along with the child's result code and intent.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	protected static void await(java.util.function.BooleanSupplier condition) {
		// The bound is 10000 ms; how the wait idles is up to Wait.
		Wait.until(condition, 10000);
	}

	/** Makes a user on the server and logs in through the login screen; returns the phone. */
	protected static String login(String phone) {
		// The user is published before enter, since the login screen signs in only a user the
		// server has.
		StubServer.publish("user", "userId", phone, "pwd", "x", "displayName", "用户" + phone, "sign", "",
				"addr", "420111001", "balance", "10000");
		enter(phone);
		return phone;
	}

	/** Logs in through the login screen as a user the server has. */
	protected static void enter(String phone) {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.userName, phone);
		type(login, R.id.userPWD, "123456");
		click(login, R.id.btnLogin);
		// Returns only once the session reports a login, so callers can post right after.
		await(() -> SessionStore.getInstance().isLoggedIn());
	}

	// ---- views ----

	/** Clicks a view of the screen. */
	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing view fails with its id rather than a NullPointerException.
		assertNotNull("no view " + id, view);
		view.performClick();
	}

	/** The text of the TextView under the view. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of the screen's TextView. */
	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Types the text into the screen's EditText. */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of the latest toast (the app's toasts all show it in R.id.toast_text), or null. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts use their own view, so the text is read from R.id.toast_text inside it.
		return toast == null ? null : text(toast.getView(), R.id.toast_text);
	}

	/** The message (R.id.dialog_info) of the dialog on screen, or null. */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that was dismissed counts as none, as does one without R.id.dialog_info.
		View info = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_info);
		return info == null ? null : ((TextView) info).getText().toString();
	}

	/** Waits until the dialog on screen shows the message; returns it. */
	protected static Dialog awaitDialog(String message) {
		await(() -> message.equals(dialogText()));
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until the dialog on screen shows the message, then taps its button. */
	protected static void confirm(String message) {
		// The message is awaited first, so the button is tapped only once the expected dialog is
		// up.
		awaitDialog(message).findViewById(R.id.confirmation).performClick();
	}

	// ---- lists ----

	/** The screen's list (R.id.listView, pull-to-refresh or plain). */
	protected static ListView list(Activity activity) {
		View v = activity.findViewById(R.id.listView);
		// A pull-to-refresh list is unwrapped to its inner ListView, so positions and header
		// counts come from the real list.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The rows of the list, headers and footers not counted. */
	protected static int rows(ListView list) {
		// With one header, one footer and five items, getCount is 7 and this returns 5.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i of the screen's list (headers not counted), as its adapter draws it. */
	protected static View row(Activity activity, int i) {
		ListView list = list(activity);
		// Adapter positions include header views, so with one header, row 0 is adapter position 1.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Taps row i of the screen's list (headers not counted). */
	protected static void tapRow(Activity activity, int i) {
		ListView list = list(activity);
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Walks the region picker down through the named regions, one level each, without confirming. */
	protected static void pickRegion(LocationActivity picker, String... names) {
		ListView list = (ListView) picker.findViewById(R.id.listView);
		for (String name : names) {
			// Each level loads after the previous tap, so the row is awaited before it is tapped.
			// The address line must contain the name before the next level is looked up.
			await(() -> regionRow(list, name) >= 0);
			list.performItemClick(null, regionRow(list, name), 0);
			await(() -> text(picker, R.id.address_changed).contains(name));
		}
	}

	/** The position of the region so named in the picker's list, or -1. */
	private static int regionRow(ListView list, String name) {
		// Rows are matched on the name key of their HashMap item, and the first match wins.
		for (int i = 0; i < list.getCount(); i++) if (name.equals(((HashMap<?, ?>) list.getItemAtPosition(i)).get("name"))) return i;
		return -1;
	}

	// ---- photos ----

	/** A picture file in the app's cache, as the gallery hands it back. */
	protected static File photo(String name, byte[] content) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(file.toPath(), content);
		return file;
	}

	/** Taps the button, then the gallery in the source dialog, and answers the gallery with the file. */
	protected static void pickPhoto(Activity form, int button, File file) {
		click(form, button);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_from_gallery).performClick();
		// The gallery pick must have been started for a result, with ACTION_PICK.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers that request with the file's URI as its data.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	// ---- the server ----

	/** One call to the stand-in with the app's session, as the app sends it; its reply. */
	protected static JSONObject send(ApiRequest request) {
		AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		SessionStore.getInstance().execute(request, new JsonApiRequest(1, new ApiCallback() {
			public boolean check(int id, JSONObject data) { return true; }
			// Both success and failure keep the reply, so a refused call returns its data just
			// like an accepted one.
			public void onSuccess(int id, JSONObject data) { reply.set(data); }
			public void onFailure(int id, JSONObject data) { reply.set(data); }
			// A network error fails the test at once.
			public void onError(int id, VolleyError e) { throw new AssertionError(e); }
			public void onFinish() { throw new AssertionError("timeout"); }
		}));
		// Returns once either callback has set the reply.
		await(() -> reply.get() != null);
		return reply.get();
	}

	/** The rows of a list reply (blockMap.result.dataList). */
	protected static JSONArray rows(JSONObject reply) throws JSONException {
		// Each step throws JSONException if its key is missing.
		return reply.getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList");
	}
}
