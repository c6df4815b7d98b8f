/*
 * Shows the account's money history under a header that holds the current balance, recharge and
 * withdraw buttons, and an income/outcome segment filter. Every loadPage sends two requests: one
 * history page (id 97) filtered by the selected segment, and the account info (id 110) for the
 * balance. onPageData tells the two replies apart by request id. Row type codes starting with "2"
 * are shown as money out with a minus sign; all others are shown as money in with a plus.
 */
package com.dravirel.products.sannong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财务列表
 */
public class ListBalanceActivity extends BaseListActivity {

	private SegmentedGroup typeSegment;
	private TextView balanceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View headerView = View.inflate(this, R.layout.view_balance_top, null);
		this.balanceView = (TextView) headerView.findViewById(R.id.balance);
		headerView.findViewById(R.id.recharge).setOnClickListener(
				new ListBalanceRechargeListener(this));
		headerView.findViewById(R.id.withdraw).setOnClickListener(
				new ListBalanceWithdrawListener(this));

		initListView();
		listView.setAdapter(null);
		listView.addHeaderView(headerView);
		listView.setAdapter(itemAdapter);
		// Clears the item listener so tapping a history row does nothing.
		listView.setOnItemClickListener(null);// 无法选择

		this.typeSegment = (SegmentedGroup) headerView
				.findViewById(R.id.segmented);
		this.typeSegment.setAllColors(Color.rgb(93, 203, 201), Color.WHITE,
				R.color.color_gray_normal);
		this.typeSegment
				.setOnCheckedChangeListener(new ListBalanceCheckedListener(this));
		// The first load runs only after typeSegment is assigned, because loadPage reads the
		// checked segment.
		loadPage(0);
	}

	@Override
	protected void loadPage(int p) {
		super.prepareLoad(p);
		// "1" for income, "2" for outcome, or null when neither segment is checked.
		String type = getSelectedType();

		ApiRequest request = SnplatApi.getInstance()
				.getBalanceHistory(type, p, SessionStore.pageSize, lastTime)
				.setRequestId(97);
		SessionStore.getInstance().execute(
				request,
				new JsonApiRequest(request.getRequestId(), this, this, this));

		// Reuses the variable for a second request, so the balance is refreshed on every page
		// load, including load-more.
		request = SnplatApi.getInstance().getAccountInfo().setRequestId(110);
		SessionStore.getInstance().execute(
				request,
				new JsonApiRequest(request.getRequestId(), this, this, this));
	}

	private String getSelectedType() {
		int checkedId = this.typeSegment.getCheckedRadioButtonId();
		if (checkedId == R.id.seg_income) {
			return "1";
		} else if (checkedId == R.id.seg_outcome) {
			return "2";
		} else {
			return null;
		}
	}

	/**
	 * Maps transaction codes to labels; codes 20–22 are outgoing and 10–11 incoming. Any other
	 * code, or null, yields "".
	 */
	private String getTypeName(String type) {
		if ("20".equals(type)) {
			return "提现";
		} else if ("21".equals(type)) {
			return "汇款";
		} else if ("22".equals(type)) {
			return "付款";
		} else if ("10".equals(type)) {
			return "充值";
		} else if ("11".equals(type)) {
			return "转账";
		} else {
			return "";
		}
	}

	@Override
	public View createView(int pos, Object item, View v, ViewGroup group) {
		Map<String, Object> map = (HashMap<String, Object>) item;
		View view;
		if (v != null)
			view = v;
		else
			view = LayoutInflater.from(context).inflate(
					R.layout.view_balance_item, null);

		TextView time = (TextView) view.findViewById(R.id.time);
		time.setText(FormatUtil.formatRelativeTime((String) map.get("time")));

		String type = (String) map.get("type");
		TextView desc = (TextView) view.findViewById(R.id.desc);
		desc.setText(this.getTypeName(type));

		TextView income = (TextView) view.findViewById(R.id.income);
		TextView outcome = (TextView) view.findViewById(R.id.outcome);
		// Example: type "21" puts the converted amount into the outcome view with a leading "-".
		// Type "10", an empty type or a null type puts it into the income view with a "+".
		if (!FormatUtil.isEmpty(type) && type.startsWith("2")) {
			outcome.setText("-" + FormatUtil.centsToYuan((String) map.get("amount")));
			income.setVisibility(View.GONE);
			outcome.setVisibility(View.VISIBLE);
		} else {
			income.setText("+"+ FormatUtil.centsToYuan((String) map.get("amount")));
			income.setVisibility(View.VISIBLE);
			outcome.setVisibility(View.GONE);
		}

		TextView balance = (TextView) view.findViewById(R.id.balance);
		// The running balance is shown as received, without the cents-to-yuan conversion used for
		// the amount.
		balance.setText((String) map.get("balance"));

		return view;
	}

	@Override
	public void onPageData(int requestId, JSONObject json) {
		// Id 110 is the account-info reply; any other id is treated as a history page.
		if (requestId == 110) {// 账号信息
			try {
				JSONArray arr = json.getJSONObject("blockMap")
						.getJSONObject("result").getJSONArray("dataList");
				// An empty dataList leaves the previous balance text as it is.
				if (arr.length() > 0) {
					JSONObject account = (JSONObject) arr.get(0);
					// toString accepts the amount whether the JSON holds it as a number or a
					// string.
					String balance = account.get("amount").toString();
					this.balanceView.setText("¥ " + FormatUtil.centsToYuan(balance));
				}
			} catch (JSONException e) {
				// A malformed account reply is only logged, and the balance keeps its old text.
				e.printStackTrace();
			}
		}else{
			try {
				JSONArray arr = json.getJSONObject("blockMap")
						.getJSONObject("result").getJSONArray("dataList");

				ArrayList<HashMap<String, Object>> temps = JsonUtils.toMapList(arr);
				// A state of "2" appends history rows; any other state replaces them.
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

}
