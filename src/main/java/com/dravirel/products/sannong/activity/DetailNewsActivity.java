/*
 * Shows a news article fetched by the id in the intent's "nid" extra: its title, its release time
 * with the source, and its HTML body in a WebView. onCreate sets the inherited type and id fields,
 * binds views, sends request id 19 and loads an advert and comments. onSuccess fills the views
 * from the first row's newsTitle, newsSource, newsDetail and releaseTime fields and sets the
 * favorite state, and it passes other request ids to the base class.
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

public class DetailNewsActivity extends BaseDetailActivity {
    
    private TextView titleView;
    private TextView timeView;
    private WebView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_detail_news);
        
        type = "1";
        id = getIntent().getStringExtra("nid");

        titleView = (TextView) findViewById(R.id.detail_title);
        timeView = (TextView) findViewById(R.id.detail_time);
        contentView = (WebView) findViewById(R.id.detail_content);
        // An alpha of 1 out of 255 makes the WebView almost fully transparent, so the layout
        // background shows behind the article.
        contentView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        contentView.getSettings().setDefaultFontSize(18);

        bindViews();
        
        ApiRequest request = SnplatApi.getInstance().getNewDetail(id).setRequestId(19);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
        
        loadAdvert();
        loadComments();
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        dismissDialog();
        // Any exception during parsing or casting is caught and printed, and the views are left as
        // they were.
        if (requestId == 19) {
            try {
                JSONObject block = json.getJSONObject("blockMap").getJSONObject("result");
                JSONArray dataList = block.getJSONArray("dataList");
                ArrayList<HashMap<String, Object>> rows = JsonUtils.toMapList(dataList);
                // Only the first row is used; an empty dataList throws here and the page stays
                // blank.
                HashMap<String, Object> item = rows.get(0);
                
                // The share text is the article title.
                shareContent = (String) item.get("newsTitle");
                
                titleView.setText((String)item.get("newsTitle"));
                timeView.setText(FormatUtil.formatRelativeTime((String) item.get("releaseTime")) + "    " + (String)item.get("newsSource"));
                contentView.loadDataWithBaseURL(null, (String)item.get("newsDetail"), "text/html", "UTF-8", null);
                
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
}
