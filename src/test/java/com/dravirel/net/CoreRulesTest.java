/*
 * Checks with Robolectric, and without a server, the rules the network and utility classes follow.
 * It covers how JsonApiRequest sends a reply or an error to the ApiCallback methods, how a sid
 * becomes a cookie header and URL suffix, and which params SnplatApi builds. Other tests cover the
 * formatting and JSON helpers, ResendQueue draining, a serialization proxy round trip, image
 * helpers, an RSA round trip, signature digests and replacing the location listener. The @After
 * hook clears SessionStore, so a session made in one test never reaches the next.
 */
package com.dravirel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.location.LocationManager;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.resend.ResendQueue;
import com.dravirel.util.AppVersionUtil;
import com.dravirel.util.ImageUtils;
import com.dravirel.util.LocationHelper;
import com.dravirel.util.RsaUtil;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.util.NetworkUtil;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The rules the whole app rests on: reply routing, session cookie, request building, formatting. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/** Records which callback got what. */
	static class Recorder implements ApiCallback {
		/**
		 * The tests compare the whole list, so each callback appends exactly one entry, with the
		 * request id where it has one.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * Returned by check; setting it false shows what JsonApiRequest does when check refuses a
		 * reply.
		 */
		boolean pass = true;

		public boolean check(int id, JSONObject data) { calls.add("check"); return pass; }
		public void onSuccess(int id, JSONObject data) { calls.add("success " + id); }
		public void onFailure(int id, JSONObject data) { calls.add("failure " + id); }
		public void onError(int id, VolleyError e) { calls.add("error " + id); }
		public void onFinish() { calls.add("finish"); }
	}

	@After
	public void clearSession() {
		// SessionStore is a shared instance, so without this a sid stored by one test would add a
		// cookie to the next test's requests.
		SessionStore.getInstance().clearAll();
	}

	@Test
	public void statusMinusOneFailsEverythingElseSucceeds() throws Exception {
		Recorder r = new Recorder();
		// Trace: status "-1" gives failure, status "0" gives success, and a reply with no status
		// gives failure too.
		new JsonApiRequest(7, r).onResponse(new JSONObject("{status:'-1',msg:'x',attrMap:{}}"));
		new JsonApiRequest(8, r).onResponse(new JSONObject("{status:'0',attrMap:{}}"));
		new JsonApiRequest(9, r).onResponse(new JSONObject("{msg:'no status'}"));
		// check runs before every outcome, and onFinish is never recorded on this reply path.
		assertEquals("[check, failure 7, check, success 8, check, failure 9]", r.calls.toString());
	}

	@Test
	public void sidBecomesTheSessionCookieEvenWhenTheFilterStopsTheReply() throws Exception {
		Recorder r = new Recorder();
		r.pass = false;
		// check returns false, so neither success nor failure follows.
		new JsonApiRequest(2, r).onResponse(new JSONObject("{status:'0',attrMap:{sid:'abc'}}"));
		assertEquals("[check]", r.calls.toString());
		// The sid is stored even though check refused the reply.
		assertEquals("JSESSIONID=abc", SessionStore.getInstance().getSessionId());

		// Any request built afterwards carries the session in its Cookie header.
		ApiRequest request = SnplatApi.getInstance().getNews(0, 20, null, "0");
		assertEquals("JSESSIONID=abc", request.getHeaders().get("Cookie"));
		// addFavorite also ends its URL with the session as a ;JSESSIONID= suffix.
		assertTrue(SnplatApi.getInstance().addFavorite("1", "1", "t").getUrl()
				.endsWith("/snplat/MobileService;JSESSIONID=abc"));
	}

	@Test
	public void noCookieAndNoSuffixWithoutSession() {
		ApiRequest request = SnplatApi.getInstance().addFavorite("5", "1", "title");
		// With no session getHeaders gives null, not an empty map, and the URL has no suffix.
		assertNull(request.getHeaders());
		assertEquals(SnplatApi.serviceUrl, request.getUrl());
		assertEquals("http://127.0.0.1:8080/snplat/MobileService", request.getUrl());
		// funcName plus exactly the three arguments, with no other keys.
		HashMap<String, String> expected = new HashMap<String, String>();
		expected.put("funcName", "addFavorite");
		expected.put("id", "5");
		expected.put("type", "1");
		expected.put("title", "title");
		assertEquals(expected, request.getParams());
	}

	@Test
	public void optionalParamsAreSentOnlyWhenGiven() {
		// A null lastTime leaves the key out of the map; a given one is sent as it is.
		assertEquals(null, SnplatApi.getInstance().getNews(0, 20, null, "0").getParams().get("lastTime"));
		assertEquals("20240101120000",
				SnplatApi.getInstance().getNews(20, 20, "20240101120000", "0").getParams().get("lastTime"));
		// The password is never sent as typed but as 256 uppercase hex digits, which is 128 bytes.
		assertTrue(SnplatApi.getInstance().login("13800000000", "secret").getParams().get("pwd").matches("[0-9A-F]{256}"));
	}

	@Test
	public void timeoutGoesToTheRetryListenerOnlyWhenOneIsSet() {
		Recorder r = new Recorder();
		// Trace: a timeout with only the callback records just finish. The same timeout with three
		// listeners records an error.
		new JsonApiRequest(3, r).onErrorResponse(new TimeoutError());
		new JsonApiRequest(4, r, r, r).onErrorResponse(new TimeoutError());
		// A server error records an error with three listeners and nothing at all with two.
		new JsonApiRequest(5, r, r, r).onErrorResponse(new ServerError());
		new JsonApiRequest(6, r, r).onErrorResponse(new ServerError());
		assertEquals("[finish, error 4, error 5]", r.calls.toString());
	}

	@Test
	public void formattingRulesTheScreensUse() throws Exception {
		// 12345.6 cents is 123.456 yuan, rounded to 123.46; text that is not a number gives 0.00.
		assertEquals("123.46", FormatUtil.centsToYuan("12345.6"));
		assertEquals("0.00", FormatUtil.centsToYuan("abc"));
		// Two decimals, after the currency sign and a space.
		assertEquals("¥ 1234.50", FormatUtil.formatCurrency(1234.5));
		// "1.5" is not an integer string, so toInteger gives 0 instead of truncating.
		assertEquals(Integer.valueOf(0), FormatUtil.toInteger("1.5"));
		assertEquals("待发货", FormatUtil.orderStatusText("1"));
		// A 14-digit timestamp keeps only month and day, joined by a hyphen.
		assertEquals("01-02", FormatUtil.formatShortTime("20200102030405"));
		assertEquals("2020年 01月02日", FormatUtil.formatChineseDate("20200102"));
		assertTrue(NetworkUtil.isHttpUrl("http://a/b"));

		// a is JSON null and b only blanks; both read as "", and so does a missing key.
		JSONObject json = new JSONObject("{a:null,b:'  ',c:3,d:{e:'f'},g:[1]}");
		assertEquals("", JsonUtils.getStringOrEmpty(json, "a"));
		assertEquals("", JsonUtils.getStringOrEmpty(json, "b"));
		assertEquals("", JsonUtils.getStringOrEmpty(json, "missing"));
		HashMap<String, Object> map = JsonUtils.toMap(json);
		assertEquals("", map.get("a"));
		// Numbers keep their type, nested objects become HashMaps, and arrays stay JSONArray.
		assertEquals(3, map.get("c"));
		assertEquals("f", ((HashMap<?, ?>) map.get("d")).get("e"));
		assertTrue(map.get("g") instanceof JSONArray);
		// Only object elements are kept: the bare 2 is dropped, leaving one map.
		assertEquals(1, JsonUtils.toMapList(new JSONArray("[{x:1},2]")).size());
	}

	/** A message with one bytes field, for the serialization proxy. */
	public static final class BytesMessage extends Message {
		/**
		 * A Wire field with tag 1 holding bytes, which is what the proxy has to write out and
		 * restore.
		 */
		@ProtoField(tag = 1, type = Message.Datatype.BYTES)
		public final ByteString bytes;

		public BytesMessage(ByteString bytes) { this.bytes = bytes; }

		private BytesMessage(Builder builder) {
			this(builder.bytes);
			// Building goes through this constructor, so a message made by Builder also has
			// setBuilder applied.
			setBuilder(builder);
		}

		public static final class Builder extends Message.Builder<BytesMessage> {
			public ByteString bytes;

			public Builder() {}

			public Builder bytes(ByteString bytes) { this.bytes = bytes; return this; }

			@Override public BytesMessage build() { return new BytesMessage(this); }
		}
	}

	@Test
	public void queuedAndSerializedDataComesBack() throws Exception {
		// An item that runs out of sends must not cost the next item its send.
		ResendQueue queue = ResendQueue.getInstance();
		// The same two-entry list is passed to every resendAll round.
		ArrayList<String> times = new ArrayList<String>(Arrays.asList("1", "2"));
		queue.enqueue(ApiRequest.create("http://127.0.0.1:9/a", new JSONObject()));
		// Four rounds for the first item alone, then five more once the second is queued. The
		// queue must be empty at the end.
		for (int i = 0; i < 4; i++) queue.resendAll(times);
		queue.enqueue(ApiRequest.create("http://127.0.0.1:9/b", new JSONObject()));
		for (int i = 0; i < 5; i++) queue.resendAll(times);
		assertEquals(0, queue.size());

		// The proxy class is loaded by name and its constructor is reached with setAccessible.
		Constructor<?> proxy = Class.forName("com.c.sparse.SerializationProxy")
				.getDeclaredConstructor(Message.class, Class.class);
		proxy.setAccessible(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The proxy is what gets written, wrapping the message and its class.
		new ObjectOutputStream(out).writeObject(proxy.newInstance(new BytesMessage(ByteString.of(new byte[] {1, 2})), BytesMessage.class));
		// Reading the stream back must yield a BytesMessage rather than the proxy, holding the
		// same two bytes.
		Object back = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
		assertTrue(back instanceof BytesMessage);
		assertEquals("[1, 2]", Arrays.toString(((BytesMessage) back).bytes.toByteArray()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageHelpersHandBackLiveBitmapsOrNull() {
		// copy with false gives an immutable bitmap. Whatever scaleToFit returns must not be
		// recycled.
		Bitmap wide = Bitmap.createBitmap(1136, 500, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		assertFalse(ImageUtils.scaleToFit(wide).isRecycled());
		// A path under a directory that does not exist makes saveCompressed return null.
		assertNull(ImageUtils.saveCompressed("/no/such/photo.jpg", Bitmap.CompressFormat.JPEG, 80));
	}

	@Test
	public void idCardsKeysSignaturesAndLocation() throws Exception {
		assertTrue(NetworkUtil.isValidIdCard("110105800131123"));

		HashMap<String, Object> keys = RsaUtil.generateKeyPairs();
		// Repeated ten times to make a long text; the round trip must still return it whole.
		String text = "三农服务密码".repeat(10);
		assertEquals(text, RsaUtil.decrypt(RsaUtil.encrypt(text, (RSAPublicKey) keys.get("public")),
				(RSAPrivateKey) keys.get("private")));

		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		// A certificate from the JDK's default trust store gives real encoded certificate bytes to
		// use as the package's signature.
		store.load(new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts"), null);
		byte[] cert = store.getCertificate(store.aliases().nextElement()).getEncoded();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.signed";
		info.signatures = new Signature[] {new Signature(cert)};
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).installPackage(info);
		// getSignatureDigest must equal the SHA digest of those bytes in bytesToHex form.
		assertEquals(SnplatApi.bytesToHex(MessageDigest.getInstance("SHA").digest(cert)),
				AppVersionUtil.getSignatureDigest(context, "com.example.signed"));

		// Each screen starts location updates: the listener of the screen before is let go.
		LocationHelper.getInstance().startLocationUpdates(context, null);
		LocationHelper.getInstance().startLocationUpdates(context, null);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the number of registered listeners is checked, with null given as the callback both
		// times.
		assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
	}
}
