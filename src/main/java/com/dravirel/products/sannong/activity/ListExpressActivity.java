/*
 * Offers a fixed list of courier names to pick from, with no network load and with refresh and
 * load-more both turned off. Tapping a name returns it in the "name" extra with result code 1 and
 * closes the screen.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ListExpressActivity extends BaseListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initListView();
		pullListView.setLoadMoreEnabled(false);
		pullListView.setRefreshEnabled(false);
		items.add("邮政包裹");
		items.add("EMS快递");
		items.add("顺丰速运");
		items.add("申通快递");
		items.add("圆通速递");
		items.add("中通速递");
		items.add("韵达快递");
		items.add("天天快递");
		items.add("宅急送");
		items.add("德邦物流");
		items.add("汇通快运");
		items.add("全峰快递");
	}

	@Override
	public View createView(int pos, Object item, View v, ViewGroup group) {
		View view;
		if (v != null)
			view = v;
		else {
			view = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, group, false);
			// The 30 px left padding is applied only when a row is first inflated; recycled rows
			// keep it.
			view.setPadding(30, 0, 0, 0);
		}
		((TextView) view).setText(items.get(pos).toString());
		return view;
	}

	@Override
	public void onItemClick(int pos) {
		// 返回
		Intent intent = new Intent(this, AddOrderShipActivity.class);
		intent.putExtra("name", items.get(pos).toString());
		setResult(1, intent);
		finish();
	}
}
