/*
 * Lists the goods of one shop, whose id arrives in the "nid" extra and is sent as the last filter
 * of request 92. Rows show image, name, price, subsidy and sold count. Tapping a row opens
 * DetailShopActivity with the goods id and its merchantId. onResume and onPause bracket a "商城"
 * analytics page.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业店铺列表
 */
public class ListCompanyShopActivity extends BaseListActivity {


	String shopId;
	private String category = "plant";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.shopId = this.getIntent().getStringExtra("nid");
		this.initListView();
		this.loadPage(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onItemClick(int pos) {
		Intent intent = new Intent(context, DetailShopActivity.class);
		// The position is shifted by the list's header views (none here).
		Map<String, Object> map = (HashMap<String, Object>) items.get(pos - listView.getHeaderViewsCount());
		intent.putExtra("nid", (String) map.get("id"));
		intent.putExtra("cid", (String) map.get("merchantId"));
		startActivity(intent);
	}

	@Override
	public View createView(int pos, Object item, View v, ViewGroup group) {
		Map<String, Object> map = (HashMap<String, Object>) item;
		View view;
		if (v != null)
			view = v;
		else
			view = LayoutInflater.from(context).inflate(R.layout.view_shop_item,
					null);

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView price = (TextView) view.findViewById(R.id.price);
		TextView discount = (TextView) view.findViewById(R.id.discount);
		TextView sold = (TextView) view.findViewById(R.id.sold);

		// ext3 is used as a complete image URL, not prefixed like other lists. Trimming means
		// whitespace-only values count as no image.
		if (map.containsKey("ext3") && map.get("ext3")!=null && ((String) map.get("ext3")).trim().length() > 0) {
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					(String) map.get("ext3"), icon,
					DeviceUtils.getLeftPlaceholderOptions());
		} else {
			icon.setVisibility(View.GONE);
		}
		if (map.containsKey("name") && map.get("name")!=null) {
			title.setText((String) map.get("name"));
		}
		if (map.containsKey("price") && map.get("price")!=null) {
			price.setText((String) map.get("price"));
		}
		if (map.containsKey("discount")
				&&  !FormatUtil.isEmpty(map.get("discount").toString())) {
			// Example: discount "5" shows "补贴返5元"; an empty discount clears the text.
			discount.setText("补贴返"+(String) map.get("discount")+"元");
		} else {
			discount.setText("");
		}
		if (map.containsKey("saleAmount") && map.get("saleAmount")!=null) {
			// Example: saleAmount "12" shows "已售12件".
			sold.setText("已售" + (String) map.get("saleAmount") + "件");
		}
		
		return view;
	}

	@Override
	protected void loadPage(int p) {
		super.prepareLoad(p);
		// The four nulls leave the other goods filters unset, so only the shop id narrows the
		// list.
		ApiRequest request = SnplatApi
				.getInstance()
				.getGoodsList(p, SessionStore.pageSize, lastTime, null, null,
						null, null, this.shopId).setRequestId(92);
		SessionStore.getInstance().execute(
				request,
				new JsonApiRequest(request.getRequestId(), this, this, this));
	}

	@Override
	public void onPageData(int requestId, JSONObject json) {
		// Replies with any other request id are ignored.
		if (requestId == 92) {
			try {
				JSONArray arr = json.getJSONObject("blockMap")
						.getJSONObject("result").getJSONArray("dataList");

				ArrayList<HashMap<String, Object>> temps = JsonUtils.toMapList(arr);
				// A state of "2" appends the page; any other state replaces the rows.
				if (state != "2") {
					items.clear();
				}
				items.addAll(temps);

				this.itemAdapter.notifyDataSetChanged();
				super.handleListResult(json, arr.length());
			} catch (JSONException e) {
				state = "0";
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page covers only the time the screen
		// is in front.
		MobclickAgent.onPageStart("商城");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商城");
	}

}
