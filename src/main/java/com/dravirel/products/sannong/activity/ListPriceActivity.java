/*
 * Shows market prices by produce category, with an advert header above the list and a search box.
 * Two requests share the onPageData callback: request 34 loads price rows for the checked category
 * tab, and request 17 loads adverts for the header. Any tab change calls loadPage(0), which
 * refetches the prices and, because the page is 0, the adverts too. Load-more is disabled, so each
 * load fetches a single page.
 */
package com.dravirel.products.sannong.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.CommentUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPriceActivity extends BaseListActivity implements
		RadioGroup.OnCheckedChangeListener {
	private SegmentedGroup categoryTabs;

	private SearchView searchView;

	/**
	 * This field is not assigned in this class. It is passed as the last argument of getPrice,
	 * next to the tab code from getCategoryCode().
	 */
	String categoryCode;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView date = (TextView) findViewById(R.id.nar_right);
		date.setVisibility(View.VISIBLE);
		if (date != null) {
			// The label shows "今日" and, on a second line, today's month and day, formatted with
			// the default locale.
			date.setText(new SimpleDateFormat("今日 \nM月d日")
					.format(new Date()));
		}

		LinearLayout mainView = (LinearLayout) findViewById(R.id.listViewRoot);
		LinearLayout segview = (LinearLayout) View.inflate(this,
				R.layout.view_price_segment, null);

		categoryTabs = (SegmentedGroup) segview.findViewById(R.id.segmented);
		categoryTabs.setAllColors(Color.WHITE,
				Color.rgb(93, 203, 201), R.color.color_gray_normal);
		categoryTabs.setOnCheckedChangeListener(this);

		// The segment bar is inserted at index 0 of listViewRoot, above the list.
		mainView.addView(segview, 0);

		initHeader();

		initListView();

		pullListView.setLoadMoreEnabled(false);

		// Once inserted, the segment belongs to the activity layout, so findViewById finds the
		// segmented view by id, and the colors and listener are applied again.
		categoryTabs = (SegmentedGroup) findViewById(R.id.segmented);
		categoryTabs.setAllColors(Color.WHITE,
				Color.rgb(93, 203, 201), R.color.color_gray_normal);
		categoryTabs.setOnCheckedChangeListener(this);
		// The first load runs only after the tabs are wired, because getCategoryCode reads the
		// checked tab.
		loadPage(0);

		this.searchView = (SearchView) findViewById(R.id.search);

		// The search box is expanded only on API 14 and later. clearFocus runs afterwards so the
		// field does not hold input focus when the screen opens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.searchView.onActionViewExpanded();
		}

		this.searchView
				.setOnCloseListener(new PriceSearchCloseListener(this));
		this.searchView.setOnQueryTextListener(new PriceSearchListener(this));

		this.searchView.clearFocus();

		CommentUtil.styleSearchView(searchView);
	}

	@Override
	public View createView(int position, Object data, View convertView,
			ViewGroup parent) {

		HashMap<String, Object> item = (HashMap<String, Object>) data;

		View view = null;

		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.view_price,
					null);
		}

		((TextView) view.findViewById(R.id.listitem_name_label))
				.setText((String) item.get("cname"));
		((TextView) view.findViewById(R.id.listitem_unit_label))
				.setText((String) item.get("unit"));
		((TextView) view.findViewById(R.id.listitem_size_label))
				.setText((String) item.get("spec"));
		((TextView) view.findViewById(R.id.listitem_price_label))
				.setText((String) item.get("avgPrice"));
		((TextView) view.findViewById(R.id.listitem_lprice_label))
				.setText((String) item.get("minPrice"));
		((TextView) view.findViewById(R.id.listitem_hprice_label))
				.setText((String) item.get("maxPrice"));

		return view;

	}

	@Override
	protected void loadPage(int pageNum) {

		super.prepareLoad(pageNum);

		ApiRequest req = SnplatApi
				.getInstance()
				.getPrice(pageNum, SessionStore.pageSize, lastTime,
						getCategoryCode(), this.categoryCode)
				.setRequestId(34);

		SessionStore.getInstance().execute(req,
				new JsonApiRequest(req.getRequestId(), this, this, this));

		// the advert header is reloaded only with the first page
		if (pageNum == 0)
			updateHeader();

	}

	private void updateHeader() {
		// The advert request is scoped by the session's address code.
		final String regionCode = SessionStore.getInstance().getAddressCode();

		ApiRequest areq = SnplatApi.getInstance()
				.queryAdvert("6", regionCode).setRequestId(17);

		SessionStore.getInstance().execute(areq,
				new JsonApiRequest(areq.getRequestId(), this, this, this));
	}

	/**
	 * Maps the checked tab to the category string sent to the server; with no tab checked or an
	 * unmapped id, the result is "0".
	 */
	private String getCategoryCode() {
		int checkedId = categoryTabs.getCheckedRadioButtonId();
		String categoryCode;
		switch (checkedId) {
		case R.id.seg_vagetable:
			categoryCode = "vagetable";
			break;
		case R.id.seg_fruite:
			categoryCode = "fruit";
			break;
		case R.id.seg_meat:
			categoryCode = "meat";
			break;
		case R.id.seg_aquatic:
			categoryCode = "aquatic";
			break;
		case R.id.seg_riceoil:
			categoryCode = "riceoil";
			break;

		default:
			categoryCode = "0";
			break;
		}
		return categoryCode;
	}

	@Override
	public void onPageData(int requestId, JSONObject json) {

		// Responses are routed by request id: 34 carries price rows and 17 carries header adverts.
		if (requestId == 34) {

			try {

				JSONObject body = json.getJSONObject("blockMap");
				JSONObject result = body.getJSONObject("result");
				JSONArray datas = result.getJSONArray("dataList");

				ArrayList<HashMap<String, Object>> list = JsonUtils
						.toMapList(datas);
				if (state != "2") {
					items.clear();
				}
				items.addAll(list);
				this.itemAdapter.notifyDataSetChanged();
				super.handleListResult(json, datas.length());

			} catch (JSONException e) {
				state = "0";

			}

		} else if (requestId == 17) {
			try {

				JSONObject body = json.getJSONObject("blockMap");
				JSONObject advs = body.getJSONObject("advert");

				if (advs != null) {
					JSONArray datas = advs.getJSONArray("dataList");

					ArrayList<HashMap<String, Object>> list = JsonUtils
							.toMapList(datas);

					// Header items are replaced rather than appended, and headerView.populate then
					// redraws from them.
					this.headerItems.clear();
					this.headerItems.addAll(list);
					this.headerView.populate();
				}

			} catch (JSONException e) {

			}

		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any tab change reloads from page 0, which also refreshes the header.
		loadPage(0);
	}
}
