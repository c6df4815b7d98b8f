/*
 * Shows a legal-aid list with a tappable hotline line above the rows and a header-bar button for
 * asking for aid. loadPage sends request id 37 for getLegalAid, and onPageData fills items from
 * blockMap.result.dataList. createView shows each row's title and raw time text. Because the
 * hotline is a list header, onItemClick subtracts the header count before reading items.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.DensityUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListLawActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initListView();
		loadPage(0);

		// 20 dp is converted to pixels once and used for all four sides of the hotline view.
		int padding = DensityUtil.dpToPx(this, 20.0F);

		TextView callTextView = new TextView(this);
		callTextView.setPadding(padding, padding, padding, padding);
		callTextView.setGravity(Gravity.CENTER);
		// The blue color and the Html underline make the hotline text look like a link.
		callTextView.setTextColor(Color.rgb(0, 136, 204));
		callTextView.setTextSize(16);
		callTextView.setText(Html.fromHtml("<u>免费服务热线12348</u>"));

		// Tapping the hotline goes to LawHotlineClickListener, not to onItemClick's item lookup.
		callTextView.setOnClickListener(new LawHotlineClickListener(this));
		// Once this header is added, list positions no longer equal item indexes. onItemClick
		// corrects for it.
		listView.addHeaderView(callTextView);

		TextView v_rightText = (TextView) findViewById(R.id.nar_right);
		v_rightText.setVisibility(View.VISIBLE);

		if (v_rightText != null) {
			v_rightText.setText("我要援助");
			// The header-bar button hands this activity to LawReleaseClickListener.
			v_rightText.setOnClickListener(new LawReleaseClickListener(this));
			v_rightText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadPage(int startIndex) {
		this.prepareLoad(startIndex);
		ApiRequest api = SnplatApi.getInstance().getLegalAid(startIndex,
				SessionStore.pageSize, this.lastTime).setRequestId(37);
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

		// The icon slot is hidden on every bind because these rows have no image.
		view.findViewById(R.id.listitem_icon_left).setVisibility(View.GONE);
		TextView mainText = (TextView) view.findViewById(R.id.listitem_title_label);
		mainText.setText((String) item.get("title"));

		TextView timeText = (TextView) view.findViewById(R.id.listitem_time_label);
		// The "time" string is shown as received, without the formatting the other lists apply.
		timeText.setText((String) item.get("time"));

		return view;
	}

	@Override
	public void onItemClick(int position) {
		// skip the hotline header row
		position = position - listView.getHeaderViewsCount();
		Intent i = new Intent(context, DetailLawActivity.class);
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
			// State "2" appends the page to the current rows; any other value replaces them.
			if (this.state != "2") {
				this.items.clear();
			}

			this.items.addAll(items);

			itemAdapter.notifyDataSetChanged();
			// handleListResult is given the reply and the row count of this page.
			super.handleListResult(data, dataList.length());

		} catch (JSONException e) {
			// If the reply lacks blockMap, result or dataList, items is left alone and state
			// becomes "0".
			state = "0";

		}
	}
}
