/*
 * Shows one story article: onCreate sends the story-detail request (id 68) and the inherited
 * comment load. onSuccess fills the title, time and source line and the HTML body from the first
 * dataList entry, and sets the favorite state. Replies with any other id go to the base class.
 */
package com.dravirel.products.sannong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.products.sannong.R;

import java.util.HashMap;

import org.json.JSONObject;

public class DetailStoryActivity extends BaseDetailActivity {

    private TextView titleView;
    private TextView timeView;
    private WebView contentWeb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_story);
        
        // type and id are inherited fields that the base class's comment and favorite handling
        // works with.
        type = "11";
        id = getIntent().getStringExtra("nid");
        titleView = (TextView) findViewById(R.id.detail_title);
        timeView = (TextView) findViewById(R.id.detail_time);
        contentWeb = ((WebView)findViewById(R.id.detail_content));
        // Alpha 1 out of 255 makes the WebView almost fully transparent, so the layout background
        // shows through.
        contentWeb.setBackgroundColor(Color.argb(1, 0, 0, 0));
        contentWeb.getSettings().setDefaultFontSize(18);
        // Inherited setup for the shared detail-page views; it runs after this layout is set so
        // those views can be found.
        bindViews();
        ApiRequest req = SnplatApi.getInstance().getStoryDetail(id).setRequestId(68);
        sendRequest(req, new JsonApiRequest(req.getRequestId(), this));
        loadComments();
    }
    
    @Override
    public void onSuccess(int requestId, JSONObject response) {
        dismissDialog();
        if (requestId == 68) {
            try {
                // Reads the first element of dataList; an empty list leaves the page blank.
                HashMap<String, Object> firstData = JsonUtils.toMapList(response
                        .getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList")).get(0);
                shareContent = (String)firstData.get("title");
                titleView.setText(shareContent);
                // Shows the relative release time, then two spaces, then the source.
                timeView.setText(FormatUtil.formatRelativeTime((String)firstData.get("releaseTime")) + "  " + (String)firstData.get("source"));
                // The HTML body is loaded with a null base URL, so its markup is used as given.
                contentWeb.loadDataWithBaseURL(null, (String) firstData.get("detail"), "text/html", "UTF-8", null);
                Object favObj = firstData.get("isFavorite");
                if (favObj != null && favObj.equals("1")) {
                    favorited = true;
                    updateFavoriteIcon();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onSuccess(requestId, response);
        }
    }
}
