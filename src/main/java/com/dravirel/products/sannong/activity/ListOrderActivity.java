/*
 * Lists the user's orders filtered by a status tab and supports paying several unpaid orders
 * together. onCreate places the tab bar above the list and calls loadPage(0), which sends request
 * 98 with the status code of the checked tab. onPageData replaces or extends items, recomputes
 * hasUnpaidItems and then redraws. While orderType is null, unpaid rows get check marks toggled
 * through OrderCheckToggleListener. goToPay then totals the rows whose "checked" value is "1" and
 * opens PayActivity.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOrderActivity extends BaseListActivity {

	/**
	 * orderType is not assigned in this class; while it is null, the merge-pay button and the row
	 * check marks are in use.
	 */
	protected String orderType;

	/**
	 * This flag is recomputed by updateMergePayVisibility on each response, and createView reads
	 * it to decide whether check marks appear.
	 */
	private boolean hasUnpaidItems;
	private TextView mergePayButton;
	private SegmentedGroup statusTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View segview = View.inflate(this, R.layout.view_order_top, null);

		initListView();

		LinearLayout view = (LinearLayout) findViewById(R.id.listViewRoot);
		// The tab bar is inserted at index 0 so that it sits above the list inside listViewRoot.
		view.addView(segview, 0);
		statusTabs = (SegmentedGroup) segview.findViewById(R.id.segmented);
		statusTabs.setAllColors(Color.rgb(93, 203, 201), Color.WHITE, R.color.color_gray_normal);

		statusTabs.setOnCheckedChangeListener(new OrderFilterCheckedListener(this));

		this.mergePayButton = (TextView) findViewById(R.id.nar_right);

		// The merge-pay button starts hidden; updateMergePayVisibility shows it once the loaded
		// rows include an unpaid order.
		if (orderType == null) {
			if (this.mergePayButton != null) {
				this.mergePayButton.setText("合并付款");
				this.mergePayButton.setVisibility(View.GONE);
				this.mergePayButton.setOnClickListener(new MergePayClickListener(this));
			}
		}

		loadPage(0);
	}

	@Override
	protected void loadPage(int pageNum) {
		super.prepareLoad(pageNum);
		// getStatusCode returns null when no mapped tab is checked, and that null is passed on as
		// the status filter.
		ApiRequest req = SnplatApi.getInstance()
				.getOrdersList(orderType, pageNum, SessionStore.pageSize, lastTime, getStatusCode())
				.setRequestId(98);
		SessionStore.getInstance().execute(req, new JsonApiRequest(req.getRequestId(), this, this, this));
	}

	@Override
	public View createView(int position, Object data, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) data;

		View view = null;

		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.view_order_item, null);
		}

		((TextView) view.findViewById(R.id.title)).setText((String) item.get("ext5"));
		TextView status = ((TextView) view.findViewById(R.id.status));

		String orderStatus = (String) item.get("status");
		// This local orderType shadows the field. An ext6 value of "0" appends "(到付)" to the
		// status text.
		Object orderType = item.get("ext6");

		String srcStatusDesc = FormatUtil.orderStatusText(orderStatus);
		status.setText(orderType != null && orderType.equals("0") ? srcStatusDesc + "(到付)" : srcStatusDesc);

		((TextView) view.findViewById(R.id.time)).setText(FormatUtil.formatRelativeTime((String) item
				.get("orderTime")));
		((TextView) view.findViewById(R.id.count)).setText("共" + (String) item.get("totalAmount") + "件");
		((TextView) view.findViewById(R.id.amount)).setText((String) item.get("totalPrice"));

		ImageView checker = ((ImageView) view.findViewById(R.id.check));

		// this.orderType refers to the field. A check mark appears only on rows with status "0",
		// and only while some loaded row is unpaid.
		if (this.orderType == null && hasUnpaidItems && orderStatus.equals("0")) {

			checker.setVisibility(View.VISIBLE);
			Object chk = item.get("checked");

			if (chk == null || !chk.equals("1")) {
				checker.setImageResource(R.drawable.checkbox_normal);
			} else {
				checker.setImageResource(R.drawable.checkbox_checked);
			}

		} else {
			checker.setVisibility(View.GONE);
		}

		// The toggle listener is attached to every row, including rows whose check mark is hidden,
		// and it carries the row position.
		checker.setOnClickListener(new OrderCheckToggleListener(this, position));

		return view;
	}

	@Override
	public void onItemClick(int position) {

		Intent intent;

		// Header views are counted in position, so they are subtracted before indexing items; for
		// example, with one header, position 3 maps to items index 2.
		int index = position - this.listView.getHeaderViewsCount();

		intent = new Intent(context, DetailOrderActivity.class);

		intent.putExtra("nid", (String) ((HashMap<String, Object>) items.get(index)).get("id"));

		startActivity(intent);
	}

	@Override
	public void onPageData(int requestId, JSONObject json) {

		try {

			JSONObject body = json.getJSONObject("blockMap");
			JSONObject result = body.getJSONObject("result");
			JSONArray datas = result.getJSONArray("dataList");

			ArrayList<HashMap<String, Object>> list = JsonUtils.toMapList(datas);
			if (state != "2") {
				items.clear();
			}
			items.addAll(list);
			// This runs before notifyDataSetChanged so that redrawn rows see the updated
			// hasUnpaidItems.
			updateMergePayVisibility();
			this.itemAdapter.notifyDataSetChanged();
			super.handleListResult(json, datas.length());

		} catch (JSONException e) {
			state = "0";

		}
	}

	private void updateMergePayVisibility() {
		hasUnpaidItems = false;

		// The scan stops at the first row with status "0". Each row scanned must carry a status
		// value, because get("status") is dereferenced.
		if (items != null || items.size() > 0 && !isPayTabChecked()) {
			for (int i = 0; i < items.size(); i++) {
				if (((HashMap<String, Object>) items.get(i)).get("status").equals("0")) {
					hasUnpaidItems = true;
					break;
				}
			}
		}

		if (this.orderType == null && hasUnpaidItems) {
			this.mergePayButton.setVisibility(View.VISIBLE);
		} else {
			this.mergePayButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Totals the checked rows. For example, two checked rows with totalAmount "2" and "3" and
	 * totalPrice "10.5" and "4" give count 2, totalPieces 5 and sum 14.5. The title is taken from
	 * the first checked row's ext5.
	 */
	final void goToPay() {

		String title = "";
		int count = 0;
		int totalPieces = 0;
		double sum = 0;
		boolean canRealPay = false;
		ArrayList<String> ids = new ArrayList<String>();

		if (items != null || items.size() > 0 && !isPayTabChecked()) {

			for (int i = 0; i < items.size(); i++) {
				HashMap<String, Object> item = (HashMap<String, Object>) items.get(i);

				if (item.containsKey("checked") && item.get("checked").equals("1")) {
					count++;
					if (FormatUtil.isEmpty(title))
						title = item.get("ext5").toString();
					totalPieces = (int) (totalPieces + FormatUtil.toDouble(item.get("totalAmount").toString()));
					sum += FormatUtil.toDouble(item.get("totalPrice").toString());
					ids.add(item.get("id").toString());

					// canRealPay becomes true if any checked row has ext7 equal to "1".
					if (item.containsKey("ext7") && item.get("ext7").toString().equals("1")) {
						canRealPay = true;
					}
				}
			}
		}

		// When nothing is checked, a toast is shown and no payment screen opens.
		if (count < 1) {
			showToast("请至少选择一条记录");
			return;

		}

		Intent intent = new Intent(context, PayActivity.class);
		PayResultActivity.nextActivityClass = ListOrderActivity.class;

		// For example, a first title of "X" with three orders gives "X 等，共3个订单".
		intent.putExtra("title", title + " 等，共" + count + "个订单");
		intent.putExtra("count", totalPieces);
		intent.putExtra("amount", sum);
		intent.putExtra("canRealPay", canRealPay);
		intent.putStringArrayListExtra("gids", ids);

		startActivity(intent);

	}

	private boolean isPayTabChecked() {
		int checkedId = statusTabs.getCheckedRadioButtonId();
		return checkedId == R.id.seg_tobe_pay;
	}

	/**
	 * Maps the four status tabs to the codes "0" through "3"; any other checked id, including
	 * none, yields null.
	 */
	private String getStatusCode() {

		int checkedId = statusTabs.getCheckedRadioButtonId();
		String statusCode = null;

		switch (checkedId) {
		case R.id.seg_tobe_pay:
			statusCode = "0";
			break;
		case R.id.seg_tobe_ship:
			statusCode = "1";
			break;
		case R.id.seg_tobe_receive:
			statusCode = "2";
			break;
		case R.id.seg_tobe_comment:
			statusCode = "3";
			break;
		}

		return statusCode;

	}

}
