/*
 * Shows a fixed list of four message items built in onCreate, each with an icon, a place name, a
 * text and a time. The items are shown through ImageTimeAddrListAdapter, and row taps go to
 * MessageItemClickListener. Pull refresh and load-more are turned off and both pull callbacks are
 * empty, so the list never changes after creation.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dravirel.net.ErrorCallback;
import com.dravirel.net.FinishCallback;
import com.dravirel.net.JsonCallback;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.PullToRefreshBase;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.widget.ImageTimeAddrItem;
import com.dravirel.widget.ImageTimeAddrListAdapter;

import java.util.ArrayList;

public class MyMessageActivity extends BaseActivity implements ErrorCallback,
        JsonCallback, FinishCallback, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshList;
    private ArrayList<ImageTimeAddrItem> messages;
    private ListView listView = null;
    ImageTimeAddrListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        refreshList = (PullToRefreshListView) findViewById(R.id.listView);
        refreshList.setRefreshEnabled(false);
        refreshList.setLoadMoreEnabled(false);

        listView = refreshList.getRefreshableView();

        // The items are written in the code: the first two carry a month-day date as their time
        // text and the last two a time of day.
        messages = new ArrayList<ImageTimeAddrItem>();

        messages.add(new ImageTimeAddrItem(R.drawable.icon_placeholder_left,
                R.drawable.icon_mcnt_arrow, "港州", "出售肥沃土地10亩的3年承包权，价格面议。", "12-20"));
        messages.add(new ImageTimeAddrItem(R.drawable.icon_placeholder_left,
                R.drawable.icon_mcnt_arrow, "九沟", "预售西瓜3万斤，有意向的可以联系我，QQ 10000001 电话 55500100", "12-22"));
        messages.add(new ImageTimeAddrItem(R.drawable.icon_placeholder_left,
                R.drawable.icon_mcnt_arrow, "消泗", "出售玉米2000斤，预购从速。", "12:33"));
        messages.add(new ImageTimeAddrItem(R.drawable.icon_placeholder_left,
                R.drawable.icon_mcnt_arrow, "挖沟", "出售鸡蛋500枚，5毛1枚", "12:32"));

        adapter = new ImageTimeAddrListAdapter(context, messages);
        listView.setAdapter(adapter);
        // The listener gets this activity as its context; tapping a row is the only interaction
        // the screen offers.
        listView.setOnItemClickListener(new MessageItemClickListener(this));

    }

    /**
     * Both pull callbacks are empty because pulling is disabled above; they exist only to satisfy
     * the refresh-listener interface.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

}
