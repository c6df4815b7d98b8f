/*
 * Shows a paged list of singles listings and lets the user open one or publish a new one. onCreate
 * prepares the list and calls loadPage(0), which sends request 62 with this activity as the
 * callback. onPageData turns the returned dataList into map rows in the shared items list, and
 * createView renders each row from those maps. A tapped row passes its id to DetailMariActivity as
 * "nid", and the header button hands this activity to MariReleaseClickListener.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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

public class ListMariActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initListView();

		loadPage(0);

		TextView publish = (TextView) findViewById(R.id.nar_right);
		publish.setVisibility(View.VISIBLE);
		if (publish != null) {
			publish.setText("发布单身");
			publish.setOnClickListener(new MariReleaseClickListener(this));
			publish.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void loadPage(int pageNum) {
		// Base preparation runs before the request is built, because lastTime, read just below, is
		// a base-class field.
		super.prepareLoad(pageNum);
		ApiRequest req = SnplatApi.getInstance().getMari(pageNum,
				SessionStore.pageSize, lastTime)
				.setRequestId(62);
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
					R.layout.view_marry_list_item, null);

		}

		ImageView img = (ImageView) view
				.findViewById(R.id.listitem_icon_left);

		// The icon is shown only when the row has a non-blank "icon" value; otherwise the image
		// view is set to GONE so it takes no space.
		if (item.containsKey("icon") && item.get("icon") != null
				&& ((String) item.get("icon")).trim().length() > 0) {

			img.setVisibility(View.VISIBLE);

			// The icon value is a path appended directly to SnplatApi.baseUrl; for example,
			// "a.png" yields baseUrl + "a.png".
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

		TextView age = (TextView) view.findViewById(R.id.listitem_age_label);

		String ageValue = (String) item.get("age");
		String gender = (String) item.get("gender");

		// Gender "男" selects the male icon, and any other non-empty value selects the female icon.
		if (!FormatUtil.isEmpty(gender)) {

			Drawable icon = context
					.getResources()
					.getDrawable(
							gender.equals("男") ? R.drawable.ico_male_small
									: R.drawable.ico_female_small);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
			// its minimum size first.
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon
					.getMinimumHeight());
			age.setCompoundDrawables(icon, null, null, null);
		}

		if (!FormatUtil.isEmpty(ageValue)) {
			// For example, an age of "25" is shown as "25岁".
			age.setText(ageValue + "岁");
		}

		return view;
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(context, DetailMariActivity.class);
		// Prefixing "" turns the id into text whatever its type, so a missing id becomes "null".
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
			// When state holds "2", the new rows are appended to items; otherwise they replace the
			// current rows.
			if (state != "2") {
				items.clear();
			}
			items.addAll(list);

			this.itemAdapter.notifyDataSetChanged();

			// The base class receives the raw response and this page's row count after the adapter
			// has been told to redraw.
			super.handleListResult(json, datas.length());
		} catch (JSONException e) {
			// On a malformed response, items stay as they were and state is reset to "0".
			state = "0";

		}

	}
}
