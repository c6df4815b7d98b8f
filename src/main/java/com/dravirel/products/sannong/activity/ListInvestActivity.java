/*
 * Lists voting items with their start and end dates, and opens a voting screen unless the user has
 * already answered. Loading happens in onResume rather than onCreate. onResume also runs on first
 * display, so the list reloads from page 0 each time the screen comes back to the foreground.
 * loadPage asks getReport with request id 37, and onPageData fills items from
 * blockMap.result.dataList. Every tap also sends an "invest" tracking event carrying the item id.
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListInvestActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts at index 0, so the rows reflect any answer given on the detail
		// screen.
		loadPage(0);
	}

	@Override
	public View createView(final int position, final Object data,
			final View convertView, final ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) data;
		View view = null;

		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.view_img_title_time, null);
		}

		ImageView icon = (ImageView) view.findViewById(R.id.listitem_icon_left);
		// The icon shows only for a non-empty "icon" path, which is prefixed with
		// SnplatApi.baseUrl. Otherwise it is hidden, so recycled rows don't keep an old image.
		if (item.containsKey("icon") && item.get("icon") != null
				&& ((String) item.get("icon")).length() > 0) {
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					SnplatApi.baseUrl + (String) item.get("icon"), icon, DeviceUtils.getLeftPlaceholderOptions());
		} else {
			icon.setVisibility(View.GONE);
		}

		TextView mainText = (TextView) view.findViewById(R.id.listitem_title_label);
		mainText.setText((String) item.get("title"));

		TextView time = (TextView) view.findViewById(R.id.listitem_time_label);
		// Shows two dates on separate lines, start above end, each formatted by formatDotDate.
		time.setText(FormatUtil.formatDotDate((String) item
				.get("startTime")) + "\n" + FormatUtil.formatDotDate((String) item
						.get("endTime")) );

		return view;
	}

	@Override
	public void onItemClick(int position) {
		Intent i = new Intent(this.context, DetailInvestActivity.class);
		HashMap<String, Object> selecteditem = (HashMap<String, Object>) this.items.get(position);
		String id = (String) selecteditem.get("id");

		// A non-blank "answer" means the user has voted: a toast is shown and no screen opens.
		// Otherwise the detail screen gets the id as "nid" and the "detail" text as "title".
		if (selecteditem.containsKey("answer")
				&& ((String)selecteditem.get("answer")).trim().length() > 0) {
			showToast("您已经投过票了，感谢您的参与和支持。");
		} else {
			String vote = (String) selecteditem.get("detail");
			i.putExtra("nid", id);
			i.putExtra("title", vote);
			startActivity(i);
		}

		// The tracking event is sent with the item id whether or not the detail screen opened.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id);

		FormatUtil.trackEvent(context, "invest", param);
	}



	@Override
	public void onPageData(int requestId, JSONObject data) {
		try {
			JSONObject blockMap = data.getJSONObject("blockMap");

			JSONObject results = blockMap.getJSONObject("result");
			JSONArray dataList = results.getJSONArray("dataList");

			ArrayList<HashMap<String, Object>> items = JsonUtils
					.toMapList(dataList);
			// Any state but the "2" marker clears the old rows first; "2" appends the page.
			if (this.state != "2") {
				this.items.clear();
			}

			this.items.addAll(items);

			itemAdapter.notifyDataSetChanged();
			super.handleListResult(data, dataList.length());

		} catch (JSONException e) {
			// Missing keys leave items untouched and set state to "0".
			state = "0";

		}
	}

	@Override
	protected void loadPage(int startIndex) {
		this.prepareLoad(startIndex);
		// The list comes from getReport, and request id 37 tags the reply for onPageData.
		ApiRequest api = SnplatApi.getInstance().getReport(startIndex,
				SessionStore.pageSize, this.lastTime).setRequestId(37);
		SessionStore.getInstance().execute(api,
				new JsonApiRequest(api.getRequestId(), this, this, this));
	}
}
