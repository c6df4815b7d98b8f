/*
 * Shows a paged list of notices fetched from the server and opens a detail screen for the tapped
 * one. onCreateContent inflates the list layout and asks for the first page. loadData marks the
 * load state and sends a request with id 35, the offset, the page size and lastTime. onDataLoaded
 * takes the response's result dataList, replaces or extends dataList depending on loadState, and
 * refreshes the adapter. createView binds each map row to an icon, a title and a short release
 * time, and onItemClick passes the row's id to DetailNoticeActivity.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.DetailNoticeActivity;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNotice extends FragmentBaseListSlide {

	@Override
	protected void onCreateContent(RelativeLayout content) {
		// The list layout goes into content before initListView, which is handed the same
		// container.
		inflater.inflate(R.layout.activity_base_listview, content);
		initListView(content);
		
		// Offset 0 asks for the first page, which replaces any rows already held (see
		// onDataLoaded).
		loadData(0);
	}
	
	@Override
	protected void loadData(int offset) {
		super.setLoadState(offset);
		
		// The id set here is handed to JsonApiRequest and comes back as reqId in onDataLoaded.
		ApiRequest apiRequest = SnplatApi.getInstance().getNotice(offset, SessionStore.pageSize, lastTime).setRequestId(35);
		SessionStore.getInstance().execute(apiRequest, new JsonApiRequest(apiRequest.getRequestId(), this, this, this));
	}

	@Override
	public View createView(int position, Object curObj, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) curObj;
		// Rows are recycled: a view is inflated only when the list offers none, so every field
		// below is set again for each item.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.view_img_title_time, null);
		}
		
		ImageView leftIV = (ImageView)convertView.findViewById(R.id.listitem_icon_left);
		// The icon shows only for a non-blank string; for example "  " trims to length 0 and hides
		// the image, so a recycled row never keeps an old picture visible.
		if(item.containsKey("icon") && item.get("icon") != null && ((String)item.get("icon")).trim().length() > 0){
			leftIV.setVisibility(View.VISIBLE);
			// The stored icon is a path appended to SnplatApi.baseUrl, not a full address.
			ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + (String)item.get("icon"), leftIV, DeviceUtils.getLeftPlaceholderOptions());
		}else{
			leftIV.setVisibility(View.GONE);
		}
		
		TextView titleTV = (TextView)convertView.findViewById(R.id.listitem_title_label);
		titleTV.setText((String)item.get("title"));
		TextView timeTV = (TextView)convertView.findViewById(R.id.listitem_time_label);
		timeTV.setText(FormatUtil.formatShortTime((String)item.get("releaseTime")));
		
		return convertView;
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(context, DetailNoticeActivity.class);
		// position is used directly as the dataList index, and the id is cast to String, so it has
		// to arrive as text.
		intent.putExtra("nid", (String)((HashMap<String, Object>)(dataList.get(position))).get("id"));
		startActivity(intent);
	}

	@Override
	public void onDataLoaded(int reqId, JSONObject jsonObj) {
		try {
			JSONArray curList = jsonObj.getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList");
			ArrayList<HashMap<String, Object>> list = JsonUtils.toMapList(curList);
			// Anything but a load-more replaces the rows; a load-more appends, e.g. 20 held rows
			// plus a 20-row page gives 40.
			if(loadState != STATE_LOADING_MORE) dataList.clear();
			dataList.addAll(list);
			adapter.notifyDataSetChanged();
			// The count of rows in this page is passed on after the adapter already shows them.
			super.handleListResponse(jsonObj, curList.length());
		} catch (JSONException e) {
			// A response missing blockMap, result or dataList leaves dataList as it was and only
			// returns the state to idle.
			loadState = STATE_IDLE;
		}
		
	}
	
	@Override
	public boolean showNavBar() {
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The same page name has to reach onPageEnd in onPause for the visit to be timed.
		MobclickAgent.onPageStart("政府通告");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("政府通告");
	}
}
