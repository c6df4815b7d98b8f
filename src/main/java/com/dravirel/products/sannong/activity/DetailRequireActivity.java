/*
 * Shows one supply-and-demand info entry, named by the "nid" extra. onCreate sets the base type to
 * "2_2", binds views, sends the info-detail request tagged 29, and then loads an advert and the
 * comments. onSuccess reads the first dataList entry of response 29 into title, time, place,
 * contact and HTML body, and sets the favorite icon when isFavorite is "1". This entry uses the
 * infoTitle and infoDetail keys rather than title and detail. Other responses are handled by
 * BaseDetailActivity.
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

import org.json.JSONObject;

public class DetailRequireActivity extends BaseDetailActivity {
	
	private TextView titleView;
	private TextView timeView;
	private TextView contentView;
	private TextView addressView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_need);

		// type is a field of BaseDetailActivity; this screen sets it to "2_2".
		type = "2_2";
		id = getIntent().getStringExtra("nid");
		titleView = (TextView) findViewById(R.id.detail_title);
		timeView = (TextView) findViewById(R.id.detail_time);
		contentView = (TextView) findViewById(R.id.detail_content);
		addressView = (TextView) findViewById(R.id.detail_addr);
		
		bindViews();
		
		ApiRequest request = SnplatApi.getInstance().queryInfoDetail(id).setRequestId(29);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
		
		// Only this screen in the set also requests an advert before the comments.
		loadAdvert();
		loadComments();
	}
	
	@Override
	public void onSuccess(int requestId, JSONObject result) {
		dismissDialog();
		
		if (requestId == 29) {
			// 加载内容
			JSONObject blocks;
			try {
				blocks = result.getJSONObject("blockMap");
				JSONObject block = blocks.getJSONObject("result");
				ArrayList<HashMap<String, Object>> dataList = JsonUtils.toMapList(block.getJSONArray("dataList"));
				// Only the first entry is read; an empty list leaves the page blank.
				HashMap<String, Object> data = dataList.get(0);
				
				// Info entries name their title infoTitle, which is also kept in shareContent.
				shareContent = (String) data.get("infoTitle");
				titleView.setText(shareContent);
				
				timeView.setText(FormatUtil.formatRelativeTime((String)data.get("releaseTime")));
				// The place field fills the address line.
				addressView.setText((String)data.get("place"));
				// User, phone and QQ are passed, with null for address and company.
				setContactInfo((String)data.get("infoContactUser"), (String)data.get("infoContactTel"), (String)data.get("infoContactQQ"), null, null);
				// The infoDetail field holds HTML and is rendered through Html.fromHtml.
				contentView.setText(Html.fromHtml((String)data.get("infoDetail")));
				
				Object val = data.get("isFavorite");
				if (val != null && val.equals("1")) {
					favorited = true;
					updateFavoriteIcon();
				}
			} catch (Exception e) {
				// A missing key or an empty list ends parsing here, and the error is printed.
				e.printStackTrace();
			}
		} else {
			// Other request ids, such as advert and comment responses, are handled by
			// BaseDetailActivity.
			super.onSuccess(requestId, result);
		}
	}
}
