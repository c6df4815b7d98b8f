/*
 * Shows one detail item fetched by the id in the intent's "nid" extra, with its title, relative
 * release time, HTML body and contact details. onCreate sets the inherited type and id fields,
 * sends the request with id 38, then binds views and loads comments. onSuccess fills the views
 * from the first row of the reply and sets the favorite state, and it passes other request ids to
 * the base class.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.PullToRefreshListView;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailLawActivity extends BaseDetailActivity implements ItemListAdapter.ViewFactory {

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private ListView listView = null;
    @SuppressWarnings("unused")
    private PullToRefreshListView refreshList;
    private ArrayList<Object> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_detail_law);

        type = "9";
        id = getIntent().getStringExtra("nid");

        titleView = (TextView) findViewById(R.id.detail_title);
        timeView = (TextView) findViewById(R.id.detail_time);
        contentView = (TextView) findViewById(R.id.detail_content);
        
        ApiRequest request = SnplatApi.getInstance().getLegalAidDetail(id).setRequestId(38);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
        
        bindViews();

        loadComments();
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        dismissDialog();
        // Replies with other ids go to the base class; any exception while parsing or casting is
        // caught and printed, and the page is left unfilled.
        if (requestId == 38) {
            try {
                JSONObject block = json.getJSONObject("blockMap").getJSONObject("result");
                JSONArray dataList = block.getJSONArray("dataList");
                ArrayList<HashMap<String, Object>> rows = JsonUtils.toMapList(dataList);
                // Only the first row is used; an empty dataList leaves the page blank.
                HashMap<String, Object> item = rows.get(0);

                // The share text is the item's title.
                shareContent = (String) item.get("title");
                
                titleView.setText((String) item.get("title"));
                // Only the relative release time is shown here, with no source after it.
                timeView.setText(FormatUtil.formatRelativeTime((String) item.get("releaseTime")));
                // Html.fromHtml turns the HTML detail into styled text, so the body fits in a
                // plain TextView rather than a WebView.
                contentView.setText(Html.fromHtml((String) item.get("detail")));
                
                String infoContactUser = (String) item.get("infoContactUser");
                String infoContactTel = (String) item.get("infoContactTel");
                String infoContactQQ = (String) item.get("infoContactQQ");
                // Name, phone and QQ come from the row; the last two arguments are passed as null.
                setContactInfo(infoContactUser, infoContactTel, infoContactQQ, null, null);
                
                Object isFavorite = item.get("isFavorite");
                // Only "1" sets favorited and refreshes the icon; any other value leaves it
                // unchanged.
                if (isFavorite != null && isFavorite.equals("1")) {
                    favorited = true;
                    updateFavoriteIcon();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else super.onSuccess(requestId, json);
    }

    @Override
    public View createView(int position, Object data, View view, ViewGroup parent) {
        return null;
    }

}
