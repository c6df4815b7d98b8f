/*
 * Shows one project entry, named by the "nid" extra. onCreate sets the base type to "14", sends
 * the project-detail request tagged 76, binds the shared views and starts loading comments.
 * onSuccess fills title, time, HTML body and contact details from the first dataList entry of
 * response 76. It also marks the entry as favorited when isFavorite is "1", and hands every other
 * request id to BaseDetailActivity.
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

import org.json.JSONObject;

public class DetailProjActivity extends BaseDetailActivity implements ItemListAdapter.ViewFactory {
	private CheckBox checkBox;
	private EditText editText;
	private TextView infoView;
	
	private TextView titleView;
	private TextView timeView;
	private TextView contentView;
	
	private PullToRefreshListView pullListView;
	private ListView listView = null;
	private ArrayList<Object> items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detail_heart);
		
		// type is a field of BaseDetailActivity; this screen sets it to "14".
		type = "14";
		
		id = getIntent().getStringExtra("nid");
		titleView = (TextView) findViewById(R.id.detail_title);
		timeView = (TextView) findViewById(R.id.detail_time);
		contentView = (TextView) findViewById(R.id.detail_content);
		
		// Id 76 is the tag that onSuccess matches to parse the project detail.
		ApiRequest request = SnplatApi.getInstance().getProjectDetail(id).setRequestId(76);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
		
		bindViews();
		loadComments();
	}

	@Override
	public void onSuccess(int requestId, JSONObject result) {
		dismissDialog();
		if (requestId == 76) {
			// 加载内容
			JSONObject blocks;
			try {
				blocks = result.getJSONObject("blockMap");
				JSONObject block = blocks.getJSONObject("result");
				ArrayList<HashMap<String, Object>> dataList = JsonUtils.toMapList(block.getJSONArray("dataList"));
				// Only the first entry is read; an empty list leaves the page blank.
				HashMap<String, Object> data = dataList.get(0);
				
				// The title is both displayed and kept in shareContent.
				shareContent = (String) data.get("title");
				titleView.setText(shareContent);
				timeView.setText((FormatUtil.formatRelativeTime((String)data.get("releaseTime"))) + "");
				// The detail field is HTML, so it is rendered through Html.fromHtml rather than
				// set as plain text.
				contentView.setText(Html.fromHtml((String)data.get("detail")));
				
				// This type has no address or company, so those two arguments are null.
				setContactInfo((String)data.get("infoContactUser"), (String)data.get("infoContactTel"), (String)data.get("infoContactQQ"), null, null);
				
				Object val = data.get("isFavorite");
				// Only the value "1" marks the entry as favorited. An absent or other value leaves
				// favorited unchanged.
				if (val != null && val.equals("1")) {
					favorited = true;
					updateFavoriteIcon();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Responses with other ids, such as those from loadComments, are handled by
			// BaseDetailActivity.
			super.onSuccess(requestId, result);
		}
	}
	

	/**
	 * Required by ItemListAdapter.ViewFactory. It returns null for every row.
	 */
	@Override
	public View createView(int position, Object itemData, View convertView, ViewGroup parent) {
		return null;
	}
	
}
