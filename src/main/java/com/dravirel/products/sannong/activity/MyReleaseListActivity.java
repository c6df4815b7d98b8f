/*
 * Lists the user's own releases of one type, given by the type and name extras, and deletes the
 * selected ones. loadPage sends request 85 for the list; onPageData puts blockMap.result.dataList
 * into items and resets the selection flags. deleteSelected sends request 86 with the selected
 * ids. Its reply reloads the list from offset 0 and then shows the server's msg.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.TimeAddrEntry;
import com.dravirel.widget.TimeAddrEntryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReleaseListActivity extends BaseDeleteListActivity {
	
	TimeAddrEntryAdapter adapter;


	private ArrayList<TimeAddrEntry> entries;
	public String type;
	public String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so type and name are already set while the base class's
		// onCreate runs.
		type = getIntent().getStringExtra("type");
		name = getIntent().getStringExtra("name");
		super.onCreate(savedInstanceState);
		initListView();
		pullListView.setLoadMoreEnabled(false);
        pullListView.setRefreshEnabled(false);
        singleSelect=true;
        setNavTitle(name);
	}
	@Override
	protected String getArticleIdFromItem(HashMap<String, Object> item) {
		// Concatenation turns a missing id into the text "null" rather than throwing.
		return ""+item.get("id");
	}
	@Override
	protected String getPlateIdFromItem(HashMap<String, Object> item) {
		// Every item reports the screen's own type, since one screen shows a single type.
		return type;
	}
	@Override
	protected void deleteSelected() {
		String ids=getSelectedIds();
		// A null, empty or blank id string sends no request.
		if(ids==null || ids.trim().equals(""))return;
		// The response comes back as request 86, which onPageData handles as a delete result.
		ApiRequest request = SnplatApi.getInstance().deleteRelease(type,ids).setRequestId(86);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
	}
	
	@Override
	protected String getTitleKey() {
		// Types beginning "2_" read their title from infoTitle and all others from title, e.g.
		// "2_1" uses infoTitle and "8" uses title.
		return type.startsWith("2_")?"infoTitle":"title";
	}
	@Override
	protected String getTimeKey() {
		return "releaseTime";
	}
	@Override
	protected void loadPage(int offset) {
		super.prepareLoad(offset);
		// The request carries only the type. offset is used only by prepareLoad.
		ApiRequest request = SnplatApi.getInstance().getMyRelease(type).setRequestId(85);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
	}

	@Override
	public void onPageData(int requestId, JSONObject response)
	{
		super.dismissDialog();
		// For id 86 (delete) the list is reloaded from page 0 before the server's msg is shown.
		if(requestId==86){
			loadPage(0);
			try
			{
				showWaitDialog(response.getString("msg"));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}else{
			
			try
			{
				// The path is blockMap, then result, then dataList. A missing level throws and
				// ends in the catch below.
				JSONObject data = response.getJSONObject("blockMap").getJSONObject("result");
				JSONArray arr = data.getJSONArray("dataList");
				ArrayList<HashMap<String, Object>> list = JsonUtils.toMapList(arr);
				if (state != "2") {// 如果非加载更多
					items.clear();
				}
				// 添加数据
				 items.addAll(list);
				 // The flag array is rebuilt at the new item count, so earlier selections are
				 // cleared and every index into it stays in range.
				 selectedFlags=new int[items.size()];
				// 更新列表
				itemAdapter.notifyDataSetChanged();
				// Passes the number of rows just received so the base class can settle its paging
				// state.
				super.handleListResult(response, arr.length());
			}
			catch (JSONException e)
			{
				// On a parse failure only the state is reset to "0"; rows already shown stay on
				// screen.
				state = "0";
			}
		}
	}

}
