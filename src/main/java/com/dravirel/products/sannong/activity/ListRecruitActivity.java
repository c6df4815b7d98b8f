/*
 * Lists job postings page by page, opens a posting's detail page on tap, and offers a button for
 * publishing a new posting. onCreate requests page 0 through loadPage. The JSON reply reaches
 * onPageData, which replaces or extends the inherited items list and passes the row count on to
 * handleListResult. createView builds each row from one item map, and onItemClick reads the same
 * list.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘信息
 */
public class ListRecruitActivity extends BaseListActivity{
    
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initListView();
        loadPage(0);
        
        TextView rightBtn = (TextView) findViewById(R.id.nar_right);
        rightBtn.setVisibility(View.VISIBLE);
        if (rightBtn != null) {
            rightBtn.setText("发布招聘");
            rightBtn.setOnClickListener(new RecruitReleaseClickListener(this));
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadPage(int pageIndex) {
        super.prepareLoad(pageIndex);
        
        // The request carries the page index, the shared page size and lastTime. The id set here
        // is the requestId that the callback passes to onPageData.
        ApiRequest request = SnplatApi.getInstance().getJobList(pageIndex, SessionStore.pageSize, lastTime)
                .setRequestId(42);
        SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId(), this, this, this));
    }
    
    @Override
    public View createView (int position, Object data, View convertView, ViewGroup parent) {
        HashMap<String, Object> dataItem = (HashMap<String, Object>) data;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_job_list_item, null);
        }

        // Each row fills four labels from the title, releaseTime, job and salary keys. The time
        // goes through formatShortTime, while the other three are shown exactly as received.
        TextView tvTitle = (TextView) convertView.findViewById(R.id.listitem_title_label);
        tvTitle.setText((String) dataItem.get("title"));
        TextView tvTime = (TextView) convertView.findViewById(R.id.listitem_time_label);
        tvTime.setText(FormatUtil.formatShortTime((String) dataItem.get("releaseTime")));
        TextView tvJob = (TextView) convertView.findViewById(R.id.listitem_job_label);
        tvJob.setText((String) dataItem.get("job"));
        TextView tvSalary = (TextView) convertView.findViewById(R.id.listitem_salary_label);
        tvSalary.setText((String) dataItem.get("salary"));
        
        return convertView;
    }
    
    @Override
    public void onItemClick (int pos) {
        Intent intent = new Intent(context, DetailRecruitActivity.class);
        // The id is turned into a String by concatenation, so a numeric or string id both arrive
        // as the nid extra.
        intent.putExtra("nid", ""+((HashMap<String, Object>) items.get(pos)).get("id") );
        startActivity(intent);
    }

    @Override
    public void onPageData (int requestId, JSONObject resp) {
        try {
            JSONArray array = resp.getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList");
            ArrayList<HashMap<String, Object>> data = JsonUtils.toMapList(array);
            // Any state other than "2" clears the old rows first. State "2" keeps them, and the
            // new page is appended.
            if (state != "2") {
                items.clear();
            }
            items.addAll(data);
            itemAdapter.notifyDataSetChanged();
            
            super.handleListResult(resp, array.length());            
        } catch (JSONException exp) {
            // When the reply lacks the expected blockMap.result.dataList path, state is reset to
            // "0" and the shown rows are left untouched.
            state = "0";
        }
        
    }
}
