/*
 * Shows a merchant profile of content type "100" and lets a scanned code be checked against it.
 * onCreate reads "nid" and an optional "viewType", sets up scan, favorite and phone buttons in the
 * title bar, and requests merchant info as id 103. A scan result comes back through
 * onActivityResult into scanTicket (118); the reply's authCode goes into a confirm dialog, and
 * redeemCoupon sends a code with the stored scan value as 119, whose "msg" is shown. scanCode and
 * id are the state these requests share.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailCompanyActivity extends BaseDetailActivity {
	private TextView nameView;
	private TextView addressView;
	private ImageView iconView;
	private TextView contentView;
	private TextView goodsView;
	private TextView orderView;
	private LinearLayout photosContainer;

	/**
	 * Filled from the "phone" field; null until request 103 succeeds.
	 */
	ArrayList<String> photoUrls;
	String contactPhone;

	/**
	 * Overwritten by the "viewType" extra in onCreate, which may be null.
	 */
	private String viewType = "0";
	private TextView phoneButton;

	private View.OnClickListener imageClickListener = new DetailCompanyImageClickListener(
			this);
	/**
	 * Most recent scan value, starting as ""; both scanTicket and redeemCoupon send it, so a
	 * redeem always pairs with the latest scan.
	 */
	private String scanCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_detail_company);

		type = "100";
		id = this.getIntent().getStringExtra("nid");

		nameView = (TextView) findViewById(R.id.company_name);
		addressView = (TextView) findViewById(R.id.company_address);
		iconView = (ImageView) findViewById(R.id.company_info_icon);

		contentView = (TextView) findViewById(R.id.detail_content);
		goodsView = (TextView) findViewById(R.id.goods);

		viewType = this.getIntent().getStringExtra("viewType");
		// Only "1" shows and wires the order button; otherwise orderView stays null.
		if (!FormatUtil.isEmpty(viewType) && viewType.equals("1")) {
			orderView = (TextView) findViewById(R.id.order);
			orderView.setVisibility(View.VISIBLE);
			orderView
					.setOnClickListener(new DetailCompanyOrderClickListener(this));
		}

		goodsView.setOnClickListener(new DetailCompanyShopClickListener(this));

		TextView rightButton = (TextView) findViewById(R.id.nar_right);
		// The three title buttons are looked up with null checks because the title layout in use
		// may not contain them.
		if (rightButton != null) {
			rightButton.setText("");
			rightButton.setVisibility(View.VISIBLE);
			Drawable scanIcon = this.getResources().getDrawable(
					R.drawable.ico_scan_code_white);
			// Bounds must be set before setCompoundDrawables, which uses them as they are.
			scanIcon.setBounds(0, 0, scanIcon.getMinimumWidth(),
					scanIcon.getMinimumHeight());
			rightButton.setCompoundDrawables(scanIcon, null, null, null);
			rightButton.setOnClickListener(new DetailCompanyScanClickListener(
					this));
		}

		// Set before the favorite button's first icon is drawn, so that icon uses the white
		// variant.
		favoriteIconRes = R.drawable.icon_bottom_favorite_white_off;
		TextView rightButton2 = (TextView) findViewById(R.id.nar_right2);
		if (rightButton2 != null) {
			rightButton2.setText("");
			rightButton2.setVisibility(View.VISIBLE);
			Drawable favoriteIcon = getResources().getDrawable(
					favoriteIconRes);
			favoriteIcon.setBounds(0, 0, favoriteIcon.getMinimumWidth(),
					favoriteIcon.getMinimumHeight());
			rightButton2.setCompoundDrawables(favoriteIcon, null, null, null);
			rightButton2
					.setOnClickListener(new DetailCompanyFavoriteListener(this));
		}

		phoneButton = (TextView) findViewById(R.id.nar_right3);
		if (phoneButton != null) {
			phoneButton.setVisibility(View.VISIBLE);
			phoneButton.setText("");
			Drawable phoneIcon = this.getResources().getDrawable(
					R.drawable.ico_phone_white);
			phoneIcon.setBounds(0, 0, phoneIcon.getMinimumWidth(),
					phoneIcon.getMinimumHeight());
			phoneButton.setCompoundDrawables(phoneIcon, null, null, null);
			phoneButton.setOnClickListener(new DetailCompanyPhoneClickListener(
					this));
		}

		// favoriteView is null if the title layout has no nar_right2.
		favoriteView = rightButton2;

		View layout = findViewById(R.id.company_container);
		layout.setOnClickListener(new DetailCompanyApplyClickListener(this));

		photosContainer = (LinearLayout) findViewById(R.id.detail_photos_container);

		// Id 103 selects the merchant branch in onSuccess.
		ApiRequest req = SnplatApi.getInstance().getMerchantInfo(id)
				.setRequestId(103);
		sendRequest(req, new JsonApiRequest(req.getRequestId(), this, this,
				this));
	}

	private void scanTicket() {
		ApiRequest req = SnplatApi.getInstance().scanTicket(id, scanCode)
				.setRequestId(118);
		sendRequest(req, new JsonApiRequest(req.getRequestId(), this, this,
				this));
	}

	final void redeemCoupon(String code) {
		ApiRequest req = SnplatApi.getInstance().verifyTicket(code, scanCode)
				.setRequestId(119);
		sendRequest(req, new JsonApiRequest(req.getRequestId(), this, this,
				this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 0 is checked; any resultCode with a non-null Intent reads SCAN_RESULT
		// and sends request 118.
		if (requestCode == 0 && data != null) {
			scanCode = data.getStringExtra("SCAN_RESULT");
			scanTicket();
		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject rootJson) {
		dismissDialog();

		// Ids 21 and 22 go to the base class; the other ids each have a branch below, and any
		// remaining id is dropped.
		if (requestId == 21 || requestId == 22) {
			super.onSuccess(requestId, rootJson);
		} else if (requestId == 103) {
			try {
				JSONObject blocks = rootJson.getJSONObject("blockMap");
				JSONObject company = blocks.getJSONObject("merchant");

				if (company != null) {
					JSONArray companyList = company.getJSONArray("dataList");
					// An empty dataList leaves all views as they were.
					if (companyList.length() >= 1) {
						JSONObject companyInfo = (JSONObject) companyList.get(0);
						shareContent = JsonUtils.getStringOrEmpty(companyInfo,
								"name");
						nameView.setText(shareContent);

						String address = JsonUtils.getStringOrEmpty(companyInfo,
								"address");
						addressView.setText(address);

						contactPhone = JsonUtils.getStringOrEmpty(companyInfo,
								"phone");

						String detail = JsonUtils.getStringOrEmpty(companyInfo,
								"content");
						contentView.setText(detail);

						// "icon" is a path relative to the fixed server prefix, and a blank or
						// absent value loads no image.
						String iconUrl = JsonUtils.getStringOrEmpty(companyInfo, "icon");
						if (iconUrl != null && (!iconUrl.trim().equals(""))) {
							ImageLoader.getInstance().displayImage(
									SnplatApi.baseUrl
											+ iconUrl, iconView,
									DeviceUtils.getLeftPlaceholderOptions());
						}

						// JSONObject.get throws when "isFavorite" is absent, so the catch is
						// reached after the other fields are already shown.
						Object isFavoriteObj = companyInfo.get("isFavorite");
						if (isFavoriteObj != null && isFavoriteObj.equals("1")) {
							favorited = true;
							this.updateFavoriteIcon();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestId == 118) {
			try {
				// A reply without attrMap throws, which is logged and shows no dialog.
				String couponCode = JsonUtils.getStringOrEmpty(
						rootJson.getJSONObject("attrMap"), "authCode");
				dismissDialog();
				showDialogWithListener("您确认要使用此消费券么？",
						new DetailCompanyConfirmListener(this, couponCode));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (requestId == 119) {
			dismissDialog();
			// Result of the redemption request: the server's "msg" is shown with
			// DetailCompanyDismissListener.
			showConfirmDialog(
					JsonUtils.getStringOrEmpty(rootJson, "msg"),
					new DetailCompanyDismissListener(
							this));
		}
	}

	/**
	 * Replaces the base title layout; the nar_right, nar_right2 and nar_right3 lookups in onCreate
	 * find buttons only if this layout has them.
	 */
	@Override
	protected int getTitleLayoutId() {
		return R.layout.login_layout_title;
	}
}
