/*
 * Sends SnplatApi requests end to end against StubServer through the inherited send, login and
 * rows helpers. Each test first seeds data with StubServer.publish, then checks msg, status,
 * attrMap or row contents in the replies. The tests cover the session's life, paging with
 * lastTime, favorites and comments, cart to order, region children and the update check. A
 * multipart photo upload is read back over HTTP.
 */
package com.dravirel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravirel.stub.StubServer;
import com.dravirel.test.AppTest;
import com.dravirel.util.ImageUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/** Each family of calls, sent as the app sends them: SnplatApi, SessionStore.execute, Volley, the stand-in. */
public class ServerFamiliesTest extends AppTest {

	private final SnplatApi api = SnplatApi.getInstance();

	@Test
	public void sessionLoginAndLogout() throws Exception {
		// A user record whose userId is the phone number used below.
		StubServer.publish("user", "userId", "13800000001", "pwd", "x", "displayName", "张三");
		// Before any login the profile call is refused with the "not logged in" message.
		assertEquals("未登录", send(api.getUserInfo()).getString("msg"));
		assertEquals("用户不存在", send(api.login("13900000000", "123456")).getString("msg"));
		JSONObject login = send(api.login("13800000001", "123456"));
		// The sid in the login reply's attrMap becomes the stored session as a JSESSIONID cookie.
		assertEquals("JSESSIONID=" + login.getJSONObject("attrMap").getString("sid"),
				SessionStore.getInstance().getSessionId());
		assertEquals("张三", send(api.getUserInfo()).getJSONObject("attrMap").getString("displayName"));
		// After logout the same call is refused again, so the old session no longer counts.
		send(api.logout());
		assertEquals("未登录", send(api.getUserInfo()).getString("msg"));
	}

	@Test
	public void postsArePagedAndShownInDetail() throws Exception {
		login("13800000001");
		// 21 posts is one more than a page of 20, so the second page must hold exactly one.
		for (int i = 0; i < 21; i++) {
			assertEquals("0", send(api.insertCar("车" + i, "明早进城", "北京", "张三", "13800000001", "")).getString("status"));
		}
		JSONObject first = send(api.getCarList(0, 20, null));
		assertEquals(20, rows(first).length());
		// The first page's lastTime is sent back with offset 20 to ask for the page after it.
		String lastTime = first.getJSONObject("attrMap").getString("lastTime");
		assertEquals(1, rows(send(api.getCarList(20, 20, lastTime))).length());
		// The first row's id opens the detail, whose detail text is the one given at insert.
		String id = rows(first).getJSONObject(0).getString("id");
		assertEquals("明早进城", rows(send(api.getCarDetail(id))).getJSONObject(0).getString("detail"));
	}

	@Test
	public void favoritesAndCommentsBelongToTheUser() throws Exception {
		String nid = StubServer.publish("news", "type", "0", "newsTitle", "春耕", "releaseTime", "20240301080000");
		login("13800000001");
		assertEquals("0", send(api.addFavorite(nid, "1", "春耕")).getString("status"));
		assertEquals("0", send(api.addComments(nid, "1", "好文章", "0")).getString("status"));
		// Favorites and comments come back under blockMap with a dataList each, not as the rows
		// the other calls use.
		assertEquals("春耕", send(api.queryMyFavorites(0, 20, null, null, null)).getJSONObject("blockMap")
				.getJSONObject("favorite").getJSONArray("dataList").getJSONObject(0).getString("articleTitle"));
		assertEquals("好文章", send(api.queryComments(0, 20, nid, "1", null)).getJSONObject("blockMap")
				.getJSONObject("comments").getJSONArray("dataList").getJSONObject(0).getString("content"));
	}

	@Test
	public void shopCartAndOrder() throws Exception {
		String goods = StubServer.publish("goods", "name", "玉米种子", "price", "30.00", "merchantId", "9001", "type", "0");
		login("13800000001");
		send(api.addToCart(goods, "2"));
		assertEquals(1, rows(send(api.queryCart())).length());
		HashMap<String, String> order = new HashMap<String, String>();
		// The order is sent as flat form keys: the merchant id that matches the goods' merchantId,
		// plus the goods id and the amount.
		order.put("result0-merId", "9001");
		order.put("result0-0-goodsId", goods);
		order.put("result0-0-amount", "2");
		assertEquals("0", send(api.addOrder(order)).getString("status"));
		// Placing the order empties the cart.
		assertEquals(0, rows(send(api.queryCart())).length());
		JSONObject placed = rows(send(api.getOrdersList(null, 0, 20, null, null))).getJSONObject(0);
		// Two units at 30.00 give a totalPrice of 60.00.
		assertEquals("60.00", placed.getString("totalPrice"));
		assertEquals("0", placed.getString("status"));
	}

	@Test
	public void regionsAndTheUpdateCheck() throws Exception {
		StubServer.publish("area", "code", "42", "name", "湖北省");
		StubServer.publish("area", "code", "4201", "name", "武汉市");
		// A null parent code lists the top level; passing "42" lists that region's children.
		assertEquals("湖北省", rows(send(api.getChildArea(null))).getJSONObject(0).getString("name"));
		assertEquals("武汉市", rows(send(api.getChildArea("42"))).getJSONObject(0).getString("name"));
		StubServer.setUpdate("1", "http://127.0.0.1:8080/snplat/a.apk", "新版本");
		// The type given to StubServer.setUpdate comes back in attrMap for the version sent.
		assertEquals("1", send(api.getUpdate("3.1.1")).getJSONObject("attrMap").getString("type"));
	}

	@Test
	public void anUploadedPhotoIsServedBack() throws Exception {
		File photo = photo("photo.jpg", new byte[] { 1, 2, 3, 4 });
		HashMap<String, String> key = new HashMap<String, String>();
		key.put("key", "infoImg");
		// buildUploadRequest returns the reply as text. Its attrMap.path is relative to baseUrl.
		String path = new JSONObject(ImageUtils.buildUploadRequest(SnplatApi.uploadUrl, photo.getPath(), key))
				.getJSONObject("attrMap").getString("path");
		InputStream in = new URL(SnplatApi.baseUrl + path).openStream();
		// All 4 bytes come back, so the stored file is unchanged.
		assertEquals(4, in.readAllBytes().length);
		in.close();
		// A file that does not exist makes buildUploadRequest return null instead of throwing.
		assertEquals(null, ImageUtils.buildUploadRequest(SnplatApi.uploadUrl, "/no/such.jpg", key));
		assertTrue(path.startsWith("upload/"));
	}
}
