/*
 * Shows one detail item whose id comes from the intent's "nid" extra. onCreate sets the inherited
 * type and id fields and wires the title, time and WebView content views. It then requests the
 * detail with id 27 and also loads an advert and comments. onSuccess fills the views from the
 * first row of the reply and sets the favorite state, and it passes other request ids to the base
 * class.
 */
package com.dravirel.products.sannong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailKnowledgeActivity extends BaseDetailActivity {
    
    private TextView titleView;
    private TextView timeView;
    private WebView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_detail_news);
        
        type = "3";
        id = getIntent().getStringExtra("nid");

        titleView = (TextView) findViewById(R.id.detail_title);
        timeView = (TextView) findViewById(R.id.detail_time);
        contentView = (WebView) findViewById(R.id.detail_content);
        // An alpha of 1 out of 255 makes the WebView almost fully transparent, so the layout
        // background shows behind the HTML.
        contentView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        contentView.getSettings().setDefaultFontSize(18);

        bindViews();
        
        ApiRequest request = SnplatApi.getInstance().getExpertDetail(id).setRequestId(27);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
        
        loadAdvert();
        loadComments();
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        dismissDialog();
        // Only the detail reply is handled here; any exception during parsing or casting is caught
        // and printed, and the views are left as they were.
        if (requestId == 27) {
            try {
                JSONObject block = json.getJSONObject("blockMap").getJSONObject("result");
                JSONArray dataList = block.getJSONArray("dataList");
                ArrayList<HashMap<String, Object>> rows = JsonUtils.toMapList(dataList);
                // Only the first row is shown; an empty dataList leaves the page blank.
                HashMap<String, Object> item = rows.get(0);
                
                // The share text is the item's title.
                shareContent = (String) item.get("title");
                
                titleView.setText((String)item.get("title"));
                // Shows the relative release time, then four spaces, then the source.
                timeView.setText(FormatUtil.formatRelativeTime((String)item.get("releaseTime")) + "    " + (String)item.get("source"));
                contentView.loadDataWithBaseURL(null, (String)item.get("detail"), "text/html", "UTF-8", null);
                
                Object isFavorite = item.get("isFavorite");
                // Only the value "1" marks the item as favorited and refreshes the icon; any other
                // value leaves favorited unchanged.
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
}
