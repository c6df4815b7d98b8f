/*
 * Shows a humor item of content type "5", with its body rendered in a WebView. onCreate binds the
 * base views and requests the detail as id 69, without loading comments. onSuccess passes each
 * response to the base class, then reads the first row of blockMap.humor.dataList: abbreContents
 * is both title and share text, alongside the relative release time, the HTML detail and the
 * favorite flag.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailHumorActivity extends BaseDetailActivity {
	private TextView titleView;
	private TextView timeView;
	private WebView contentWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_detail_story);

		type = "5";
		id = this.getIntent().getStringExtra("nid");

		titleView = (TextView) findViewById(R.id.detail_title);
		timeView = (TextView) findViewById(R.id.detail_time);
		contentWebView = (WebView) findViewById(R.id.detail_content);

		bindViews();

		ApiRequest req = SnplatApi.getInstance().getHumorDetail(id)
				.setRequestId(69);

		sendRequest(req, new JsonApiRequest(req.getRequestId(), this));
	}

	@Override
	public void onSuccess(int requestId, JSONObject responseJson) {
		dismissDialog();
		super.onSuccess(requestId, responseJson);

		try {
			// This type keeps its rows under "humor" rather than "result".
			JSONObject rootJson = responseJson.getJSONObject("blockMap")
					.getJSONObject("humor");
			JSONArray modelJsonArray = rootJson.getJSONArray("dataList");

			List<?> rows = JsonUtils.toMapList(modelJsonArray);

			// An empty dataList throws IndexOutOfBoundsException, which the catch only logs.
			HashMap<String, Object> item = (HashMap) rows.get(0);

			// The short text doubles as title and share text.
			shareContent = (String) item.get("abbreContents");
			titleView.setText(shareContent);

			String releaseTime = (String) item.get("releaseTime");
			timeView.setText(FormatUtil.formatRelativeTime(releaseTime));

			// Given as a page, not as a data URL, so "#" and "%" in the body stay text.
			contentWebView.loadDataWithBaseURL(null, (String) item.get("detail"),
					"text/html", "UTF-8", null);

			Object isFavoriteObj = item.get("isFavorite");
			// Only the string "1" sets favorited.
			if (isFavoriteObj != null && isFavoriteObj.equals("1")) {
				favorited = true;
				updateFavoriteIcon();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
