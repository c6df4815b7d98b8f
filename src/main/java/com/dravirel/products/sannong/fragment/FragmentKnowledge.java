/*
 * Shows a paged list of farming knowledge articles under an advert banner, filtered by the
 * category picked in a segmented control. onCreateContent builds the views and calls loadData(0),
 * and each checked change sets category and reloads from offset 0. loadData sends the list request
 * with id 26 and, for offset 0 only, an advert request with id 17. onDataLoaded routes each reply
 * by that id into dataList or advertList, createView binds one article map to a reused row, and
 * onItemClick opens the detail screen for the tapped article.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.DetailKnowledgeActivity;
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

public class FragmentKnowledge extends FragmentBaseListSlide implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Segmented control whose checked button picks the category; this fragment is its listener.
	 */
	private SegmentedGroup segmentedGroup;
	/**
	 * Category sent with every list request; it starts at "plant", so the first load in
	 * onCreateContent uses it.
	 */
	private String category = "plant";

	@Override
	protected void onCreateContent(RelativeLayout rootView) {
		View contentView = inflater.inflate(R.layout.tab_knowledge_content,
				rootView);

		TextView rightTxvw = (TextView) navBar.findViewById(R.id.nar_right);
		rightTxvw.setText("农业热线");
		rightTxvw.setVisibility(View.VISIBLE);
		if (rightTxvw != null) {
			rightTxvw.setOnClickListener(new KnowledgeClickListener(this));
		}

		// Banner and list are set up before loadData(0) below, so both exist before the first
		// reply can arrive.
		initBanner(rootView);
		initListView(rootView);

		segmentedGroup = (SegmentedGroup) contentView
				.findViewById(R.id.segmented);

		segmentedGroup.setAllColors(Color.WHITE, Color.rgb(93, 203, 201),
				R.color.color_gray_normal);
		segmentedGroup.setOnCheckedChangeListener(this);

		loadData(0);
	}

	// 未找到时返回0
	private int indexOf(Object[] array, Object str) {
		int i;
		for (i = 0; i < array.length; i++) {
			if (array[i] == str) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id outside the four cases keeps the previous category, yet the list still reloads.
		switch (checkedId) {
		case R.id.btn_agriculture:
			category = "plant";
			break;
		case R.id.btn_fishery:
			category = "fish";
			break;
		case R.id.btn_animal:
			category = "animal";
			break;
		case R.id.btn_forestry:
			category = "forestry";
			break;
		default:
			break;
		}
		// Offset 0 restarts paging, so the reply replaces the old list and the banner is fetched
		// again.
		loadData(0);
	}

	@Override
	public String getTitle() {
		return "农技知识";
	}

	@Override
	protected void onItemClick(int position) {
		Intent intent = new Intent(context, DetailKnowledgeActivity.class);
		// Positions run one ahead of dataList: tapping position 3 opens entry 2, and position 0
		// maps to no entry.
		HashMap<String, Object> map = (HashMap<String, Object>) dataList
				.get(position - 1);
		// The article id goes to the detail screen under the extra "nid"; the map value must be a
		// String for the cast to succeed.
		intent.putExtra("nid", (String) map.get("id"));
		startActivity(intent);

	}

	@Override
	public View createView(int position, Object obj, View convertView,
			ViewGroup parent) {
		HashMap<String, Object> map = (HashMap<String, Object>) obj;

		// Only a missing row is inflated; a recycled view is rebound below.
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

		// The icon shows only for a non-blank advert path, which is appended to SnplatApi.baseUrl;
		// a value such as "  " trims to empty and hides it. Both branches set visibility, so a
		// recycled row never keeps the icon state of its previous item.
		if (map.containsKey("advert") && map.get("advert") != null
				&& ((String) map.get("advert")).trim().length() > 0) {
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					SnplatApi.baseUrl + (String) map.get("advert"),
					imageView, DeviceUtils.getLeftPlaceholderOptions());
		} else {
			imageView.setVisibility(View.GONE);
		}

		if (map.containsKey("title") && map.get("title") != null) {
			labelView.setText((String) map.get("title"));
		}

		if (map.containsKey("source") && map.get("source") != null) {
			sourceView.setText((String) map.get("source"));
		}

		if (map.containsKey("releaseTime") && map.get("releaseTime") != null) {
			timeView.setText(FormatUtil
					.formatRelativeTime((String) map.get("releaseTime")));
		}
		return convertView;
	}

	@Override
	protected void loadData(int offset) {
		// setLoadState(offset) runs before the request goes out, so the state it records is in
		// place when onDataLoaded reads loadState.
		super.setLoadState(offset);

		// Id 26 is how onDataLoaded recognises this reply; category narrows the list to the
		// selected segment.
		ApiRequest request = SnplatApi.getInstance()
				.getExpert(offset, SessionStore.pageSize, category, lastTime, "")
				.setRequestId(26);
		apiClient.execute(request,
				new JsonApiRequest(request.getRequestId(), this, this, this));

		// Only a first-page load refreshes the banner; loading further pages leaves it alone.
		if (offset == 0) {
			loadAdverts();
		}
	}

	private void loadAdverts() {
		String addrCode = SessionStore.getInstance().getAddressCode();
		// The advert query is keyed by the address code kept in SessionStore, which FragmentMine
		// sets from the profile reply; id 17 routes the response.
		ApiRequest request = SnplatApi.getInstance().queryAdvert("3", addrCode)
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

		if (requestID == 26) {
			try {

				// The list arrives under blockMap.result.dataList, and these lookups happen before
				// dataList is touched, so a reply missing any of them leaves the shown items
				// unchanged.
				JSONObject result = response.getJSONObject("blockMap")
						.getJSONObject("result");

				JSONArray array = result.getJSONArray("dataList");
				ArrayList<HashMap<String, Object>> dataSet = JsonUtils
						.toMapList(array);

				// A load-more reply is appended; a reply in any other load state replaces the
				// whole list.
				if (loadState != STATE_LOADING_MORE) {
					dataList.clear();
				}
				dataList.addAll(dataSet);
				adapter.notifyDataSetChanged();
				super.handleListResponse(response, array.length());

			} catch (JSONException e) {
				// On malformed data loadState goes back to STATE_IDLE and the list stays as it
				// was.
				loadState = STATE_IDLE;
			}
		} else if (requestID == 17) {
			try {
				// Adverts come under blockMap.advert.dataList; the banner list is replaced in full
				// and the banner repopulated.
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

	// 友盟页面统计
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so each visit is
		// reported as a pair.
		MobclickAgent.onPageStart("农技");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("农技");
	}

}
