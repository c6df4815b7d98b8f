/*
 * Shows the user's profile: name, sign, address, phone, avatar, balance and a shop entry, with a
 * cover view shown over it while logged out. onCreate gives each row its own click listener and
 * sets FragmentMine.needReload. Because of that flag, the first onResume calls loadData, which
 * sends the user-info request (id 4) and the account request (id 110). onSuccess tells the two
 * replies apart by that id. The user-info reply also pushes merchant id and address into
 * SessionStore. onResume recomputes the shop label from the stored merchant id.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.FragmentMine;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseActivity {

	public static boolean needReload = false;
	private View coverView;
	private TextView phoneView;
	TextView nameView, signView;
	private TextView addrView;
	String headerUrl;
	ImageView headView;
	private TextView balanceView;
	private TextView shopView;
	/**
	 * True when the session holds a non-empty merchantId; it chooses between the "我的店铺" and "申请商户"
	 * labels.
	 */
	boolean hasShop;
	String addr;
	String addrCname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_mine_content);
		setNavTitle("我");

		TextView setting = (TextView) findViewById(R.id.nar_right);
		setting.setText("设置");

		setting.setVisibility(View.VISIBLE);
		if (setting != null) {
			setting.setOnClickListener(new SettingsClickListener(this));
		}

		nameView = (TextView) findViewById(R.id.mine_name);
		signView = (TextView) findViewById(R.id.mine_sign);
		addrView = (TextView) findViewById(R.id.mine_addr);
		phoneView = (TextView) findViewById(R.id.mine_phone);
		headView = (ImageView) findViewById(R.id.mine_head);

		View info = findViewById(R.id.mine);
		info.setOnClickListener(new AccountInfoClickListener(this));

		coverView = findViewById(R.id.cover);
		if (coverView != null) {
			coverView.setOnClickListener(new LoginClickListener(this));
		}

		balanceView = (TextView) findViewById(R.id.balance);
		View balanceContainer = findViewById(R.id.balanceContainer);
		if (balanceContainer != null) {
			balanceContainer.setOnClickListener(new BalanceClickListener(this));
		}

		View orderView = findViewById(R.id.orders);
		if (orderView != null) {
			orderView.setOnClickListener(new OrderListClickListener(this));
		}

		shopView = (TextView) findViewById(R.id.shop);
		if (shopView != null) {
			// Worked out here and again in onResume, because login or the user-info reply can
			// store a merchant id after this screen was created.
			hasShop = !FormatUtil.isEmpty(SessionStore.getInstance().getString(
					"merchantId"));
			shopView.setText(hasShop ? "我的店铺" : "申请商户");
			shopView.setOnClickListener(new CompanyClickListener(this));
		}

		View couponView = findViewById(R.id.coupon);
		if (couponView != null) {
			couponView.setOnClickListener(new CouponClickListener(this));
		}

		View cartView = findViewById(R.id.cart);
		if (cartView != null) {
			cartView.setOnClickListener(new CartClickListener(this));
		}

		View addressView = findViewById(R.id.address);
		if (addressView != null) {
			addressView.setOnClickListener(new AddressClickListener(this));
		}

		View commentView = findViewById(R.id.mine_comment);
		if (commentView != null) {
			commentView.setOnClickListener(new MyCommentClickListener(this));
		}

		View releaseView = findViewById(R.id.mine_release);
		if (releaseView != null) {
			releaseView.setOnClickListener(new MyReleaseClickListener(this));
		}

		View favoriteView = findViewById(R.id.mine_favorite);
		if (favoriteView != null) {
			favoriteView.setOnClickListener(new MyFavoriteClickListener(this));
		}

		View pswdView = findViewById(R.id.mine_pswd);
		if (pswdView != null) {
			pswdView.setOnClickListener(new ChangePswdClickListener(this));
		}

		View exitView = findViewById(R.id.exitApp);
		if (exitView != null) {
			exitView.setOnClickListener(new LogoutClickListener(this));
		}
		// Forces the first onResume to call loadData; onResume clears the flag, and LoginActivity
		// sets it again after each successful login.
		FragmentMine.needReload = true;
	}

	private void loadData() {
		ApiRequest request = SnplatApi.getInstance().getUserInfo()
				.setRequestId(4);
		// This activity is passed as the handler arguments, so the replies come back to the
		// onSuccess, onFailure, onError and check overrides below.
		SessionStore.getInstance().execute(
				request,
				new JsonApiRequest(request.getRequestId(), this, this, this));

		request = SnplatApi.getInstance().getAccountInfo()
				.setRequestId(110);
		SessionStore.getInstance().execute(
				request,
				new JsonApiRequest(request.getRequestId(), this, this, this));
	}

	@Override
	public void onFinish() {
		showToast("网络超时");
	}

	@Override
	public void onSuccess(int action, JSONObject data) {
		// 110: account balance, otherwise user info
		if (action == 110) {
			try {
				// Only the first entry of blockMap.result.dataList is used; its amount is passed
				// through centsToYuan before display. An empty list or a JSON error leaves the
				// previous balance text in place.
				JSONArray list = data.getJSONObject("blockMap")
						.getJSONObject("result")
						.getJSONArray("dataList");
				if (list.length() > 0) {
					Object account = list.get(0);
					String balance = ((JSONObject) account).get("amount")
							.toString();
					balanceView
							.setText("¥ "
									+ FormatUtil.centsToYuan(balance));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			try {
				JSONObject attrMap = data.getJSONObject("attrMap");
				nameView.setText(JsonUtils.getStringOrEmpty(attrMap,
						"displayName"));
				signView.setText(JsonUtils.getStringOrEmpty(attrMap, "sign"));
				addrView.setText(JsonUtils
						.getStringOrEmpty(attrMap, "addrCname"));
				phoneView
						.setText(SessionStore.getInstance().getUserId());

				// The merchant id is written only when non-empty, so a reply without merId never
				// clears an id that login stored.
				String merchantId = JsonUtils.getStringOrEmpty(attrMap,
						"merId");
				if (!FormatUtil.isEmpty(merchantId)) {
					SessionStore.getInstance().putValue("merchantId",
							merchantId);
				}

				String header = JsonUtils.getStringOrEmpty(attrMap, "header");
				// The avatar path is relative: it is appended to SnplatApi.baseUrl, and the image
				// view is shown only when a path is present.
				if (header.length() > 0) {
					headerUrl = JsonUtils.getStringOrEmpty(attrMap, "header");
					headView.setVisibility(View.VISIBLE);
					// 加载图片
					ImageLoader.getInstance().displayImage(
							SnplatApi.baseUrl + headerUrl, headView,
							DeviceUtils.getLeftPlaceholderOptions());
				}

				addr = JsonUtils.getStringOrEmpty(attrMap, "addr");
				addrCname = JsonUtils.getStringOrEmpty(attrMap, "addrCname");

				// Address code and name are copied into the session under the same setters
				// LoginActivity uses at login.
				SessionStore.getInstance().setAddressCode(addr);
				SessionStore.getInstance().setAddress(addrCname);
			} catch (JSONException e) {

			}

		}
	}

	@Override
	public void onFailure(int action, JSONObject error) {
		try {
			showToast(error.getString("status") + "," + error.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int action, VolleyError error) {
		showToast("网络错误");
	}

	@Override
	public boolean check(int action, JSONObject error) {
		String status = JsonUtils.getStringOrEmpty(error, "status");
		String msg = JsonUtils.getStringOrEmpty(error, "msg");
		// Only status "-1" with one of the two listed messages is intercepted: it shows a detail
		// message and returns false. Every other error returns true.
		if (status.equals("-1")
				&& (msg.equals("未登录") || msg.equals("用户不存在"))) {
			((BaseActivity) context).showMessageWithDetail(status, msg);
			return false;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reload only when flagged, then clear the flag so later resumes keep the values already
		// shown.
		if (FragmentMine.needReload) {
			loadData();
			FragmentMine.needReload = false;
		}
		// 判断是否已登录
		if (SessionStore.getInstance().isLoggedIn()) {
			coverView.setVisibility(View.GONE);
		} else {
			coverView.setVisibility(View.VISIBLE);
		}

		hasShop = !FormatUtil.isEmpty(SessionStore.getInstance().getString(
				"merchantId"));
		shopView.setText(hasShop ? "我的店铺" : "申请商户");
		// Starting the page here pairs with onPageEnd in onPause, so the analytics page time spans
		// one visible period.
		MobclickAgent.onPageStart("农技");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("农技");
	}

}
