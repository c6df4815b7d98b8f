/*
 * Shows the discount coupons that apply to one order and goods item, whose ids arrive as the "oid"
 * and "gid" extras. A single request 113 fetches the whole list, since load-more is turned off.
 * createView labels each coupon as used, expired or neither. Tapping a coupon does nothing.
 */
package com.dravirel.products.sannong.activity;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOrderTicketActivity extends BaseListActivity {

	private String orderId;
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initListView();

		this.orderId = getIntent().getStringExtra("oid");
		this.goodsId = getIntent().getStringExtra("gid");

		initListView();

		loadPage(0);
		// Load-more is turned off because the coupon query takes no page number, so the whole list
		// comes back in one response.
		this.pullListView.setLoadMoreEnabled(false);

	}

	@Override
	protected void loadPage(int pageNum) {
		super.prepareLoad(pageNum);

		ApiRequest req = SnplatApi.getInstance().queryDiscountForOrder(orderId, goodsId)
				.setRequestId(113);
		SessionStore.getInstance().execute(req, new JsonApiRequest(req.getRequestId(), this, this, this));
	}

	@Override
	public View createView(int position, Object data, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) data;

		View view = null;

		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.view_coupon_item, null);
		}

		((TextView) view.findViewById(R.id.title)).setText((String) item.get("name"));

		TextView status = ((TextView) view.findViewById(R.id.expired));

		// Any usedTimes value above 0 marks the coupon as used, and the expiry check is then
		// skipped.
		boolean used = FormatUtil.toInteger((String) item.get("usedTimes")) > 0;
		boolean expired = false;

		if (used) {
			status.setText("已使用");
		} else {

			Object expiredObj = item.get("expireTime");
			if (expiredObj != null) {
				try {

					// expireTime is parsed with the pattern yyyyMMddHHmmss and compared with the
					// current time; only an instant earlier than now counts as expired.
					expired = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(expiredObj.toString())
							.before(new Date());

				} catch (ParseException e) {
					// An unparseable expireTime leaves expired false, so the label stays empty.
					e.printStackTrace();
				}
			}
			status.setText(expired ? "已过期" : "");
		}

		// The status label is set visible on every row, even when its text is empty.
		status.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onItemClick(int position) {
	}

	@Override
	public void onPageData(int requestId, JSONObject json) {

		try {

			JSONObject body = json.getJSONObject("blockMap");
			JSONObject result = body.getJSONObject("result");
			JSONArray datas = result.getJSONArray("dataList");

			ArrayList<HashMap<String, Object>> list = JsonUtils.toMapList(datas);
			// When state holds "2", rows are appended; otherwise they replace the list.
			if (state != "2") {
				items.clear();
			}
			items.addAll(list);

			this.itemAdapter.notifyDataSetChanged();
			// On success, state is set to "0" directly rather than through handleListResult. A
			// JSON error leaves both items and state unchanged.
			state = "0";
		} catch (JSONException e) {

		}

	}
}
