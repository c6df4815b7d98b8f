/*
 * Shows a paged list of question entries fetched from the server, opens one on tap, and offers a
 * button for posting a new question. onCreate sets up the list and requests page 0. loadPage sends
 * the query, and its JSON reply arrives in onPageData, which fills the inherited items list.
 * createView then renders that list row by row. onItemClick reads the same items list to find the
 * id it passes on.
 */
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

public class ListQaActivity extends BaseListActivity{
    
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initListView();
        // Page 0 is requested only after initListView, so items and itemAdapter already exist when
        // onPageData fills them.
        loadPage(0);
        
        TextView rightBtn = (TextView) findViewById(R.id.nar_right);
        rightBtn.setVisibility(View.VISIBLE);
        if (rightBtn != null) {
            rightBtn.setText("我要提问");
            rightBtn.setOnClickListener(new QaReleaseClickListener(this));
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadPage(int pageIndex) {
        super.prepareLoad(pageIndex);
        
        // The request takes the page index, the shared page size and the inherited lastTime. The
        // id set here is the requestId the JsonApiRequest callback reports back.
        ApiRequest request = SnplatApi.getInstance().getQa(pageIndex, SessionStore.pageSize, lastTime)
                .setRequestId(80);
        SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId(), this, this, this));
    }
    
    @Override
    public View createView (int position, Object data, View convertView, ViewGroup parent) {
        HashMap<String, Object> dataItem = (HashMap<String, Object>) data;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_img_title_time, null);
        }
        
        ImageView leftImageView = (ImageView) convertView.findViewById(R.id.listitem_icon_left);
        // The icon is shown only for a non-blank string after trimming. A missing, null or
        // all-space value sets the view to GONE, so a recycled row does not keep showing the
        // previous row's image.
        if (dataItem.containsKey("icon") && dataItem.get("icon") != null && ((String)dataItem.get("icon")).trim().length() > 0) {
            leftImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + (String)dataItem.get("icon"), leftImageView, DeviceUtils.getLeftPlaceholderOptions());
        } else {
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
        Intent intent = new Intent(context, DetailQaActivity.class);
        // Concatenating with an empty string turns the id into the String passed as the nid extra,
        // whether the JSON held a number or a string.
        intent.putExtra("nid", ""+((HashMap<String, Object>) items.get(pos)).get("id") );
        startActivity(intent);
    }

    @Override
    public void onPageData (int requestId, JSONObject resp) {
        try {
            JSONArray array = resp.getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList");
            ArrayList<HashMap<String, Object>> data = JsonUtils.toMapList(array);
            // Unless state is "2", this page replaces the whole list. When state is "2", the new
            // rows are appended below those already shown.
            if (state != "2") {
                items.clear();
            }
            items.addAll(data);
            itemAdapter.notifyDataSetChanged();
            
            super.handleListResult(resp, array.length());            
        } catch (JSONException exp) {
            // On a reply missing blockMap.result.dataList, the list stays as it was and state goes
            // back to "0". handleListResult is not reached in that case.
            state = "0";
        }
    }
}
