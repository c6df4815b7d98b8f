/*
 * Lists stories page by page and opens DetailStoryActivity for the tapped one. loadData sends a
 * request with id 67, the offset, the page size and lastTime. onDataLoaded replaces or extends
 * dataList from the response and refreshes the adapter. createView binds an icon, a title and a
 * release time to each row, and the analytics page is timed from onResume to onPause.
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
import com.dravirel.products.sannong.activity.DetailStoryActivity;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStory  extends FragmentBaseListSlide {

	@Override
	protected void onCreateContent(RelativeLayout content) {
		inflater.inflate(R.layout.activity_base_listview, content);
		// The list layout is inflated into content before initListView is given that container.
		initListView(content);
		
		// Offset 0 loads the first page and replaces any rows held.
		loadData(0);
	}
	
	@Override
	protected void loadData(int offset) {
		super.setLoadState(offset);
		
		// Id 67 returns as reqId, but onDataLoaded here does not check it and reads every response
		// as a story page.
		ApiRequest apiRequest = SnplatApi.getInstance().getStory(offset, SessionStore.pageSize,lastTime).setRequestId(67);
		SessionStore.getInstance().execute(apiRequest, new JsonApiRequest(apiRequest.getRequestId(), this, this, this));
	}

	@Override
	public View createView(int position, Object curObj, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String,Object>) curObj;
		
		// A view is inflated only when no recycled one is offered, so every field below is set
		// again per item.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.view_img_title_time, null);
		}
		
		ImageView leftIV = (ImageView)convertView.findViewById(R.id.listitem_icon_left);
		// Any non-empty icon, even one of only spaces, counts as present; the value is a path
		// under SnplatApi.baseUrl.
		if(item.containsKey("icon") && item.get("icon") != null && ((String)item.get("icon")).length() > 0){
			leftIV.setVisibility(View.VISIBLE);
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
		Intent intent = new Intent(context, DetailStoryActivity.class);
		// Concatenating with "" turns an id of any type into text, so a numeric id works; a
		// missing id becomes the text "null".
		intent.putExtra("nid", ""+((HashMap<String, Object>)(dataList.get(position))).get("id"));
		startActivity(intent);
	}

	@Override
	public void onDataLoaded(int reqId, JSONObject jsonObj) {
		try {
			JSONArray curList = jsonObj.getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList");
			ArrayList<HashMap<String, Object>> list = JsonUtils.toMapList(curList);
			// A load-more appends; a first page or refresh clears dataList first.
			if(loadState != STATE_LOADING_MORE) dataList.clear();
			dataList.addAll(list);
			adapter.notifyDataSetChanged();
			super.handleListResponse(jsonObj, curList.length());
		} catch (JSONException e) {
			// If blockMap, result or dataList is missing, the rows stay as they were and the state
			// returns to idle.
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
		// The page name here has to match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("致富故事");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("致富故事");
	}
}
