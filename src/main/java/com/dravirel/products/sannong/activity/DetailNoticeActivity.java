/*
 * Shows a notice fetched by the id in the intent's "nid" extra, using its own layout with views
 * whose ids are title, time and content. onCreate sets the inherited type and id fields, binds
 * views, sends request id 36 and loads comments. onSuccess fills the views from the first row of
 * the reply and sets the favorite state, and it passes other request ids to the base class.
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

public class DetailNoticeActivity extends BaseDetailActivity {

    private TextView titleView;
    private TextView timeView;
    private WebView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_notice);
        
        type = "7";
        id = getIntent().getStringExtra("nid");

        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        contentView = (WebView) findViewById(R.id.content);
        // An alpha of 1 out of 255 makes the WebView almost fully transparent, so the layout
        // background shows through.
        contentView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        contentView.getSettings().setDefaultFontSize(18);

        bindViews();
        
        ApiRequest request = SnplatApi.getInstance().getNoticeDetail(id).setRequestId(36);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
        
        loadComments();
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        dismissDialog();
        // Any exception during parsing or casting is caught and printed, and the views are left
        // unfilled.
        if (requestId == 36) {
            try {
                JSONObject block = json.getJSONObject("blockMap").getJSONObject("result");
                JSONArray dataList = block.getJSONArray("dataList");
                ArrayList<HashMap<String, Object>> rows = JsonUtils.toMapList(dataList);
                // Only the first row is used; an empty dataList leaves the page blank.
                HashMap<String, Object> item = rows.get(0);

                // The share text uses the row's "title" field.
                shareContent = (String) item.get("title");
                
                // The heading view shows the row's "source" field, not its title.
                titleView.setText((String) item.get("source"));
                // The release time is written as a full date by formatChineseDate, not as a
                // relative time.
                timeView.setText(FormatUtil.formatChineseDate((String) item.get("releaseTime")));
                contentView.loadDataWithBaseURL(null, (String) item.get("detail"), "text/html", "UTF-8", null);
                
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
