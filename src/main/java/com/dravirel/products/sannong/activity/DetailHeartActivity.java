/*
 * Shows one post of content type "12" with a hidden address row and its own contact lines.
 * onCreate sends detail request 71 and then binds the base views; no comments are loaded here.
 * onSuccess first hands every response to the base class and then, whatever the id, tries to read
 * the first row of blockMap.result.dataList into title, relative time, HTML body, contact name,
 * phone, QQ and favorite state. Responses without that structure end in the catch.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailHeartActivity extends BaseDetailActivity implements
		ItemListAdapter.ViewFactory {
	private TextView titleView;
	private TextView timeView;
	private TextView contentView;

	private TextView contactNameView;
	private TextView contactPhoneView;
	private TextView contactQqView;

	private EditText inputEdit;
	private TextView emptyView;
	private CheckBox favoriteCheck;

	private ArrayList<Object> dataList;
	private PullToRefreshListView refreshListView;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_detail_heart);

		type = "12";
		id = this.getIntent().getStringExtra("nid");

		titleView = (TextView) findViewById(R.id.detail_title);
		timeView = (TextView) findViewById(R.id.detail_time);
		contentView = (TextView) findViewById(R.id.detail_content);

		contactNameView = (TextView) findViewById(R.id.detail_contact_name);
		contactPhoneView = (TextView) findViewById(R.id.detail_contact_phone);
		TextView addressView = (TextView) findViewById(R.id.detail_contact_address);
		// The address row is hidden, and contact details go to the three views looked up here
		// rather than through setContactInfo.
		addressView.setVisibility(View.GONE);
		contactQqView = (TextView) findViewById(R.id.detail_contact_qq);

		// Sent before bindViews here, unlike the car and farmland screens.
		ApiRequest req = SnplatApi.getInstance().getHeartfeltDetail(id)
				.setRequestId(71);

		sendRequest(req, new JsonApiRequest(req.getRequestId(), this));
		bindViews();
	}

	@Override
	public void onSuccess(int requestId, JSONObject responseJson) {
		dismissDialog();
		// The base class sees every response first; parsing below then runs regardless of
		// requestId.
		super.onSuccess(requestId, responseJson);

		try {
			JSONObject rootJson = responseJson.getJSONObject("blockMap")
					.getJSONObject("result");
			JSONArray modelJsonArray = rootJson.getJSONArray("dataList");

			List<?> rows = JsonUtils.toMapList(modelJsonArray);

			// Only the first dataList entry is used. An empty list throws, and the catch leaves the
			// page blank.
			HashMap item = (HashMap) rows.get(0);

			shareContent = (String) item.get("title");
			titleView.setText(shareContent);

			String releaseTime = (String) item.get("releaseTime");
			// String.valueOf turns the formatter's result into text, giving "null" for a null
			// result.
			timeView.setText(String.valueOf(FormatUtil
					.formatRelativeTime(releaseTime)));

			String content = (String) item.get("detail");
			contentView.setText(Html.fromHtml(content));

			String contact = (String) item.get("infoContactUser"); // 联系人
			String phone = (String) item.get("infoContactTel"); // 电话
			String qq = (String) item.get("infoContactQQ"); // qq
			// Each value gets a fixed label prefix; a missing value prints as "null" through
			// string concatenation, e.g. "QQ:  null".
			contactNameView.setText("联系人:  " + contact);
			contactPhoneView.setText("电话:  " + phone);
			contactQqView.setText("QQ:  " + qq);

			Object isFavoriteObj = item.get("isFavorite");
			// Only the string "1" marks the post favorite.
			if (isFavoriteObj != null && isFavoriteObj.equals("1")) {
				favorited = true;
				updateFavoriteIcon();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View createView(int position, Object item, View rowView,
			ViewGroup parent) {
		return null;
	}
}
