/*
 * Shows a paged list of farmland postings from the server and opens a detail screen for a tapped
 * row. onCreate builds the list and requests the first page. loadPage sends request id 57 through
 * SessionStore, and the JSON reply comes back to onPageData, which fills the inherited items list
 * and refreshes the adapter. createView draws each map in items into a new or recycled row, and
 * onItemClick reads the same list by position. A text button in the header bar starts the
 * add-listing flow through ListFarmlandAddListener.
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

public class ListFarmlandActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initListView();
		// The first page starts at index 0; onPageData later decides whether a reply replaces the
		// rows or is appended to them.
		loadPage(0);

		TextView v_rightText = (TextView) findViewById(R.id.nar_right);
		v_rightText.setVisibility(View.VISIBLE);

		if (v_rightText != null) {
			v_rightText.setText("我有土地");
			v_rightText.setOnClickListener(new ListFarmlandAddListener(this));
			v_rightText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadPage(int startIndex) {
		// prepareLoad runs before the request is built, because the request reads this.lastTime.
		this.prepareLoad(startIndex);
		ApiRequest api = SnplatApi.getInstance().getFarmland(startIndex,
				SessionStore.pageSize, this.lastTime).setRequestId(57);
		SessionStore.getInstance().execute(api,
				new JsonApiRequest(api.getRequestId(), this, this, this));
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
		// The icon is shown only when "icon" holds a non-empty string, and that path is joined to
		// SnplatApi.baseUrl. Otherwise the view is set GONE, so a recycled row does not keep
		// showing an earlier image.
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

		TextView timeText = (TextView) view.findViewById(R.id.listitem_time_label);
		// releaseTime is passed to FormatUtil.formatShortTime before it is shown.
		timeText.setText(FormatUtil.formatShortTime((String) item
				.get("releaseTime")));

		return view;
	}

	@Override
	public void onItemClick(int position) {
		Intent i = new Intent(this.context, DetailFarmlandActivity.class);
		// Appending "" turns any id into text; for example, a numeric id 42 becomes "42".
		i.putExtra("nid", ((HashMap<String, Object>) this.items.get(position)).get("id") + "");
		startActivity(i);
	}



	@Override
	public void onPageData(int requestId, JSONObject data) {
		try {
			JSONObject blockMap = data.getJSONObject("blockMap");

			JSONObject results = blockMap.getJSONObject("result");
			JSONArray dataList = results.getJSONArray("dataList");

			ArrayList<HashMap<String, Object>> items = JsonUtils
					.toMapList(dataList);
			// Unless state holds the "2" marker, the previous rows are dropped and this page
			// replaces the list; with "2" the page is appended.
			if (this.state != "2") {
				this.items.clear();
			}

			this.items.addAll(items);

			itemAdapter.notifyDataSetChanged();
			// handleListResult receives the raw reply and the number of rows in this page.
			super.handleListResult(data, dataList.length());

		} catch (JSONException e) {
			// If the blockMap, result or dataList key is missing, items stays unchanged and state
			// is reset to "0".
			state = "0";

		}
	}
}
