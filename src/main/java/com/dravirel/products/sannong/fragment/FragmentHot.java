/*
 * Lists news items in a pull-to-refresh list without a navigation bar, and loads the first page as
 * soon as its content is created. loadData sends request id 18 through the shared session client.
 * onDataLoaded tells replies apart by id: 18 fills the news rows and 17 replaces the banner
 * adverts. Rows are drawn by createView, and a row tap opens a detail screen with the item's id.
 * Analytics page start and end are paired in onResume and onPause.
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
import com.dravirel.products.sannong.activity.DetailNewsActivity;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.SegmentedGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHot extends FragmentBaseListSlide{

	private SegmentedGroup segmentedGroup;
	TextView titleView;

	@Override
	protected void onCreateContent(RelativeLayout contentView) {

		inflater.inflate(R.layout.tab_news_content, contentView);
		initListView(contentView);
		loadData(0);
	}

	@Override
	protected void onItemClick(int index) {
		Intent intent = new Intent(context, DetailNewsActivity.class);
		// index is the list position, so the header count is subtracted to reach the row in
		// dataList.
		HashMap<String, Object> item = (HashMap<String, Object>) dataList
				.get(index - listView.getHeaderViewsCount());
		intent.putExtra("nid", (String) item.get("id"));
		startActivity(intent);
	}

	@Override
	public View createView(int index, Object object, View view, ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) object;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_img_title_time_source, null);
		}
		ImageView iconView = (ImageView) view
				.findViewById(R.id.listitem_icon_left);
		TextView labelView = (TextView) view
				.findViewById(R.id.listitem_main_label);
		TextView sourceView = (TextView) view
				.findViewById(R.id.listitem_source_label);
		TextView timeView = (TextView) view
				.findViewById(R.id.listitem_time_label);
		// The icon shows only for a non-blank advert path, appended to SnplatApi.baseUrl;
		// otherwise it is hidden so a recycled row does not keep an old image.
		if (item.containsKey("advert") && (item.get("advert") != null)
				&& ((String) item.get("advert")).trim().length() > 0) {
			iconView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + ((String) item.get("advert")),
					iconView, DeviceUtils.getLeftPlaceholderOptions());
		} else {
			iconView.setVisibility(View.GONE);
		}
		if (item.containsKey("newsTitle") && (item.get("newsTitle") != null)) {
			labelView.setText((String) item.get("newsTitle"));
		}
		if (item.containsKey("newsSource") && (item.get("newsSource") != null)) {
			sourceView.setText((String) item.get("newsSource"));
		}
		if (item.containsKey("releaseTime")
				&& (item.get("releaseTime") != null)) {
			timeView.setText(FormatUtil
					.formatRelativeTime((String) item.get("releaseTime")));
		}
		return view;
	}

	@Override
	protected void loadData(int pageIndex) {
		// Sets the state first, so for offset 0 lastTime is already cleared when it is sent with
		// the request.
		super.setLoadState(pageIndex);
		ApiRequest request = SnplatApi.getInstance()
				.getNews(pageIndex, SessionStore.pageSize, lastTime, "1").setRequestId(18);
		apiClient.execute(request,new JsonApiRequest(request.getRequestId(), this, this,
						this));
	}

	private void loadAdvert(){
		String addressCode = SessionStore.getInstance().getAddressCode();
		// Request id 17 routes the reply to the advert branch of onDataLoaded.
		ApiRequest request = SnplatApi.getInstance()
				.queryAdvert("1",addressCode)
				.setRequestId(17);
		apiClient.execute(
				request,
				new JsonApiRequest(request.getRequestId(), this, this, this));
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDataLoaded(int requestId, JSONObject result) {
		if(requestId == 18){
			try {
				JSONArray array = result.getJSONObject("blockMap")
						.getJSONObject("result")
						.getJSONArray("dataList");
				ArrayList<HashMap<String, Object>> list = JsonUtils
						.toMapList(array);

				// A refresh replaces the rows while loading more appends; for example, 20 rows
				// plus a page of 10 gives 30.
				if (loadState != STATE_LOADING_MORE) {
					dataList.clear();
				}
				dataList.addAll(list);
				adapter.notifyDataSetChanged();
				// The length of the returned array, not the size of dataList, decides whether more
				// pages remain.
				super.handleListResponse(result, array.length());
			} catch (JSONException e) {
				// A reply of unexpected shape leaves the rows as they are and returns to idle, so
				// later pulls are accepted.
				loadState = STATE_IDLE;
			}

		}else if(requestId == 17){
			try {
				JSONObject map = result.getJSONObject("blockMap");
				JSONObject advert = map.getJSONObject("advert");
				// Relies on initBanner having created advertList and headerBanner; populate
				// redraws the banner from the refilled list.
				if (null != advert) {
					JSONArray array =advert.getJSONArray("dataList");
					ArrayList<HashMap<String, Object>> items = JsonUtils
							.toMapList(array);
					advertList.clear();
					advertList.addAll(items);
					headerBanner.populate();
				}
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public boolean showNavBar() {
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新闻");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻");
	}

}
