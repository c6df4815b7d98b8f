/*
 * Shows one question-and-answer entry, named by the "nid" extra. onCreate sets the base type to
 * "13", sends the Q&A detail request tagged 81, then binds the shared views and loads comments.
 * onSuccess reads only response 81. From its first dataList entry it fills title, relative time,
 * HTML detail and contact user, phone and QQ, and sets the favorite icon. Other responses go to
 * BaseDetailActivity.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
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

public class DetailQaActivity extends BaseDetailActivity implements ItemListAdapter.ViewFactory
{
	private PullToRefreshListView pullListView;
	private ListView listView = null;
	private ArrayList<Object> items;

	private TextView titleView;
	private TextView timeView;
	private TextView contentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_heart);

		// type is a field of BaseDetailActivity; this screen sets it to "13".
		type = "13";
		id = getIntent().getStringExtra("nid");

		titleView = (TextView) findViewById(R.id.detail_title);
		timeView = (TextView) findViewById(R.id.detail_time);
		contentView = (TextView) findViewById(R.id.detail_content);
		
		// The request id 81 must match the branch in onSuccess, or the response falls through to
		// the base class.
		ApiRequest request = SnplatApi.getInstance().getQaDetail(id).setRequestId(81);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));

		bindViews();
		loadComments();
	}

	@Override
	public void onSuccess(int requestId, JSONObject result)
	{
		dismissDialog();
		if (requestId == 81) {
			// 加载内容
			JSONObject blocks;
			try {
				blocks = result.getJSONObject("blockMap");
				JSONObject block = blocks.getJSONObject("result");
				ArrayList<HashMap<String, Object>> dataList = JsonUtils.toMapList(block.getJSONArray("dataList"));
				// Reads entry 0 alone. With no entries, get(0) throws, and the catch below leaves
				// the views as laid out.
				HashMap<String, Object> data = dataList.get(0);
				
				// The title is kept in shareContent as well as shown.
				shareContent = (String) data.get("title");
				titleView.setText(shareContent);
				timeView.setText((FormatUtil.formatRelativeTime((String) data.get("releaseTime"))) + "");
				contentView.setText(Html.fromHtml((String) data.get("detail")));
				
				// Address and company are passed as null because Q&A entries carry neither.
				setContactInfo((String) data.get("infoContactUser"), (String) data.get("infoContactTel"), (String) data.get("infoContactQQ"), null, null);
				
				Object val = data.get("isFavorite");
				// favorited is set only when isFavorite is "1", and the icon is refreshed at that
				// point.
				if (val != null && val.equals("1")) {
					favorited = true;
					updateFavoriteIcon();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Responses with any other id, such as comment loads, are handled by
			// BaseDetailActivity.
			super.onSuccess(requestId, result);
		}
	}

	@Override
	public View createView(int position, Object itemData, View convertView, ViewGroup parent)
	{
		// Returns null for every row, as the list factory interface requires.
		return null;
	}

}
