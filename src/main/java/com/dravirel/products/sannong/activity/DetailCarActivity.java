/*
 * Shows one car listing of content type "19". onCreate sets type and id for BaseDetailActivity,
 * binds its shared views, requests the detail as id 48 and loads comments. onSuccess fills the
 * title, relative release time, contact block, HTML body and favorite state from the first row of
 * blockMap.result.dataList, and passes responses for other ids to the base class.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailCarActivity extends BaseDetailActivity {
	private TextView titleView;
	private TextView timeView;
	private TextView contentView;

	private ArrayList<HashMap<String, String>> relatedList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_detail_car);

		// Set before bindViews and loadComments run.
		type = "19";
		id = this.getIntent().getStringExtra("nid");

		titleView = (TextView) findViewById(R.id.detail_title);
		timeView = (TextView) findViewById(R.id.detail_time);
		contentView = (TextView) findViewById(R.id.detail_content);

		bindViews();

		ApiRequest req = SnplatApi.getInstance().getCarDetail(id).setRequestId(
				48);
		sendRequest(req, new JsonApiRequest(req.getRequestId(), this));
		loadComments();
	}

	@Override
	public void onSuccess(int requestId, JSONObject responseJson) {
		dismissDialog();

		if (requestId == 48) {
			try {
				// A missing key or failed cast anywhere below jumps to the catch, keeping whatever
				// views were already filled.
				JSONObject rootJson = responseJson.getJSONObject("blockMap")
						.getJSONObject("result");
				JSONArray modelJsonArray = rootJson.getJSONArray("dataList");

				List<?> rows = JsonUtils.toMapList(modelJsonArray);

				// Only the first dataList entry is used. An empty list throws, and the catch leaves
				// the page blank.
				HashMap<String, Object> item = (HashMap) rows.get(0);

				shareContent = (String) item.get("title");
				titleView.setText(shareContent);

				String releaseTime = (String) item.get("releaseTime");
				timeView.setText(FormatUtil.formatRelativeTime(releaseTime));

				String contact = (String) item.get("infoContactUser"); // 联系人
				String phone = (String) item.get("infoContactTel"); // 电话
				String qq = (String) item.get("infoContactQQ"); // qq
				String address = (String) item.get("place"); // 地址

				// The place field is passed as the address and the last argument is null; the
				// address row is then relabelled.
				setContactInfo(contact, phone, qq, address, null);

				TextView addrLabelView = (TextView) findViewById(R.id.detail_contact_address_lbl);
				addrLabelView.setText("地址");
				
				String detail = (String) item.get("detail");
				// Html.fromHtml turns the detail's tags into styled text for a plain TextView.
				contentView.setText(Html.fromHtml(detail));

				Object isFavoriteObj = item.get("isFavorite");
				// Only the exact string "1" marks it favorite; any other value leaves favorited as
				// the base class had it.
				if (isFavoriteObj != null && isFavoriteObj.equals("1")) {
					favorited = true;
					updateFavoriteIcon();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Responses for every id except 48 go to BaseDetailActivity.
			super.onSuccess(requestId, responseJson);
		}
	}
}
