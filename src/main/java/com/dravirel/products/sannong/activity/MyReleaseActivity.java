/*
 * Shows one row per release category with the number of items the user has published in it, and
 * opens that category's list on tap. Each onResume sends request 71 for the counts. onSuccess
 * reads the attrMap object, and parseEntries turns each key into a ReleaseEntry whose
 * resolveByType fills a display title and a detail class name. createView draws a row from an
 * entry. onItemClick passes the entry's type, title and class name on to MyReleaseListActivity.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.ErrorCallback;
import com.dravirel.net.FinishCallback;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.net.JsonCallback;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.PullToRefreshBase.OnRefreshListener;
import com.dravirel.util.FormatUtil;
import com.dravirel.widget.TimeAddrEntryAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReleaseActivity extends BaseListActivity implements ErrorCallback,JsonCallback, FinishCallback, OnRefreshListener<ListView> {
	
	TimeAddrEntryAdapter adapter;
	
	/**
	 * One list row: the server's type key, the count for that key, and the title and detail class
	 * name derived from the key by resolveByType.
	 */
	class ReleaseEntry {
	    public String title = "";
	    public String type="";
	    public String className="";
	    public int count;
	    public int iconRes = R.drawable.ico_release;
		/**
		 * Maps the type key to a title and the fully qualified name of a detail activity. A key
		 * matching no branch, or an empty key, leaves both as empty strings.
		 */
		public void resolveByType() {
			if(!FormatUtil.isEmpty(type)){
			    if(type.equals("2_1")) {
			    	title="供应";
			    	className="com.dravirel.products.sannong.activity.DetailSupplyActivity";
			    } else if(type.equals("2_2")) {
			    	title ="需求";
			    	className="com.dravirel.products.sannong.activity.DetailRequireActivity";
			    } else if(type.equals("8")) {
			    	title ="招聘农民工";
			    	className="com.dravirel.products.sannong.activity.DetailRecruitActivity";
			    } else if(type.equals("9")) {
			    	title = "法律援助";
			    	className="com.dravirel.products.sannong.activity.DetailLawActivity";
			    } else if(type.equals("12")) {
			    	title ="农民心声";
			    	className="com.dravirel.products.sannong.activity.DetailHeartActivity";
			    } else if(type.equals("13")) {
			    	title ="专家问答";
			    	className="com.dravirel.products.sannong.activity.DetailQaActivity";
			    } else if(type.equals("14")) {
			    	title ="创业项目";
			    	className="com.dravirel.products.sannong.activity.DetailProjActivity";
			    } else if(type.equals("15")) {
			    	title = "土地流转";
			    	className="com.dravirel.products.sannong.activity.DetailFarmlandActivity";
			    } else if(type.equals("17")) {
			    	title ="鹊桥会";
			    	className="com.dravirel.products.sannong.activity.DetailMariActivity";
			    } else if(type.equals("22")) {
			    	title ="刷墙广告";
			    	className="com.dravirel.products.sannong.activity.DetailWallActivity";
			    } else if(type.equals("19")) {
			    	title ="拼车顺带";
			    	className="com.dravirel.products.sannong.activity.DetailCarActivity";
			    }  else if(type.equals("18")) {
			    	title ="农资团购";
			    } else if(type.equals("20")) {
			    	title ="乡村游";
			    }
			    
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initListView();
        // Both pull gestures are off, so the only reload is the request sent from onResume.
        pullListView.setLoadMoreEnabled(false);
        pullListView.setRefreshEnabled(false);
	}
	@Override
	protected void onResume() {
	    super.onResume();  
		// Sent on every return to the foreground, not only in onCreate, so the counts are fetched
		// again after coming back from the list screen, where releases can be deleted.
		ApiRequest request = SnplatApi.getInstance().getMyReleaseCount().setRequestId(71);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
	}
	/**
	 * Each key of the object becomes one entry, in the order the JSONObject iterator yields them.
	 * The entries are appended straight to the activity's items list. The returned list is created
	 * empty and nothing is added to it.
	 */
	public ArrayList<ReleaseEntry> parseEntries(JSONObject items) {
		ArrayList<ReleaseEntry> rlist = new ArrayList<MyReleaseActivity.ReleaseEntry>();
		Iterator keys = items.keys();
		while (keys.hasNext()) {
			String key = keys.next().toString();
			ReleaseEntry item = new ReleaseEntry();
			item.type = key;
			try {
				// If the value is not an int, the exception is only logged, count stays 0 and the
				// entry is still added.
				item.count = items.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			item.resolveByType();
			this.items.add(item);
		}
		return rlist;
	}
	@Override
	public View createView(int position, Object data, View convertView, ViewGroup parent) {
		ReleaseEntry entry = (ReleaseEntry) data;
		if (convertView == null) {
			// A recycled row is reused as is; every field is overwritten below, so no stale text
			// carries over.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_img_title_count, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.listitem_icon_left);
		// The icon is always ico_release; the entry's iconRes is not read here.
		icon.setImageResource(R.drawable.ico_release);
    	TextView title = (TextView) convertView.findViewById(R.id.listitem_title_label);
    	TextView count = (TextView) convertView.findViewById(R.id.listitem_count_label);
    	title.setText(entry.title);
    	// The count is shown in brackets, e.g. count 5 gives "(5)".
    	count.setText("("+entry.count+")");
		return convertView;
	}
	@Override
	public void onItemClick(int position) {
		// The position indexes the same items list that parseEntries fills, so the row and the
		// entry line up.
		ReleaseEntry entry = (ReleaseEntry) items.get(position);
		Intent intent = new Intent(context, MyReleaseListActivity.class);
		intent.putExtra("type", entry.type);
		intent.putExtra("name", entry.title);
		intent.putExtra("className", entry.className);
		startActivity(intent);
	}
	@Override
	public void onSuccess(int requestId, JSONObject response) {
		dismissDialog();
		super.onSuccess(requestId, response);
		try {
			// attrMap is expected to map type keys to counts, e.g. {"8":3} gives one entry of type
			// "8" with count 3. If attrMap is missing, the exception is thrown before the clear
			// and the old rows stay.
			JSONObject  data = response.getJSONObject("attrMap");
			if (state != "2") {// 如果非加载更多
				// The clear runs before parseEntries, which appends to items, so the fresh entries
				// are not wiped.
				items.clear();
			}
			items.addAll(parseEntries(data));	
			// 更新列表
			itemAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
