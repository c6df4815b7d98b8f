/*
 * Adds a pull-to-refresh list with an optional banner header to the fragment frame, and drives
 * paging through a small load state. A pull calls loadData, which subclasses implement by calling
 * setLoadState and sending a request. On success onDataLoaded fills dataList and calls
 * handleListResponse, which stores the time cursor and returns to idle. Every other outcome
 * completes both indicators and resets the state. Row and banner taps arrive through the listener
 * classes as onSlideItemClick and onPagerCellClick.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.dravirel.api.SessionStore;
import com.dravirel.net.ApiCallback;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.BaseActivity;
import com.dravirel.products.sannong.activity.WebActivity;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.AdSlideView;
import com.dravirel.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FragmentBaseListSlide extends FragmentBase implements ApiCallback,
		PullToRefreshBase.OnRefreshListener<ListView>, ItemListAdapter.ViewFactory {

	protected ArrayList<Object> dataList;
	protected ArrayList<Object> advertList;

	protected ItemListAdapter adapter;
	protected PullToRefreshListView refreshListView;
	protected AdSlideView headerBanner;
	protected ListView listView = null;
	public static final String STATE_IDLE = "0";
	public static final String STATE_REFRESHING = "1";
	public static final String STATE_LOADING_MORE = "2";
	/**
	 * Compared with == elsewhere, which works because loadState is only ever assigned one of the
	 * three constants above.
	 */
	protected String loadState = STATE_IDLE;
	/**
	 * Time cursor for page requests; it is cleared on a refresh and replaced from each reply's
	 * attrMap.
	 */
	protected String lastTime = null;

	protected void initListView(RelativeLayout contentView) {

		View listContainer = contentView
				.findViewById(R.id.listView);
		if (listContainer != null) {

			refreshListView = (PullToRefreshListView) listContainer;
			refreshListView.setLoadMoreEnabled(true);
			refreshListView.setOnRefreshListener(this);
			listView = refreshListView.getRefreshableView();
			dataList = new ArrayList<Object>();

			// The banner becomes a header only if initBanner ran before this method, and it is
			// added before setAdapter.
			if (headerBanner != null) {
				listView.addHeaderView(headerBanner);
			}
			adapter = new ItemListAdapter(this, dataList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new SlideItemClickListener(this));
		}
	}

	protected void initBanner(RelativeLayout contentView) {
		advertList = new ArrayList<Object>();
		headerBanner = new AdSlideView(context, advertList,
				new SlideCellClickListener(this));
		headerBanner.populate();
	}

	protected void openWebPage(Object object) {

		HashMap<String, Object> item = (HashMap<String, Object>) object;
		String url = item.get("url").toString();
		String title = item.get("title").toString();

		// A blank url opens nothing; the item must hold both "url" and "title", or toString fails
		// on the missing value.
		if (url.trim().length() > 0) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	protected void onItemClick(int index) {

	}

	/**
	 * A tap on a header (the banner) or below the rows is not a row: only rows reach onItemClick,
	 * with the list position.
	 */
	void onSlideItemClick(int position) {
		int index = position - listView.getHeaderViewsCount();
		if (index >= 0 && index < dataList.size()) {
			onItemClick(position);
		}
	}

	void onPagerCellClick(Object data) {
		openWebPage(data);
	}

	protected void loadData(int pageIndex) {

	}

	protected void onDataLoaded(int requestId, JSONObject response) {

	}

	public void setLoadState(int pageIndex) {

		// Offset 0 means a fresh load, so the cursor is dropped. Any other value, for example 20
		// after twenty rows, marks loading more, so subclasses append instead of replacing.
		if (pageIndex == 0) {
			loadState = STATE_REFRESHING;
			lastTime = null;
		} else {
			loadState = STATE_LOADING_MORE;
		}
	}

	public void handleListResponse(JSONObject response, int size) {

		// Loading more stays enabled only while a full page comes back. Subclasses request
		// pageSize items per page, so if that were 10, a reply of 7 marks the last page.
		refreshListView.setLoadMoreEnabled(size >= SessionStore.pageSize);

		JSONObject attrMap;
		try {
			// A reply without attrMap throws here and is caught, leaving lastTime as it was; the
			// state still returns to idle below.
			attrMap = response.getJSONObject("attrMap");
			if (attrMap != null) {
				lastTime = attrMap.getString("lastTime");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadState = STATE_IDLE;
	}

	@Override
	public boolean check(int requestId, JSONObject response) {
		boolean result = true;
		String status = JsonUtils.getStringOrEmpty(response, "status");
		String msg = JsonUtils.getStringOrEmpty(response, "msg");
		// Only status "-1" paired with one of these two messages fails the check, and the host
		// activity must be a BaseActivity for the cast.
		if (status.equals("-1")
				&& (msg.equals("未登录") || msg.equals("用户不存在"))) {
			result = false;
			((BaseActivity) context).showMessageWithDetail(status, msg);
		}
		return result;
	}

	@Override
	public void onFinish() {
		if (isDetached()) {
			return;
		}
		showToast("网络超时");
		// Both the header and footer indicators are completed on every outcome, so neither keeps
		// spinning. The state returns to idle, or every later pull would be ignored.
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		loadState = STATE_IDLE;
	}

	@Override
	public void onSuccess(int requestId, JSONObject response) {
		if (isDetached()) {
			return;
		}
		// The subclass consumes the data before the indicators are completed; loadState is reset
		// by handleListResponse or by the subclass's own catch.
		onDataLoaded(requestId, response);
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
	}

	@Override
	public void onFailure(int requestId, JSONObject response) {
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		loadState = STATE_IDLE;
		// If the reply lacks status or msg, the JSONException skips the toast, but the indicators
		// and state are already reset above.
		try {
			showToast(response.getString("status") + ","
					+ response.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		if (isDetached()) {
			return;
		}
		showToast("网络错误");
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		loadState = STATE_IDLE;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (loadState == STATE_IDLE) {
			loadData(0);
		} else {
			// A pull made while a request is in flight sends nothing; its indicator is simply
			// completed.
			refreshListView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (loadState == STATE_IDLE) {
			// The current row count serves as the offset of the next page; for example, with 40
			// rows loaded the request starts at 40.
			loadData(dataList.size());
		} else {
			refreshListView.onPullUpRefreshComplete();
		}
	}
}
