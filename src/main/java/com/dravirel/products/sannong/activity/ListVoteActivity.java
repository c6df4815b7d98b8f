/*
 * Renders vote entries as title and time rows, and opens DetailVoteActivity when a row is tapped.
 * onCreate only initialises the list view, and nothing in this class starts a network load.
 * createItem builds maps with the same title and time keys that createView reads.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravirel.products.sannong.R;

import java.util.HashMap;

public class ListVoteActivity extends BaseListActivity{
    
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initListView();
    }
    
    /** 创建数据项 */
    private HashMap<String, Object> createItem(String title, String time) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("title", title);
        item.put("time", time);
        return item;
    }
    
    @Override
    public View createView (int position, Object data, View convertView, ViewGroup parent) {
        HashMap<String, Object> dataItem = (HashMap<String, Object>) data;
        
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_img_title_time, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.listitem_title_label);
        tvTitle.setText((String) dataItem.get("title"));
        TextView tvTime = (TextView) convertView.findViewById(R.id.listitem_time_label);
        // The time value is shown as stored, without any formatting.
        tvTime.setText((String) dataItem.get("time"));
        
        return convertView;
    }
    
    @Override
    public void onItemClick (int pos) {
        // No extra is attached, so the detail screen receives nothing identifying the tapped row.
        Intent intent = new Intent(context, DetailVoteActivity.class);
        startActivity(intent);
    }
}
