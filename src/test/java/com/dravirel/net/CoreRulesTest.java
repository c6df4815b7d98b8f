package com.dravirel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The rules the whole app rests on: reply routing, session cookie, request building, formatting. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/** Records which callback got what. */
	static class Recorder implements ApiCallback {
		final List<String> calls = new ArrayList<String>();
		boolean pass = true;

		public boolean check(int id, JSONObject data) { calls.add("check"); return pass; }
		public void onSuccess(int id, JSONObject data) { calls.add("success " + id); }
		public void onFailure(int id, JSONObject data) { calls.add("failure " + id); }
		public void onError(int id, VolleyError e) { calls.add("error " + id); }
		public void onFinish() { calls.add("finish"); }
	}

	@After
	public void clearSession() {
		SessionStore.getInstance().clearAll();
	}

	@Test
	public void statusMinusOneFailsEverythingElseSucceeds() throws Exception {
		Recorder r = new Recorder();
		new JsonApiRequest(7, r).onResponse(new JSONObject("{status:'-1',msg:'x',attrMap:{}}"));
		new JsonApiRequest(8, r).onResponse(new JSONObject("{status:'0',attrMap:{}}"));
		new JsonApiRequest(9, r).onResponse(new JSONObject("{msg:'no status'}"));
		assertEquals("[check, failure 7, check, success 8, check, failure 9]", r.calls.toString());
	}

	@Test
	public void sidBecomesTheSessionCookieEvenWhenTheFilterStopsTheReply() throws Exception {
		Recorder r = new Recorder();
		r.pass = false;
		new JsonApiRequest(2, r).onResponse(new JSONObject("{status:'0',attrMap:{sid:'abc'}}"));
		assertEquals("[check]", r.calls.toString());
		assertEquals("JSESSIONID=abc", SessionStore.getInstance().getSessionId());

		ApiRequest request = SnplatApi.getInstance().getNews(0, 20, null, "0");
		assertEquals("JSESSIONID=abc", request.getHeaders().get("Cookie"));
		assertTrue(SnplatApi.getInstance().addFavorite("1", "1", "t").getUrl()
				.endsWith("/snplat/MobileService;JSESSIONID=abc"));
	}

	@Test
	public void noCookieAndNoSuffixWithoutSession() {
		ApiRequest request = SnplatApi.getInstance().addFavorite("5", "1", "title");
		assertNull(request.getHeaders());
		assertEquals(SnplatApi.serviceUrl, request.getUrl());
		assertEquals("http://127.0.0.1:8080/snplat/MobileService", request.getUrl());
		HashMap<String, String> expected = new HashMap<String, String>();
		expected.put("funcName", "addFavorite");
		expected.put("id", "5");
		expected.put("type", "1");
		expected.put("title", "title");
		assertEquals(expected, request.getParams());
	}

	@Test
	public void optionalParamsAreSentOnlyWhenGiven() {
		assertEquals(null, SnplatApi.getInstance().getNews(0, 20, null, "0").getParams().get("lastTime"));
		assertEquals("20240101120000",
				SnplatApi.getInstance().getNews(20, 20, "20240101120000", "0").getParams().get("lastTime"));
		assertTrue(SnplatApi.getInstance().login("13800000000", "secret").getParams().get("pwd").matches("[0-9A-F]{256}"));
	}

	@Test
	public void timeoutGoesToTheRetryListenerOnlyWhenOneIsSet() {
		Recorder r = new Recorder();
		new JsonApiRequest(3, r).onErrorResponse(new TimeoutError());
		new JsonApiRequest(4, r, r, r).onErrorResponse(new TimeoutError());
		new JsonApiRequest(5, r, r, r).onErrorResponse(new ServerError());
		new JsonApiRequest(6, r, r).onErrorResponse(new ServerError());
		assertEquals("[finish, error 4, error 5]", r.calls.toString());
	}

	@Test
	public void formattingRulesTheScreensUse() throws Exception {
		assertEquals("123.46", FormatUtil.centsToYuan("12345.6"));
		assertEquals("0.00", FormatUtil.centsToYuan("abc"));
		assertEquals("¥ 1234.50", FormatUtil.formatCurrency(1234.5));
		assertEquals(Integer.valueOf(0), FormatUtil.toInteger("1.5"));
		assertEquals("待发货", FormatUtil.orderStatusText("1"));
		assertEquals("01-02", FormatUtil.formatShortTime("20200102030405"));
		assertEquals("2020年 01月02日", FormatUtil.formatChineseDate("20200102"));
		assertTrue(NetworkUtil.isHttpUrl("http://a/b"));

		JSONObject json = new JSONObject("{a:null,b:'  ',c:3,d:{e:'f'},g:[1]}");
		assertEquals("", JsonUtils.getStringOrEmpty(json, "a"));
		assertEquals("", JsonUtils.getStringOrEmpty(json, "b"));
		assertEquals("", JsonUtils.getStringOrEmpty(json, "missing"));
		HashMap<String, Object> map = JsonUtils.toMap(json);
		assertEquals("", map.get("a"));
		assertEquals(3, map.get("c"));
		assertEquals("f", ((HashMap<?, ?>) map.get("d")).get("e"));
		assertTrue(map.get("g") instanceof JSONArray);
		assertEquals(1, JsonUtils.toMapList(new JSONArray("[{x:1},2]")).size());
	}
}
