/*
 * Lists projects a page at a time through request 75 and shows only a title for each row. onCreate
 * calls loadPage(0) and turns the header button into a "我有项目" entry handled by
 * ProjReleaseClickListener. onPageData fills the shared items list from dataList, and tapping a
 * row opens DetailProjActivity with that row's id as "nid".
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
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListProjActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initListView();

		loadPage(0);

		// nar_right
		TextView publish = (TextView) findViewById(R.id.nar_right);
		publish.setVisibility(View.VISIBLE);
		if (publish != null) {
			publish.setText("我有项目");
			publish.setOnClickListener(new ProjReleaseClickListener(this));
			publish.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void loadPage(int pageNum) {
		super.prepareLoad(pageNum);
		ApiRequest req = SnplatApi.getInstance()
				.getProject(pageNum, SessionStore.pageSize, lastTime)
				.setRequestId(75);
		SessionStore.getInstance().execute(req,
				new JsonApiRequest(req.getRequestId(), this, this, this));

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

		// This layout is shared with rows that carry an icon and a time, so both are hidden on
		// every bind, including recycled views.
		view.findViewById(R.id.listitem_icon_left).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.listitem_title_label))
				.setText((String) item.get("title"));
		((TextView) view.findViewById(R.id.listitem_time_label)).setVisibility(
				View.GONE);

		return view;
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(context, DetailProjActivity.class);
		// Prefixing "" converts the id to text whatever its type, so a missing id becomes "null".
		intent.putExtra("nid", "" + ((HashMap<String, Object>) items.get(position)).get("id"));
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
			// When state holds "2", rows are appended; otherwise they replace the list.
			if (state != "2") {
				items.clear();
			}
			items.addAll(list);

			this.itemAdapter.notifyDataSetChanged();
			// handleListResult receives this page's row count after the redraw has been requested.
			super.handleListResult(json, datas.length());

		} catch (JSONException e) {
			// On a malformed response, items are kept and state is reset to "0".
			state = "0";

		}

	}

}
