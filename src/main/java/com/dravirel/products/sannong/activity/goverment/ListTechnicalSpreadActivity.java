/*
 * Paged list of technical extension items. onCreate wires two navigation buttons, one to the
 * technicians list and one to the Q&A list, then calls initListView and seeds three fixed entries
 * keyed title and time. loadPage requests a page under id 35. onPageData turns
 * blockMap.result.dataList into maps in the shared items list, and createView binds each map to a
 * row with an optional icon, a title and a time.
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
 * 技术推广服务列表
 */
public class ListTechnicalSpreadActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView rightBtn = (TextView) findViewById(R.id.nar_right);
        // Each navigation button is set up only if the layout contains it, so a missing nar_right
        // or nar_right2 is skipped instead of crashing.
        if (rightBtn != null) {
            rightBtn.setText("技工管理");
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(new TechnicalSpreadToTechniciansListener(this));
        }
        TextView rightBtn2 = (TextView) findViewById(R.id.nar_right2);
        if (rightBtn2 != null) {
            // Clearing all four compound drawables leaves the second button as plain text.
            rightBtn2.setCompoundDrawables(null, null, null, null);
            rightBtn2.setText("专家问答");
            rightBtn2.setVisibility(View.VISIBLE);
            rightBtn2.setOnClickListener(new TechnicalSpreadToQaListener(this));
        }
        // The seed entries go into items after initListView, and notifyDataSetChanged then makes
        // the adapter show all three.
        initListView();

        HashMap<String, Object> item1 = new HashMap<String, Object>();
        item1.put("title", "嘉鱼县：客户经理＋农户＋基地 助农致富");
        item1.put("time", "6-24");
        items.add(item1);

        HashMap<String, Object> item2 = new HashMap<String, Object>();
        item2.put("title", "团风县：华农大植保专家到风团线知道防止荸荠病害");
        item2.put("time", "7-04");
        items.add(item2);

        HashMap<String, Object> item3 = new HashMap<String, Object>();
        item3.put("title", "洪湖市：市农业局调研大沙湖管理区水生蔬菜种植");
        item3.put("time", "7-20");
        items.add(item3);

        itemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadPage(int page) {
        super.prepareLoad(page);
        
        // Request id 35 identifies the response. The page number, page size and lastTime are sent
        // with it.
        ApiRequest request = SnplatApi.getInstance().getNotice(page, SessionStore.pageSize, lastTime).setRequestId(35);
        SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId(), this, this, this));
    }

    @Override
    public View createView(int position, Object item, View view, ViewGroup parent) {
        HashMap<String, Object> data = (HashMap<String, Object>) item;
        // A recycled row is reused as is; a new row is inflated from view_img_title_time only when
        // none is passed in.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_img_title_time, null);
        }

        ImageView icon = (ImageView) view.findViewById(R.id.listitem_icon_left);
        // The icon is hidden when the key is absent, null or only whitespace; for example "  "
        // trims to length 0. Otherwise it is made visible again, because a recycled row may still
        // be hidden from an earlier item, and it is loaded from SnplatApi.imagesUrl plus the icon
        // value.
        if (!data.containsKey("icon") || data.get("icon") == null || ((String) data.get("icon")).trim().length() <= 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    SnplatApi.imagesUrl + (String) data.get("icon"), icon,
                    DeviceUtils.getLeftPlaceholderOptions());
        }

        TextView title = (TextView) view.findViewById(R.id.listitem_title_label);
        title.setText((String) data.get("title"));

        TextView time = (TextView) view.findViewById(R.id.listitem_time_label);
        time.setText((String) data.get("time"));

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
            // Only when state is not the same object as the literal "2" are the current items, the
            // seeded ones included, cleared first; otherwise the new maps are appended.
            if (state != "2") {
                items.clear();
            }
            items.addAll(maps);
            itemAdapter.notifyDataSetChanged();
            // handleListResult gets the raw array length, for example 10 for a ten-entry page. A
            // JSONException from the lookups happens before clear, so the list stays as it was.
            super.handleListResult(json, jsonArray.length());
        } catch (JSONException e) {
        }
    }

}
