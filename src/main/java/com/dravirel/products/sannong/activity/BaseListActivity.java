/*
 * Abstract list screen: a pull-to-refresh ListView whose adapter shows items, with an optional
 * AdSlideView banner on top. A pull calls loadPage with 0 or items.size(), and prepareLoad sets
 * state for that load. onSuccess passes the reply to onPageData, where subclasses parse rows and
 * can call handleListResult to update paging. Every outcome closes both pull indicators; failure,
 * error and finish also reset state to idle.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dravirel.api.SessionStore;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.PullToRefreshBase;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.widget.AdSlideView;
import com.dravirel.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List screen with pull-to-refresh, an optional ad banner header and paging driven by state and
 * the lastTime cursor. The activity twin of FragmentBaseListSlide.
 */
public abstract class BaseListActivity extends BaseActivity implements ItemListAdapter.ViewFactory,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * The adapter is built on this list, so subclasses change items in place and notify the
     * adapter; a new list would not be shown.
     */
    protected ArrayList<Object> items;
    protected ItemListAdapter itemAdapter;
    protected PullToRefreshListView pullListView;
    protected ListView listView;

    protected ArrayList<Object> headerItems;
    protected AdSlideView headerView;

    /**
     * state is compared with == and !=, so it must only ever be set to one of these literals:
     * "0" idle, "1" refreshing, "2" loading more.
     */
    protected String state = "0";
    /**
     * Paging cursor taken from the last reply's attrMap; it is null after a refresh starts.
     */
    protected String lastTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here: subclasses call initListView and loadPage(0) themselves.
        initLayout();
    }

    protected void initLayout() {
        setContentView(R.layout.activity_base_listview);
    }

    /**
     * Binds the list of the layout (R.id.listView). It can run more than once: the rows and the
     * adapter made by the first call are kept.
     */
    protected void initListView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.listView);
        pullListView.setLoadMoreEnabled(true);
        pullListView.setOnRefreshListener(this);
        // The inner ListView holds the adapter, the header and the item listener.
        listView = pullListView.getRefreshableView();

        if (items == null) {
            items = new ArrayList<Object>();
        }
        if (itemAdapter == null) {
            itemAdapter = new ItemListAdapter(this, items);
            // The banner is only added when initHeader ran first, and it is added before
            // setAdapter.
            if (headerView != null) {
                listView.addHeaderView(headerView);
            }
        }
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(new BaseItemClickListener(this));
    }

    /**
     * Makes the ad banner shown above the rows; a tap on a banner cell opens its "url" with its
     * "title". Call it before initListView.
     */
    protected void initHeader() {
        headerItems = new ArrayList<Object>();
        headerView = new AdSlideView(context, headerItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_view_pager_cell && v.getTag() != null) {
                    // The cell's tag must be a HashMap; any other tag type throws
                    // ClassCastException.
                    HashMap<String, Object> item = (HashMap<String, Object>) v.getTag();
                    Object url = item.get("url");
                    Object title = item.get("title");
                    // A blank url opens nothing.
                    if (url != null && url.toString().trim().length() > 0) {
                        // A missing title is passed as an empty string.
                        openWebPage(title != null ? title.toString() : "", url.toString());
                    }
                }
            }
        });
        headerView.populate();
    }

    /**
     * Page 0 is a refresh: it clears the lastTime cursor so the request starts from the newest
     * data. Any other page is a load-more.
     */
    protected void prepareLoad(int page) {
        // For example, a pull-up with 20 rows shown calls prepareLoad(20): state becomes "2" and
        // lastTime is kept.
        if (page == 0) {
            state = "1";
            lastTime = null;
        } else {
            state = "2";
        }
    }

    /**
     * Loading more stays enabled only while a full page (SessionStore.pageSize rows) comes back.
     * The cursor is taken from attrMap.lastTime; when it is missing the old value stays. The state
     * returns to idle.
     */
    protected void handleListResult(JSONObject json, int size) {
        // size is the row count of this reply. With a pageSize of N, a reply of N rows keeps
        // load-more on and a reply of N-1 turns it off.
        pullListView.setLoadMoreEnabled(size >= SessionStore.pageSize);
        try {
            // A missing attrMap or lastTime throws JSONException, which is logged. lastTime keeps
            // its old value and state still returns to idle below.
            JSONObject attrMap = json.getJSONObject("attrMap");
            if (attrMap != null) {
                lastTime = attrMap.getString("lastTime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        state = "0";
    }

    /**
     * Requests the rows from offset p (0 = refresh). Screens without paging keep this no-op.
     */
    protected void loadPage(int p) {
    }

    /**
     * Row tap; the position counts the list's header views.
     */
    protected void onItemClick(int position) {
    }

    /**
     * Parses one page of rows.
     */
    public void onPageData(int requestId, JSONObject json) {
    }

    /**
     * Switches both pull directions together; a later handleListResult can turn load-more back on.
     */
    protected void setPullEnabled(boolean enabled) {
        pullListView.setRefreshEnabled(enabled);
        pullListView.setLoadMoreEnabled(enabled);
    }

    /**
     * Closes both indicators whatever started the load; the null check lets this run before
     * initListView.
     */
    private void completePull() {
        if (pullListView != null) {
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        dismissDialog();
        // onPageData runs before the indicators close; this method does not reset state itself.
        onPageData(requestId, json);
        completePull();
    }

    @Override
    public void onFailure(int requestId, JSONObject json) {
        super.onFailure(requestId, json);
        completePull();
        state = "0";
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        super.onError(requestId, error);
        completePull();
        state = "0";
    }

    @Override
    public void onFinish() {
        super.onFinish();
        completePull();
        state = "0";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull during an active load only closes the indicator, so at most one list request is
        // in flight.
        if (state == "0") {
            loadPage(0);
        } else {
            pullListView.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (state == "0") {
            // Offset paging: the next page starts after the rows already shown.
            loadPage(items.size());
        } else {
            pullListView.onPullUpRefreshComplete();
        }
    }
}
