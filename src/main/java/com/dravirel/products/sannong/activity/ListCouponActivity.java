/*
 * Lists the user's coupons from a single query (id 113) with load-more turned off. Each row shows
 * the coupon name and a status. The status is "已使用" when usedTimes is above 0, "已过期" when
 * expireTime has passed, and blank otherwise. Tapping a row does nothing.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCouponActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListView();
		loadPage(0);
		// Only pull-to-refresh stays available, since the query takes no page number.
		pullListView.setLoadMoreEnabled(false);
	}

	@Override
	protected void loadPage(int p) {
		super.prepareLoad(p);
		ApiRequest request = SnplatApi.getInstance()
				.queryDiscount(null, null, "2").setRequestId(113);
		SessionStore.getInstance().execute(
				request,
				new JsonApiRequest(request.getRequestId(), this, this, this));
	}

	@Override
	public View createView(int pos, Object item, View v, ViewGroup group) {
		Map<String, Object> map = (HashMap<String, Object>) item;
		View view;
		if (v != null)
			view = v;
		else
			view = LayoutInflater.from(context).inflate(
					R.layout.view_coupon_item, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView expired = (TextView) view.findViewById(R.id.expired);
		title.setText(((String) map.get("name")));

		boolean isExpired = false;
		// Any positive usedTimes marks the coupon as used, and the expiry check is skipped.
		boolean isUsed = FormatUtil.toInteger((String) map.get("usedTimes")) > 0;
		if (isUsed) {
			expired.setText("已使用");
		} else {
			Object timeObj = map.get("expireTime");
			if (timeObj != null) {
				try {
					// expireTime is read as a compact year-to-second digit string in the device's
					// time zone. A value that fails to parse is logged and treated as not expired.
					Date endtime = new SimpleDateFormat("yyyyMMddHHmmss",
							Locale.CHINA).parse(timeObj.toString());
					isExpired = endtime.before(new Date());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			expired.setText(isExpired ? "已过期" : "");
		}

		// Always visible; rows with a blank status simply show empty text.
		expired.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onItemClick(int pos) {
	}

	@Override
	public void onPageData(int requestId, JSONObject json) {
		try {
			JSONArray arr = json.getJSONObject("blockMap")
					.getJSONObject("result").getJSONArray("dataList");

			ArrayList<HashMap<String, Object>> temps = JsonUtils.toMapList(arr);
			if (state != "2") {
				items.clear();
			}
			items.addAll(temps);
			this.itemAdapter.notifyDataSetChanged();
			// state is reset directly here instead of through handleListResult, since there is no
			// further page.
			state = "0";
		} catch (JSONException e) {

		}
	}
}
