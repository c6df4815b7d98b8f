/*
 * Lists the user's favorites, filtered by a segmented tab placed in a list header, on top of the
 * shared delete-list base. loadPage sends request 20 with the type code from getFavoriteType.
 * deleteSelected sends request 22. onPageData reloads page 0 after a delete, or otherwise merges
 * the returned favorites into items.
 */
package com.dravirel.products.sannong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteActivity extends BaseDeleteListActivity {

	private SegmentedGroup segmentGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View headerView = View
				.inflate(this, R.layout.view_favorite_top, null);
		// The adapter is removed before addHeaderView and set again afterwards, because older
		// Android versions refuse a header added after an adapter is already set.
		listView.setAdapter(null);
		listView.addHeaderView(headerView);
		listView.setAdapter(itemAdapter);

		segmentGroup = (SegmentedGroup) headerView
				.findViewById(R.id.segmented);
		segmentGroup.setAllColors(Color.rgb(0x5d, 0xcb, 0xc9), Color.WHITE,
				R.color.color_gray_normal);
		segmentGroup
		.setOnCheckedChangeListener(new FavoriteTabCheckedListener(this));
		
		// The first load runs only after the header and segment group exist, so getFavoriteType
		// reads the tab that is actually checked.
		loadPage(0);
	}

	@Override
	protected void deleteSelected() {
		String iids = getSelectedIds();
		// Nothing is sent when no ids are selected or the selection is only blanks.
		if (iids == null || iids.trim().equals("")) {
			return;
		}
		ApiRequest request = SnplatApi.getInstance().delFavorites(iids)
				.setRequestId(22);
		sendRequest(request,
				new JsonApiRequest(request.getRequestId(), this));
	}

	@Override
	protected String getTitleKey() {
		return "articleTitle";
	}

	@Override
	protected void loadPage(int offset) {
		super.prepareLoad(offset);
		ApiRequest request = SnplatApi
				.getInstance()
				.queryMyFavorites(offset,
						SessionStore.pageSize, null,
						getFavoriteType(), lastTime)
				.setRequestId(20);
		sendRequestWithLoading(request, new JsonApiRequest(
				request.getRequestId(), this, this, this), false);
	}
	
	private String getFavoriteType(){
		// The goods tab maps to "101", the fav_compmay tab to "100", and news, no checked tab or a
		// missing group all map to "000".
		if(segmentGroup != null){
			if(segmentGroup.getCheckedRadioButtonId() == R.id.fav_goods){
				return "101";
			}else if(segmentGroup.getCheckedRadioButtonId() == R.id.fav_compmay){
				return "100";
			}else if(segmentGroup.getCheckedRadioButtonId() == R.id.fav_news){
				return "000";
			}
		}
		return "000";
	}

	@Override
	public void onPageData(int requestId, JSONObject data) {
		super.dismissDialog();
		// 22: favorites deleted, reload the first page
		if (requestId == 22) {
			// After a delete the list starts again from offset 0 with the same tab filter, and the
			// server's msg is shown in a dialog.
			loadPage(0);
			try {
				this.showWaitDialog(data.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONArray dataList = data.getJSONObject("blockMap")
						.getJSONObject("favorite")
						.getJSONArray("dataList");
				ArrayList<HashMap<String, Object>> list = JsonUtils
						.toMapList(dataList);
				// When state is "2" the new page is appended; otherwise it replaces the items.
				// selectedFlags is then resized to match items, which clears every selection.
				if (state != "2") {
					items.clear();
				}
				items.addAll(list);
				this.selectedFlags = new int[items.size()];
				itemAdapter.notifyDataSetChanged();
				super.handleListResult(data, dataList.length());
			} catch (JSONException e) {
				// A malformed reply resets state to "0" and leaves the shown items untouched.
				state = "0";
			}
		}
	}
}
