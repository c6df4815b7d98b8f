/*
 * Shows a paged list of text-only heartfelt posts and opens a detail screen for a tapped row.
 * onCreate builds the list and requests page 0. loadPage sends request id 70, and onPageData turns
 * blockMap.result.dataList into maps in items before refreshing the adapter. createView binds
 * title and time from those maps, and onItemClick passes the row's id as "nid" to
 * DetailHeartActivity. A text button in the header bar opens the posting flow.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListHeartActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initListView();
		loadPage(0);

		TextView v_rightText = (TextView) findViewById(R.id.nar_right);
		v_rightText.setVisibility(View.VISIBLE);

		if (v_rightText != null) {
			v_rightText.setText("我有话说");
			// The header-bar button hands this activity to ListHeartAddListener.
			v_rightText.setOnClickListener(new ListHeartAddListener(this));
			v_rightText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadPage(int startIndex) {
		this.prepareLoad(startIndex);
		// The request carries the start index, the shared page size and lastTime; prepareLoad must
		// run first because it comes before this read.
		ApiRequest api = SnplatApi.getInstance().getHeartfelt(startIndex,
				SessionStore.pageSize, this.lastTime).setRequestId(70);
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

		// The shared layout has an icon slot. It is hidden on every bind, which covers recycled
		// rows as well as new ones.
		view.findViewById(R.id.listitem_icon_left).setVisibility(View.GONE);
		
		TextView mainText = (TextView) view.findViewById(R.id.listitem_title_label);
		mainText.setText((String) item.get("title"));

		TextView timeText = (TextView) view.findViewById(R.id.listitem_time_label);
		// releaseTime goes through FormatUtil.formatShortTime, the same format the farmland list
		// uses.
		timeText.setText(FormatUtil.formatShortTime((String) item
				.get("releaseTime")));

		return view;
	}

	@Override
	public void onItemClick(int position) {
		Intent i = new Intent(this.context, DetailHeartActivity.class);
		// The id is turned into text by appending "", so a numeric id 7 becomes "7".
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
			// Any state other than the "2" marker drops the old rows before the new page is added;
			// "2" keeps them, so the page is appended.
			if (this.state != "2") {
				this.items.clear();
			}

			this.items.addAll(items);

			itemAdapter.notifyDataSetChanged();
			// After the adapter refresh, handleListResult gets the reply and this page's row
			// count.
			super.handleListResult(data, dataList.length());

		} catch (JSONException e) {
			// A reply without the expected keys leaves items as it was and sets state to "0".
			state = "0";

		}
	}
}
