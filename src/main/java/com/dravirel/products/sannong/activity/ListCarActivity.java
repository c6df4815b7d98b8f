/*
 * Shows a paged list of carpool posts fetched with request id 47. Each row has an optional icon, a
 * title and a short release time. Tapping a row opens DetailCarActivity with the post's id. The
 * nav bar's right button is relabelled "我要拼车" and given the add listener.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCarActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListView();
		// The first page is requested before the nav button is set up; the two steps do not depend
		// on each other.
		loadPage(0);

		TextView addButton = (TextView) findViewById(R.id.nar_right);
		addButton.setVisibility(View.VISIBLE);
		if (addButton != null) {
			addButton.setText("我要拼车");
			addButton.setOnClickListener(new ListCarAddListener(this));
			addButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadPage(int p) {
		super.prepareLoad(p);
		ApiRequest request = SnplatApi.getInstance()
				.getCarList(p, SessionStore.pageSize, lastTime)
				.setRequestId(47);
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
					R.layout.view_img_title_time, null);

		ImageView icon = (ImageView) view.findViewById(R.id.listitem_icon_left);
		// The icon is shown only when the key is present, non-null and non-empty. It holds a
		// relative path, so SnplatApi.baseUrl is prefixed.
		if (map.containsKey("icon") && map.get("icon")!=null && ((String) map.get("icon")).length() > 0) {
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					SnplatApi.baseUrl + (String) map.get("icon"), icon,
					DeviceUtils.getLeftPlaceholderOptions());
		} else {
			// Hiding the icon keeps a recycled row from showing the previous post's image.
			icon.setVisibility(View.GONE);
		}

		TextView label = (TextView) view.findViewById(R.id.listitem_title_label);
		label.setText((String) map.get("title"));
		label = (TextView) view.findViewById(R.id.listitem_time_label);
		label.setText(FormatUtil.formatShortTime((String) map
				.get("releaseTime")));

		return view;
	}

	@Override
	public void onItemClick(int pos) {
		// No header views are added here, so the tap position is used directly as the items index.
		Map<String, Object> map = (HashMap<String, Object>) items.get(pos);

		Intent intent = new Intent(context, DetailCarActivity.class);
		// Concatenating with "" turns the id into a string whether the map holds it as a number or
		// a string.
		intent.putExtra("nid", "" + map.get("id"));
		startActivity(intent);
	}

	@Override
	public void onPageData(int requestId, JSONObject json) {
		try {
			JSONArray arr = json.getJSONObject("blockMap")
					.getJSONObject("result").getJSONArray("dataList");

			ArrayList<HashMap<String, Object>> temps = JsonUtils.toMapList(arr);
			// A state of "2" appends the page; any other state replaces the rows.
			if (state != "2") {
				items.clear();
			}
			items.addAll(temps);
			this.itemAdapter.notifyDataSetChanged();
			super.handleListResult(json, arr.length());
		} catch (JSONException e) {
			// On malformed JSON, state resets to "0" and the current rows stay.
			state = "0";

		}
	}
}
