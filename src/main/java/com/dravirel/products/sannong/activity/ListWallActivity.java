package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wall post list. Rows open DetailWallActivity, and the nav bar's right button opens
 * WallReleaseClickListener with this activity.
 */
public class ListWallActivity extends BaseListActivity{
    
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initListView();
        // Page 0 is requested as soon as the list is set up.
        loadPage(0);
        
        TextView rightBtn = (TextView) findViewById(R.id.nar_right);
        rightBtn.setVisibility(View.VISIBLE);
        if (rightBtn != null) {
            rightBtn.setText("我有墙");
            rightBtn.setOnClickListener(new WallReleaseClickListener(this));
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadPage(int pageIndex) {
        super.prepareLoad(pageIndex);
        
        // Id 52 goes with the request into JsonApiRequest, so the reply can be matched.
        ApiRequest request = SnplatApi.getInstance().getWall(pageIndex, SessionStore.pageSize, lastTime)
                .setRequestId(52);
        SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId(), this, this, this));
    }
    
    @Override
    public View createView (int position, Object data, View convertView, ViewGroup parent) {
        HashMap<String, Object> dataItem = (HashMap<String, Object>) data;
        
        if (convertView == null) {
            // convertView may be a recycled row, so the icon, title and time are all reset below.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_img_title_time, null);
        }
        ImageView leftImageView = (ImageView) convertView.findViewById(R.id.listitem_icon_left);
        // The path is not trimmed: only a null or empty path hides the icon, and a whitespace-only
        // path is still appended to the server prefix.
        if (dataItem.containsKey("icon") && dataItem.get("icon") != null && ((String)dataItem.get("icon")).length() > 0) {
            leftImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + (String)dataItem.get("icon"), leftImageView, DeviceUtils.getLeftPlaceholderOptions());
        } else {
            // The icon must be hidden here, because a recycled row may have had it shown.
            leftImageView.setVisibility(View.GONE);
        }
        
        TextView tvTitle = (TextView) convertView.findViewById(R.id.listitem_title_label);
        tvTitle.setText((String) dataItem.get("title"));
        TextView tvTime = (TextView) convertView.findViewById(R.id.listitem_time_label);
        tvTime.setText(FormatUtil.formatShortTime((String) dataItem.get("releaseTime")));
        
        return convertView;
    }
    
    @Override
    public void onItemClick (int pos) {
        Intent intent = new Intent(context, DetailWallActivity.class);
        // The empty-string concatenation turns any id type into the "nid" string; a missing id
        // becomes "null".
        intent.putExtra("nid", ""+((HashMap<String, Object>) items.get(pos)).get("id") );
        startActivity(intent);
    }

    @Override
    public void onPageData (int requestId, JSONObject resp) {
        try {
            // A missing blockMap.result.dataList throws JSONException and leaves items and
            // handleListResult untouched.
            JSONArray array = resp.getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList");
            ArrayList<HashMap<String, Object>> data = JsonUtils.toMapList(array);
            if (state != "2") {
                items.clear();
            }
            items.addAll(data);
            itemAdapter.notifyDataSetChanged();
            
            // Only this page's row count is passed, not the total size of items.
            super.handleListResult(resp, array.length());            
        } catch (JSONException exp) {
            state = "0";
        }
    }
}
