/*
 * Reuses the order list for the merchant's own orders by setting orderType to the session's
 * merchantId. Tapped orders open in the merchant's detail view.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dravirel.api.SessionStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取企业订单列表
 */
public class ListCompanyOrderActivity extends ListOrderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already set while the parent sets up.
		this.orderType = SessionStore.getInstance().getString("merchantId");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(int pos) {
		// 详情
		Map<String, Object> map = (HashMap<String, Object>) this.items
				.get(pos - listView.getHeaderViewsCount());
		Intent intent = new Intent(context, DetailOrderActivity.class);
		intent.putExtra("nid", (String) map.get("id"));
		intent.putExtra("viewType", "1");// 查看企业订单
		startActivity(intent);
	}

}
