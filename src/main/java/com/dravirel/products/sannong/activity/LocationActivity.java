/*
 * Lets the user drill down through administrative areas and confirm a location. The starting point
 * comes from the code and location extras. buildLevels turns them into a selector bar of chosen
 * levels plus one pending level, currentLevel. Each child-area query answers in onSuccess, which
 * moves the pending level into the bar and replaces the list with the children. Tapping a bar
 * entry refreshes the address text and queries that entry's children.
 */
package com.dravirel.products.sannong.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全国地址选择框
 */
public class LocationActivity extends BaseActivity implements LocationSelectorBar.OnSelectListener {
    /**
     * Full area code passed in. Its prefixes, cut by splitCodes, give the codes for each level.
     */
    String code;
    String[] locationNames;        // 当前选中的地址名称数组
    /**
     * Read from the minLevel extra, with 0 as the default when it is absent.
     */
    int minLevel = 0;
    HashMap<String, Object> currentLevel;   // 尚未加入选择栏的最后一级地址
    LocationSelectorBar selector;
    AddressAdapter adapter;
    
    TextView changedAddressView;
    private LinearLayout container;
    private ArrayList<HashMap<String, Object>> items;
    private ListView listView;
    private TextView originAddressView;
    private TextView confirmView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        
        // The from value is only passed on to the confirm listener, and the location names arrive
        // as a CharSequence array that is cast to String[].
        String sFrom = getIntent().getStringExtra("from");
        CharSequence[] arr = getIntent().getCharSequenceArrayExtra("location");
        if (arr != null) {
            locationNames = (String[]) arr;
        }
        
        code = getIntent().getStringExtra("code");
        minLevel = getIntent().getIntExtra("minLevel", 0);

        confirmView = (TextView) findViewById(R.id.nar_right);
        confirmView.setVisibility(View.VISIBLE);
        if (confirmView != null) {
            confirmView.setText("确定");
            // The confirm handler receives this activity and the caller's from value.
            confirmView.setOnClickListener(new LocationConfirmClickListener(this, sFrom));
            confirmView.setVisibility(View.VISIBLE);
        }
        
        container = (LinearLayout) findViewById(R.id.location_container);
        selector = new LocationSelectorBar(context, container, this);
        originAddressView = (TextView) findViewById(R.id.address_origin);
        changedAddressView = (TextView) findViewById(R.id.address_changed);
        
        items = new ArrayList<HashMap<String, Object>>();
        // The adapter shares the same items list object, so onSuccess refreshes it by clearing and
        // refilling that list in place.
        adapter = new AddressAdapter(this, items);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LocationItemClickListener(this));

        // 初始化已选地址层级
        buildLevels();

        // 发起当前选定编码的下级地区列表查询请求
        requestLocations((String)currentLevel.get("code"));
    }

    /** 初始化目标当前选择列表 */
    private void buildLevels() {
        // The list always starts with a country entry whose code is empty. The entries from
        // splitCodes follow in order, from shortest prefix to longest.
        ArrayList<HashMap<String,Object>> levels = new ArrayList<HashMap<String,Object>>();
        
        // 添加默认全国
        HashMap<String, Object> country = new HashMap<String, Object>();
        country.put("code", "");
        country.put("name", "全国");
        levels.add(country);
        
        // 解析编码数组
        ArrayList<String> codes = splitCodes(code);
        // locationNames must hold at least as many names as splitCodes returns prefixes, because
        // name i is paired with prefix i. With a null code, no prefix is produced and only the
        // country entry remains.
        for (int i=0; i<codes.size(); i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("code", codes.get(i));
            item.put("name", locationNames[i]);
            levels.add(item);
        }
        
        // 添加头部已经选中地址列表
        for (int i=0; i<levels.size()-1; i++) {
            // Every level but the last goes into the bar now, and the last is held back as
            // currentLevel. For example, a 6-character code gives four levels: three are added
            // here, and the fourth waits until the first reply arrives.
            selector.addItem(levels.get(i));
        }
        
        // 取出最后一个作为目前还未选择地址
        currentLevel = levels.get(levels.size()-1);
    }

    /** 刷新变动后地址 */
    private void refreshAddress() {
        String addrText = "";
        // Index 0 is the country entry and is skipped. The remaining names are each followed by a
        // space, so two levels give "A B ".
        for (int i=1; i<selector.getCount(); i++) {
            LocationSelectorBar.LocationItemView item = selector.getItems().get(i);
            addrText += item.getData().get("name") + " ";
        }
        changedAddressView.setText(addrText);
    }

    /** 
     * 发起当前选定编码的下级地区列表查询请求
     * @param code
     */
    public void requestLocations (String code) {
        // Every lookup uses request id 2, and onSuccess handles all replies alike without checking
        // the id.
        ApiRequest request = SnplatApi.getInstance().getChildArea(code).setRequestId(2);
        sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
    }

    /**
     * 地址选中
     */
    @Override
    public void onItemSelected (LocationSelectorBar.LocationItemView item) {
        // 调整修改后地址显示
        refreshAddress();
        
        // The tapped entry's code is used to fetch its children, which replace the list.
        // 发起关联地址列表请求
        requestLocations((String)item.getData().get("code"));
    }
    
    @Override
    public void onSuccess (int requestId, JSONObject resp) {
        super.onSuccess(requestId, resp);
        dismissDialog();
        
        // currentLevel is non-null only before the first reply. Clearing it after adding it to the
        // bar ensures the pending level is added once, not on every later reply.
        if (currentLevel != null) {
            selector.addItem(currentLevel);
            currentLevel = null;

            // 调整修改后地址显示
            refreshAddress();
        }
        
        try {
            JSONArray array = resp.getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList");
            ArrayList<HashMap<String, Object>> data = JsonUtils.toMapList(array);
            // The child list always replaces the previous one. If the reply lacks
            // blockMap.result.dataList, the old list stays on screen.
            items.clear();
            items.addAll(data);
            adapter.notifyDataSetChanged();
        } catch (JSONException exp) {
        }
    }
    
    /**
     * Returns the leading 2, 4, 6, 9 and 12 characters, as long as the code is long enough for
     * each. For example, "123456789" gives "12", "1234", "123456" and "123456789". A null or
     * one-character code gives an empty list.
     */
    public static ArrayList<String> splitCodes (String code) {
        ArrayList<String> result = new ArrayList<String>();
        if (code != null) {
            if (code.length() >= 2)
                result.add(code.substring(0, 2));
            if (code.length() >= 4)
                result.add(code.substring(0, 4));
            if (code.length() >= 6)
                result.add(code.substring(0, 6));
            if (code.length() >= 9)
                result.add(code.substring(0, 9));
            if (code.length() >= 12)
                result.add(code.substring(0, 12));
        }
        return result;
    }

    /** 拼接地址名称 */
    public static String joinNames(String[] locationNames) {
        // Joins the names with single spaces and no trailing space, so {"A","B","C"} gives "A B
        // C". A null array gives an empty string.
        if (locationNames != null) {
            StringBuilder sb = new StringBuilder();
            
            for (int i=0; i<locationNames.length; i++) {
                sb.append(locationNames[i]);
                if (i < locationNames.length-1) {
                    sb.append(" ");
                }
            }
            
            return sb.toString();
        }
        
        return "";
    }
    
    /**
     * 地址列表适配器
     */
    public class AddressAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> items;
        private Context context;

        /**
         * Holds the list reference as passed in, so changes the activity makes to that list show
         * after notifyDataSetChanged.
         */
        public AddressAdapter (Context context, ArrayList<HashMap<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount () {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem (int position) {
            return getItemMap(position);
        }

        public HashMap<String, Object> getItemMap (int position) {
            // A null list yields null instead of an entry, while a non-null list is indexed
            // directly by position.
            return (items != null) ? items.get(position) : null;
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                // The 30-pixel left padding is set only when a row is first inflated. A recycled
                // view keeps the padding it already has.
                view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
                view.setPadding(30, 0, 0, 0);
            } else {
                view = convertView;
            }
            
            // Every view type falls through to the default branch, which shows the entry's name
            // value as text.
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                default:
                    TextView tv = (TextView) view;
                    tv.setText(items.get(position).get("name").toString());
                    break;
            }
            return view;
        }

    }
}
