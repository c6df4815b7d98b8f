/*
 * Shows the user's profile tab: name, signature, address, phone, account balance and a shop entry,
 * plus click targets for the user's other screens. onCreateContent binds the views and listeners
 * and sets the static needReload flag, and onResume uses that flag to fetch the profile (request
 * id 4) and the account (request id 110) once. Both replies reach onSuccess, which writes id 110
 * into the balance and reads any other id as the profile, copying its merchant id and address into
 * SessionStore. check() picks out two not-logged-in replies and shows them through the hosting
 * BaseActivity, while onResume toggles the login cover and recomputes the shop label on each
 * resume.
 */
package com.dravirel.products.sannong.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiCallback;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.BaseActivity;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMine extends FragmentBase implements ApiCallback {

	/**
	 * Name and signature labels, filled from the profile reply in onSuccess.
	 */
	TextView nameTxvw;
	TextView signTxvw;

	/**
	 * Gets an image only once a profile reply carries a non-empty header path.
	 */
	ImageView headImgimVw;

	private TextView addrTxvw;
	private TextView mobileTxvw;
	private TextView balanceTxvw;
	private TextView shopTxvw;

	/**
	 * Overlay shown while SessionStore reports no login; taps on it go to MineLoginClickListener.
	 */
	private View coverView;
	/**
	 * This is static, so other screens can set it. onResume() consumes it: when it is set,
	 * onResume() fetches user and account info once and then clears it.
	 */
	public static boolean needReload = false;
	/**
	 * Last values read from the profile reply; addr and addrCname are also copied into
	 * SessionStore.
	 */
	String headUrl, addr, addrCname;
	
	/**
	 * True when SessionStore holds a non-empty merchantId; it picks which of the two shop labels
	 * is shown.
	 */
	boolean hasShop;


	@Override
	protected void onCreateContent(RelativeLayout rootView) {
		// Most optional rows below are looked up with a null check, so a layout lacking one of
		// them just gets no listener for it.
		View contentView = inflater.inflate(R.layout.tab_mine_content, rootView);

		TextView rightTxvw = (TextView) navBar.findViewById(R.id.nar_right);
		rightTxvw.setText("设置");
		rightTxvw.setVisibility(View.VISIBLE);
		if (rightTxvw != null) {
			rightTxvw.setOnClickListener(new MineSettingsClickListener(this));
		}

		nameTxvw = (TextView) contentView.findViewById(R.id.mine_name);
		signTxvw = (TextView) contentView.findViewById(R.id.mine_sign);

		addrTxvw = (TextView) contentView.findViewById(R.id.mine_addr);
		mobileTxvw = (TextView) contentView.findViewById(R.id.mine_phone);
		headImgimVw = (ImageView) contentView.findViewById(R.id.mine_head);

		View mineInfoLayout = contentView.findViewById(R.id.mine);
		mineInfoLayout.setOnClickListener(new MineAccountInfoClickListener(this));

		coverView = contentView.findViewById(R.id.cover);
		if (coverView != null) {
			coverView.setOnClickListener(new MineLoginClickListener(this));
		}

		balanceTxvw = (TextView) contentView.findViewById(R.id.balance);

		View balanceView = contentView.findViewById(R.id.balanceContainer);
		if (balanceView != null) {
			balanceView.setOnClickListener(new MineBalanceClickListener(this));
		}

		View ordersView = contentView.findViewById(R.id.orders);
		if (ordersView != null) {
			ordersView.setOnClickListener(new MineOrderClickListener(this));
		}

		// This sets the initial shop label from the stored merchantId. onResume() recomputes it each
		// time, because the stored value may change while the tab is hidden.
		shopTxvw = (TextView) contentView.findViewById(R.id.shop);
		if (shopTxvw != null) {
			String merchantId = SessionStore.getInstance().getString("merchantId");
			hasShop = (!FormatUtil.isEmpty(merchantId));
			shopTxvw.setText(hasShop ? "我的店铺" : "申请商户");
			shopTxvw.setOnClickListener(new MineCompanyClickListener(this));
		}
		
		
		View couponView = contentView.findViewById(R.id.coupon);
		if (couponView != null) {
			couponView.setOnClickListener(new MineCouponClickListener(this));
		}
		
		View cartView = contentView.findViewById(R.id.cart);
		if (cartView != null) {
			cartView.setOnClickListener(new MineCartClickListener(this));
		}
		
		
		View addrView = contentView.findViewById(R.id.address);
		if (addrView != null) {
			addrView.setOnClickListener(new MineAddressClickListener(this));
		}

		View commentView = contentView.findViewById(R.id.mine_comment);
		if (commentView != null) {
			commentView.setOnClickListener(new MineCommentClickListener(this));
		}
		View releaseView = contentView.findViewById(R.id.mine_release);
		if (releaseView != null) {
			releaseView.setOnClickListener(new MineReleaseClickListener(this));
		}
		View favoriteView = contentView.findViewById(R.id.mine_favorite);
		if (favoriteView != null) {
			favoriteView.setOnClickListener(new MineFavoriteClickListener(this));
		}

		View pswdView = contentView.findViewById(R.id.mine_pswd);
		if (pswdView != null) {
			pswdView.setOnClickListener(new MineChangePswdClickListener(this));
		}
		View logoutView = contentView.findViewById(R.id.exitApp);
		if (logoutView != null) {
			logoutView.setOnClickListener(new MineLogoutClickListener(this));
		}

		// Setting this here makes the first onResume() after creation fetch the profile.
		needReload = true;
	}

	/**
	 * Sends both requests back to back through SessionStore with this fragment as every callback;
	 * onSuccess tells them apart by id, so their order of arrival does not matter.
	 */
	private void loadUserInfo() {
		ApiRequest userInfoRequest = SnplatApi.getInstance().getUserInfo()
				.setRequestId(4);
		SessionStore.getInstance().execute(
				userInfoRequest,
				new JsonApiRequest(userInfoRequest.getRequestId(), this, this, this));

		ApiRequest accountRequest = SnplatApi.getInstance().getAccountInfo()
				.setRequestId(110);
		SessionStore.getInstance().execute(
				accountRequest,
				new JsonApiRequest(accountRequest.getRequestId(), this, this, this));
	}

	@Override
	public String getTitle() {
		return "我";
	}

	@Override
	public void onFinish() {
		if (!isDetached()) {

			showToast("网络超时");
		}
	}

	@Override
	public void onSuccess(int requestID, JSONObject response) {

		if (!isDetached()) {

			// Id 110 is the account reply; every other id that reaches here is read as the
			// profile.
			if (requestID == 110) {
				try {
					JSONObject result = response.getJSONObject("blockMap")
							.getJSONObject("result");
					JSONArray array = result.getJSONArray("dataList");

					// Only the first account entry is shown, and an empty dataList leaves the
					// balance text as it was. The amount is read as text and passed through
					// FormatUtil.centsToYuan before the currency sign is prefixed.
					if (array.length() > 0) {
						JSONObject accountObj = (JSONObject) array.get(0);
						String balance = accountObj.get("amount").toString();
						balanceTxvw.setText("¥ "
								+ FormatUtil.centsToYuan(balance));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else {
				
				try {
					JSONObject jsonObject = response.getJSONObject("attrMap");
					nameTxvw.setText(JsonUtils.getStringOrEmpty(jsonObject,
							"displayName"));
					signTxvw.setText(JsonUtils.getStringOrEmpty(jsonObject,
							"sign"));
					addrTxvw.setText(JsonUtils.getStringOrEmpty(jsonObject,
							"addrCname"));
					// The phone line shows SessionStore's user id, not a field of this reply.
					mobileTxvw.setText(SessionStore.getInstance().getUserId());

					String merchantId = JsonUtils.getStringOrEmpty(jsonObject,
							"merId");
					// A blank merId never clears a stored merchantId, so a merchant id saved
					// earlier survives a profile without one; onResume reads it for the shop
					// label.
					if (!FormatUtil.isEmpty(merchantId)) {
						SessionStore.getInstance().putValue("merchantId", merchantId);
					}

					// Without a header path the image view keeps its current visibility and
					// picture; with one, the path is appended to SnplatApi.baseUrl.
					if (JsonUtils.getStringOrEmpty(jsonObject, "header").length() > 0) {
						headUrl = JsonUtils.getStringOrEmpty(jsonObject,
								"header");
						headImgimVw.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + headUrl,
								headImgimVw, DeviceUtils.getLeftPlaceholderOptions());
					}

					addr = JsonUtils.getStringOrEmpty(jsonObject, "addr");
					addrCname = JsonUtils.getStringOrEmpty(jsonObject, "addrCname");
					// These SessionStore values feed later calls such as getAddressCode() in the
					// advert queries of the list tabs.
					SessionStore.getInstance().setAddressCode(addr);
					SessionStore.getInstance().setAddress(addrCname);

				} catch (JSONException e) {
				}
			}
		}
	}

	@Override
	public void onFailure(int requestID, JSONObject response) {
		try {
			// Both status and msg must be present; if either is missing, getString throws and no
			// toast appears.
			String status = response.getString("status");
			String msg = response.getString("msg");
			showToast(status + "," + msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int requestID, VolleyError ex) {
		if (!isDetached()) {

			showToast("网络错误");
		}
	}

	@Override
	public boolean check(int requestID, JSONObject response) {

		// A missing status or msg reads as an empty string, so such replies pass. Only status "-1"
		// paired with one of the two listed messages returns false, after the hosting activity,
		// which must be a BaseActivity for the cast, shows them; any other reply, including other
		// "-1" statuses, returns true.
		String status = JsonUtils.getStringOrEmpty(response, "status");
		String msg = JsonUtils.getStringOrEmpty(response, "msg");
		if (status.equals("-1") && (msg.equals("未登录") || msg.equals("用户不存在"))) {
			((BaseActivity) context).showMessageWithDetail(status, msg);
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// needReload is cleared only after loadUserInfo has sent its requests, so one setting of
		// the flag yields one fetch, and another screen can set it again to force a refresh on the
		// next resume.
		if (needReload) {
			loadUserInfo();
			needReload = false;
		}

		// Login state is checked on every resume, so the cover appears or disappears after signing
		// in or out on another screen.
		if (SessionStore.getInstance().isLoggedIn()) {
			coverView.setVisibility(View.GONE);
		} else {
			coverView.setVisibility(View.VISIBLE);
		}
		
		// The profile reply stores merchantId asynchronously and does not touch this label, so a
		// change it brings shows on the next resume, not this one.
		String merchantId = SessionStore.getInstance().getString("merchantId");
		hasShop = (!FormatUtil.isEmpty(merchantId));
		shopTxvw.setText(hasShop ? "我的店铺" : "申请商户");
		
		// 友盟页面统计
		MobclickAgent.onPageStart("农技");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("农技");
	}

}
