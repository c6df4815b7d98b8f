/*
 * Shows a fixed list of seven regions and hands the tapped region's code and name back to the
 * screen that opened it. Each region is a map with a code and a name. onCreate fills the inherited
 * items list. createView shows each entry's name in a one-line text row. onItemClick reads the
 * same entry by position and finishes with it as the result.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class LocationShopActivity extends BaseListActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListView();
		// Refresh and load-more are both off because the list is built here in memory and is never
		// paged from the server.
		pullListView.setRefreshEnabled(false);
		pullListView.setLoadMoreEnabled(false);
		

		// The order of the adds is the display order. Both createView and onItemClick index into
		// items by position.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code", "0");
		map.put("name", "全国");
		items.add(map);
		
		
		map = new HashMap<String, Object>();
		map.put("code", "420101");
		map.put("name", "武汉");
		items.add(map); 
		
		map = new HashMap<String, Object>();
		map.put("code", "429004");
		map.put("name", "仙桃");
		items.add(map);
		
		map = new HashMap<String, Object>();
		map.put("code", "429005");
		map.put("name", "潜江");
		items.add(map);
		
		map = new HashMap<String, Object>();
	    map.put("code", "429006");
		map.put("name", "天门");
		items.add(map);
		
		map = new HashMap<String, Object>();
		map.put("code", "421083");
		map.put("name", "洪湖");
		items.add(map);
		
		map = new HashMap<String, Object>();
		map.put("code", "420984");
		map.put("name", "汉川");
		items.add(map);
		
		
	}
	
	@Override
	public View createView(int position, Object data, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
			// Padding is applied only when a row is first inflated; recycled rows already carry
			// it.
			view.setPadding(30, 0, 0, 0);
		}
		HashMap<String, Object> item = (HashMap<String, Object>) items.get(position);
		((TextView) view).setText((CharSequence) item.get("name"));
		return view;
	}

	// returns the chosen region to the calling screen
	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(this, AddOrderShipActivity.class);
		HashMap<String, Object> item = (HashMap<String, Object>) items.get(position);
		intent.putExtra("code", (String)item.get("code"));
		intent.putExtra("name", (String)item.get("name"));
		// The Intent is never started; it only carries the code and name back through setResult
		// with result code 0.
		setResult(0, intent);
		finish();
	}

	
}
