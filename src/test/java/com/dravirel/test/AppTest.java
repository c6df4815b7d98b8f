package com.dravirel.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dravirel.api.SessionStore;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.LoginActivity;
import com.dravirel.stub.StubServer;
import com.dravirel.util.NetworkUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: the stand-in server, empty at each test, and a fresh session. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void resetServer() throws Exception {
		StubServer.reset();
		SessionStore.getInstance().clearAll();
		// The double-submit guard remembers the last submit of the JVM: a new test starts free of it.
		Field lastClick = NetworkUtil.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
	}

	/** Starts a screen as Android would, with the given intent (null: no extras). */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that `from` started last, which must be of the given type, started with its intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	protected static void await(java.util.function.BooleanSupplier condition) {
		Wait.until(condition, 10000);
	}

	/** Makes a user on the server and logs in through the login screen; returns the phone. */
	protected static String login(String phone) {
		StubServer.publish("user", "userId", phone, "pwd", "x", "displayName", "用户" + phone, "sign", "",
				"addr", "420111001", "balance", "10000");
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.userName)).setText(phone);
		((EditText) login.findViewById(R.id.userPWD)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		await(() -> SessionStore.getInstance().isLoggedIn());
		return phone;
	}

	/** Clicks a view of the screen. */
	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
	}
}
