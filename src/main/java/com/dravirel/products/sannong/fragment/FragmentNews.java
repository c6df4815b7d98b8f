/*
 * Shows a paged list of news items under an advert banner, and serves as the first page of
 * FragmentNewsAll's pager. onCreateContent sets up the banner and list and calls loadData(0),
 * which sends the news request with id 18 and, for offset 0 only, an advert request with id 17.
 * onDataLoaded routes each reply by id into dataList or advertList. createView binds one news map
 * to a reused row, and onItemClick opens DetailNewsActivity with the item's id.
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

public class FragmentNews extends FragmentBaseListSlide {

	TextView titleView;
	private SegmentedGroup segmentedGroup;

	@Override
	protected void onCreateContent(RelativeLayout rootView) {
		inflater.inflate(R.layout.tab_news_content, rootView);

		// Banner and list are set up before loadData(0), so both exist when the first replies
		// arrive.
		initBanner(rootView);
		initListView(rootView);

		loadData(0);
	}

	@Override
	protected void onItemClick(int position) {
		Intent intent = new Intent(context, DetailNewsActivity.class);
		// Positions run one ahead of dataList: position 1 opens entry 0, and position 0 maps to no
		// entry.
		HashMap<String, Object> map = (HashMap<String, Object>) dataList
				.get(position - 1);
		intent.putExtra("nid", (String) map.get("id"));

		startActivity(intent);
	}

	@Override
	public View createView(int position, Object obj, View convertView,
			ViewGroup parent) {
		HashMap<String, Object> map = (HashMap<String, Object>) obj;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_img_title_time_source, null);
		}

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.listitem_icon_left);
		TextView labelView = (TextView) convertView
				.findViewById(R.id.listitem_main_label);
		TextView sourceView = (TextView) convertView
				.findViewById(R.id.listitem_source_label);
		TextView timeView = (TextView) convertView
				.findViewById(R.id.listitem_time_label);

		// Both branches set visibility, so a recycled row never keeps the icon state of its
		// previous item; a blank or whitespace-only advert hides it.
		if (map.containsKey("advert") && map.get("advert") != null
				&& ((String) map.get("advert")).trim().length() > 0) {
			imageView.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(
					SnplatApi.baseUrl + (String) map.get("advert"),
					imageView, DeviceUtils.getLeftPlaceholderOptions());
		} else {
			imageView.setVisibility(View.GONE);
		}

		// News rows read newsTitle and newsSource where the knowledge list reads title and source;
		// a missing key leaves that label untouched.
		if (map.containsKey("newsTitle") && map.get("newsTitle") != null) {
			labelView.setText((String) map.get("newsTitle"));
		}

		if (map.containsKey("newsSource") && map.get("newsSource") != null) {
			sourceView.setText((String) map.get("newsSource"));
		}

		if (map.containsKey("releaseTime") && map.get("releaseTime") != null) {

			timeView.setText(FormatUtil
					.formatRelativeTime((String) map.get("releaseTime")));
		}
		return convertView;
	}

	@Override
	protected void loadData(int offset) {
		super.setLoadState(offset);

		// Unlike the knowledge list there is no category; the last argument is fixed at "0", and
		// id 18 lets onDataLoaded recognise the reply.
		ApiRequest request = SnplatApi.getInstance()
				.getNews(offset, SessionStore.pageSize, lastTime, "0")
				.setRequestId(18);
		apiClient.execute(request,
				new JsonApiRequest(request.getRequestId(), this, this, this));

		// Only a first-page load refreshes the banner; paging leaves it as it is.
		if (offset == 0) {
			loadAdverts();
		}
	}

	private void loadAdverts() {
		String addrCode = SessionStore.getInstance().getAddressCode();
		// Same advert query as the knowledge tab, but with "1" as its first argument, keyed by the
		// stored address code.
		ApiRequest request = SnplatApi.getInstance().queryAdvert("1", addrCode)
				.setRequestId(17);
		apiClient.execute(request,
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
	public void onDataLoaded(int requestID, JSONObject response) {

		if (requestID == 18) {
			try {

				// The lookups of blockMap.result.dataList happen before dataList is changed, so a
				// malformed reply keeps the current items and only resets loadState.
				JSONObject result = response.getJSONObject("blockMap")
						.getJSONObject("result");

				JSONArray array = result.getJSONArray("dataList");
				ArrayList<HashMap<String, Object>> dataSet = JsonUtils
						.toMapList(array);

				// Load-more replies are appended; a reply in any other load state replaces the
				// whole list.
				if (loadState != STATE_LOADING_MORE) {
					dataList.clear();
				}
				dataList.addAll(dataSet);
				adapter.notifyDataSetChanged();
				super.handleListResponse(response, array.length());

			} catch (JSONException e) {
				loadState = STATE_IDLE;
			}
		} else if (requestID == 17) {
			try {
				JSONObject blockMap = response.getJSONObject("blockMap");
				JSONObject advert = blockMap.getJSONObject("advert");

				if (advert != null) {

					ArrayList<HashMap<String, Object>> dataSet = JsonUtils
							.toMapList(advert.getJSONArray("dataList"));
					advertList.clear();
					advertList.addAll(dataSet);
					headerBanner.populate();
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Overridden to false; FragmentNewsAll, which hosts this page, has its own nav bar with the
	 * weather entry.
	 */
	@Override
	public boolean showNavBar() {
		return false;
	}

	// 友盟页面统计
	@Override
	public void onResume() {
		super.onResume();
		// Page name paired with the onPageEnd call in onPause.
		MobclickAgent.onPageStart("新闻");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻");
	}
}
