/*
 * Shows an agricultural-knowledge list filtered by a four-way category tab and an optional search
 * keyword, with a header of adverts above it. onCreate puts the tab bar above the list, loads page
 * 0 and sets up the search view. Changing the tab rewrites category and reloads from 0. loadPage
 * sends the list request (id 26) and, for the first page only, an advert request (id 17).
 * onPageData routes each reply by request id, filling items for 26 and headerItems plus headerView
 * for 17. Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.dravirel.products.sannong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.CommentUtil;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.SegmentedGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListKnowledgeActivity extends BaseListActivity implements RadioGroup.OnCheckedChangeListener {

	private SegmentedGroup segmentedGroup;
	/**
	 * Sent with every list request; it defaults to "plant", the value the agriculture tab selects.
	 */
	private String category = "plant";
	private SearchView searchView;
	/**
	 * Search keyword sent with every list request; it is null until assigned.
	 */
	String keyword;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The header is set up before the list is built; the advert reply later fills headerItems
		// and calls headerView.populate.
		initHeader();
		initListView();

		LinearLayout v_listViewRoot = (LinearLayout) findViewById(R.id.listViewRoot);
		LinearLayout tabView = (LinearLayout) View.inflate(this, R.layout.tab_knowledge_content, null);
		segmentedGroup = (SegmentedGroup) tabView.findViewById(R.id.segmented);

		int selectedColor = Color.rgb(93, 203, 201);
		// The tabs use white, a teal color for the selected tab, and the normal-gray color
		// resource.
		segmentedGroup.setAllColors(Color.WHITE, selectedColor, R.color.color_gray_normal);
		segmentedGroup.setOnCheckedChangeListener(this);

		// Index 0 puts the tab bar above the list inside listViewRoot.
		v_listViewRoot.addView(tabView, 0);

		loadPage(0);

		searchView = (SearchView) findViewById(R.id.search);

		// onActionViewExpanded runs only on API 14 and above and opens the search field in place.
		// The later clearFocus keeps it from taking input focus when the screen opens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			searchView.onActionViewExpanded();
		}

		searchView.setOnCloseListener(new KnowledgeSearchCloseListener(this));
		searchView.setOnQueryTextListener(new KnowledgeSearchListener(this));

		searchView.clearFocus();
		CommentUtil.styleSearchView(searchView);
	}

	private int indexOf(Object[] o, Object item){
		for (int i = 0; i < o.length; i++) {
			if (o[i] == item) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onCheckedChanged(
			RadioGroup group,
			int checkedId){

		// An id that matches no case leaves category unchanged, but the list still reloads from 0.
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
		}

		loadPage(0);
	}

	@Override
	protected void onItemClick(int position) {
		Intent i = new Intent(this.context, DetailKnowledgeActivity.class);
		// The position is shifted down by one before indexing items, so list position 1 opens
		// items[0].
		HashMap<String, Object> data = (HashMap<String, Object>) this.items.get(position - 1);
		String nid = (String)data.get("id");
		i.putExtra("nid", nid);
		startActivity(i);
	}

	@Override
	public View createView(
			final int position,
			final Object data,
			final View convertView,
			final ViewGroup parent){
		HashMap<String, Object> item = (HashMap<String, Object>) data;
		View view = null;

		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.view_img_title_time_source, null);
		}

		ImageView icon = (ImageView) view.findViewById(R.id.listitem_icon_left);
		TextView mainText = (TextView) view.findViewById(R.id.listitem_main_label);
		TextView source = (TextView) view.findViewById(R.id.listitem_source_label);

		TextView timeText = (TextView) view.findViewById(R.id.listitem_time_label);
		timeText.setVisibility(View.GONE);

		// The row icon comes from the "advert" key and is shown only when that value is non-blank
		// after trimming.
		if (item.containsKey("advert")&& item.get("advert") != null
				&& ((String) item.get("advert")).trim().length() > 0) {
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					SnplatApi.baseUrl + (String) item.get("advert"), icon, DeviceUtils.getLeftPlaceholderOptions());
		} else {
			icon.setVisibility(View.GONE);
		}

		// Title and source are written only when present and non-null.
		if (item.containsKey("title") && item.get("title") != null) {
			mainText.setText((String) item.get("title"));
		}

		if (item.containsKey("source") && item.get("source") != null) {
			source.setText((String) item.get("source"));
		}

		return view;
	}

	@Override
	protected void loadPage(int startIndex) {
		this.prepareLoad(startIndex);
		ApiRequest api = SnplatApi.getInstance().getExpert(startIndex,
				SessionStore.pageSize, category, this.lastTime, keyword).setRequestId(26);
		SessionStore.getInstance().execute(api,
				new JsonApiRequest(api.getRequestId(), this, this, this));

		// Adverts are fetched only with the first page, so loading later pages does not reload the
		// header.
		if (startIndex == 0) {
			this.loadAdvert();
		}
	}

	private void loadAdvert(){
		String addressCode = SessionStore.getInstance()
				.getAddressCode();

		// The advert query sends "3" with the stored address code, and request id 17 routes the
		// reply.
		ApiRequest api = SnplatApi.getInstance().queryAdvert(
				"3", addressCode).setRequestId(17);

		SessionStore.getInstance().execute(api,
				new JsonApiRequest(api.getRequestId(), this, this, this));
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPageData(int requestId, JSONObject data) {
		// Both requests share one callback, so the request id decides which block is parsed.
		if (requestId == 26) {
			try {
				JSONObject blockMap = data.getJSONObject("blockMap");

				JSONObject results = blockMap.getJSONObject("result");
				JSONArray dataList = results.getJSONArray("dataList");

				ArrayList<HashMap<String, Object>> items = JsonUtils
						.toMapList(dataList);
				// The "2" state marker appends the page; any other value replaces the current
				// rows.
				if (this.state != "2") {
					this.items.clear();
				}

				this.items.addAll(items);

				itemAdapter.notifyDataSetChanged();
				super.handleListResult(data, dataList.length());
			} catch (JSONException e) {
				state = "0";

			}
		} else if (requestId == 17) { //====广告数据====
			// Advert parse failures are caught and ignored, leaving both the header and the list
			// as they were.
			try {

				JSONObject blockMap = data.getJSONObject("blockMap");

				JSONObject results = blockMap.getJSONObject("advert");

				if (results != null) {
					JSONArray dataList = results.getJSONArray("dataList");

					ArrayList<HashMap<String, Object>> items = JsonUtils
							.toMapList(dataList);

					// Header adverts are always replaced, never appended, and populate then
					// redraws the header.
					this.headerItems.clear();
					this.headerItems.addAll(items);
					this.headerView.populate();
				}

			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each onPageStart here is paired with an onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("农技");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("农技");
	}
}
