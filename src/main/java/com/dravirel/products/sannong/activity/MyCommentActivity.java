/*
 * Lists the user's own comments on top of the shared delete-list base. loadPage asks for one page
 * (request id 23) from the given offset. deleteSelected sends the selected ids for deletion
 * (request id 25). onPageData handles both replies: after a delete it reloads page 0, otherwise it
 * merges the returned comments into items.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseDeleteListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void deleteSelected() {
		String iids = getSelectedIds();
		// Nothing is sent when no ids are selected or the selection is only blanks.
		if (iids == null || iids.trim().equals("")) {
			return;
		}
		ApiRequest request = SnplatApi.getInstance().delComments(iids)
				.setRequestId(25);
		sendRequest(request,
				new JsonApiRequest(request.getRequestId(), this));
	}

	@Override
	protected void loadPage(int offset) {
		super.prepareLoad(offset);
		ApiRequest request = SnplatApi.getInstance().queryMyComments(offset,
				SessionStore.pageSize, null, null, lastTime)
				.setRequestId(23);
		sendRequestWithLoading(request, new JsonApiRequest(
				request.getRequestId(), this, this, this), false);
	}

	@Override
	protected String getTitleKey() {
		// Each row's title is read from the comment's "content" field.
		return "content";
	}

	@Override
	protected boolean isOpenDetailEnabled() {
		return false;
	}

	@Override
	public void onPageData(int requestId, JSONObject data) {
		super.dismissDialog();
		// 25: comments deleted, reload the first page
		if (requestId == 25) {
			// After a delete the list starts again from offset 0, and the server's msg is shown in
			// a dialog.
			loadPage(0);
			try {
				this.showWaitDialog(data.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONArray dataList = data.getJSONObject("blockMap")
						.getJSONObject("comments")
						.getJSONArray("dataList");
				ArrayList<HashMap<String, Object>> list = JsonUtils
						.toMapList(dataList);
				// When state is "2" the new page is appended; otherwise it replaces the items.
				// selectedFlags is then recreated at the new size so its indexes line up with
				// items, which also clears every selection.
				if (state != "2") {
					items.clear();
				}
				items.addAll(list);
				this.selectedFlags = new int[items.size()];
				itemAdapter.notifyDataSetChanged();
				super.handleListResult(data, dataList.length());
			} catch (JSONException e) {
				// A malformed reply resets state to "0" and leaves the shown items as they were.
				state = "0";
			}

		}
	}
}
