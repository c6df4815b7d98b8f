/*
 * Paged list of technicians, with a navigation button that opens the registration screen. onCreate
 * calls initListView and seeds three fixed entries keyed name and title. Loading, merging and row
 * binding follow the same steps as the technical-spread list, with the same getNotice call and
 * request id 35.
 */
package com.dravirel.products.sannong.activity.goverment;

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
import com.dravirel.products.sannong.activity.BaseListActivity;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技工列表页面
 */
public class ListTechniciansActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView rightBtn = (TextView) findViewById(R.id.nar_right);
        // The registration button is wired only when nar_right exists in the layout.
        if (rightBtn != null) {
            rightBtn.setText("技工注册");
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(new TechniciansToAddListener(this));
        }

        initListView();

        HashMap<String, Object> item1 = new HashMap<String, Object>();
        item1.put("name", "张三");
        item1.put("title", "水产技术员");
        items.add(item1);

        HashMap<String, Object> item2 = new HashMap<String, Object>();
        item2.put("name", "李四");
        item2.put("title", "畜牧技术员");
        items.add(item2);

        HashMap<String, Object> item3 = new HashMap<String, Object>();
        item3.put("name", "王五");
        item3.put("title", "园林技术员");
        items.add(item3);

        itemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadPage(int page) {
        super.prepareLoad(page);
        
        // The page, SessionStore.pageSize and lastTime are sent, and id 35 tags the response that
        // comes back to this activity's callbacks.
        ApiRequest request = SnplatApi.getInstance().getNotice(page, SessionStore.pageSize, lastTime).setRequestId(35);
        SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId(), this, this, this));
    }

    @Override
    public View createView(int position, Object item, View view, ViewGroup parent) {
        HashMap<String, Object> data = (HashMap<String, Object>) item;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_img_title_time, null);
        }

        ImageView icon = (ImageView) view.findViewById(R.id.listitem_icon_left);
        // The icon is hidden when the key is absent, null or blank after trim, as for the seeded
        // entries, which have no icon key. Otherwise it is made visible again for recycled rows
        // and loaded from SnplatApi.imagesUrl plus the value.
        if (!data.containsKey("icon") || data.get("icon") == null || ((String) data.get("icon")).trim().length() <= 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    SnplatApi.imagesUrl + (String) data.get("icon"), icon,
                    DeviceUtils.getLeftPlaceholderOptions());
        }

        TextView title = (TextView) view.findViewById(R.id.listitem_title_label);
        // The row layout has a title label and a time label, so the name goes in the title label
        // and the technician's title goes in the time label.
        title.setText((String) data.get("name"));

        TextView time = (TextView) view.findViewById(R.id.listitem_time_label);
        time.setText((String) data.get("title"));

        return view;
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onPageData(int requestId, JSONObject json) {
        try {
            JSONObject blocks = json.getJSONObject("blockMap");
            JSONObject result = blocks.getJSONObject("result");
            JSONArray jsonArray = result.getJSONArray("dataList");
            ArrayList<HashMap<String, Object>> maps = JsonUtils.toMapList(jsonArray);
            // Unless state is the same object as the literal "2", the existing items, seeds
            // included, are cleared so the fetched page replaces them.
            if (state != "2") {
                items.clear();
            }
            items.addAll(maps);
            itemAdapter.notifyDataSetChanged();
            // The count passed on is the raw array length, for example 3 for three records. Any
            // JSONException is swallowed and leaves the list unchanged.
            super.handleListResult(json, jsonArray.length());
        } catch (JSONException e) {
        }
    }

}
