/*
 * Lists notices a page at a time, showing an optional icon, a title and a short release time for
 * each row. onCreate prepares the list and calls loadPage(0), which sends request 35. onPageData
 * fills the shared items list from the response's dataList. Tapping a row opens
 * DetailNoticeActivity with that row's id as "nid".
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

public class ListNoticeActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initListView();

		loadPage(0);

	}

	@Override
	protected void loadPage(int pageNum) {
		super.prepareLoad(pageNum);
		// Request id 35 is the value echoed back to onPageData.
		ApiRequest req = SnplatApi.getInstance()
				.getNotice(pageNum, SessionStore.pageSize, lastTime).setRequestId(35);
		SessionStore.getInstance().execute(req, new JsonApiRequest(req.getRequestId(),this,this,this));
	}

	@Override
	public View createView(int position, Object data, View convertView,
			ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) data;

		View view = null;

		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_img_title_time, null);
		}

		ImageView img = (ImageView) view
				.findViewById(R.id.listitem_icon_left);

		// A missing, null or whitespace-only "icon" value hides the image with GONE instead of
		// loading it.
		if (item.containsKey("icon") && item.get("icon") != null
				&& ((String) item.get("icon")).trim().length() > 0) {

			img.setVisibility(View.VISIBLE);

			// The stored icon value is a relative path, so it is joined to SnplatApi.baseUrl to
			// build the full address.
			final String url = SnplatApi.baseUrl
					+ (String) item.get("icon");
			ImageLoader.getInstance().displayImage(url, img,
					DeviceUtils.getLeftPlaceholderOptions());
		} else {
			img.setVisibility(View.GONE);
		}

		((TextView) view.findViewById(R.id.listitem_title_label))
				.setText((String) item.get("title"));
		((TextView) view.findViewById(R.id.listitem_time_label))
				.setText(FormatUtil
						.formatShortTime((String) item.get("releaseTime")));

		return view;
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(context, DetailNoticeActivity.class);
		// The id is cast straight to String, so a row whose id is not a string throws
		// ClassCastException here.
		intent.putExtra("nid", (String) ((HashMap<String, Object>) items.get(position)).get("id"));
		startActivity(intent);

	}
	
	@Override
	public void onPageData(int requestId, JSONObject json) {
		try {

			JSONObject body = json.getJSONObject("blockMap");
			JSONObject result = body.getJSONObject("result");
			JSONArray datas = result.getJSONArray("dataList");

			ArrayList<HashMap<String, Object>> list = JsonUtils
					.toMapList(datas);
			// When state holds "2", the rows are appended; otherwise they replace the list.
			if (state != "2") {
				items.clear();
			}
			items.addAll(list);

			this.itemAdapter.notifyDataSetChanged();
			// handleListResult receives the row count of this page after the redraw has been
			// requested.
			super.handleListResult(json, datas.length());

		} catch (JSONException e) {
			// If blockMap, result or dataList is missing, items are left unchanged and state is
			// reset to "0".
			state = "0";

		}

	}

}
