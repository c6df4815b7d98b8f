/*
 * Shows a filterable goods list with a category picker, a region selector, a search box and an
 * advert banner. onCreateContent wires the nav bar and widgets, then requests the categories (id
 * 116) and the first goods page. Every reload goes through loadData, which reads categoryCode,
 * regionCode and the current search text, sends request 92, and at offset 0 also requests adverts
 * (17) for the current category. onDataLoaded routes each response by reqId: 92 fills dataList,
 * 116 rebuilds categoryList with its sub-items, 17 refreshes the banner. Category picks and region
 * results from LocationActivity feed back into loadData; item taps open DetailShopActivity.
 */
package com.dravirel.products.sannong.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.DetailShopActivity;
import com.dravirel.products.sannong.activity.ApplyCompanyActivity;
import com.dravirel.products.sannong.activity.LocationActivity;
import com.dravirel.products.sannong.activity.MainActivity;
import com.dravirel.util.DensityUtil;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.CategoryListView;
import com.dravirel.widget.category.CategoryTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentShop extends FragmentBaseListSlide {
	private TextView regionText;
	private SearchView searchView;
	private TextView searchTextView;
	private CategoryTopView categoryAdapter;
	private CategoryListView categoryListView;
	/**
	 * Created here but handed to categoryListView in setup, which redraws from it when
	 * notifyChangeSet is called after request 116 returns.
	 */
	private ArrayList<Object> categoryList;
	
	String categoryCode;
	/**
	 * Starts empty and changes only when LocationActivity returns a code different from the
	 * current one.
	 */
	String regionCode = "";
	String searchKeyword;
	
	TextView categoryView;
	ScrollView categoryScrollView;
	
	private String productType = "plant";

	@Override
	protected void onCreateContent(RelativeLayout content) {
		View view = inflater.inflate(R.layout.tab_group_content, content);
		categoryList = new ArrayList<Object>();
		// The nav bar's left view shows the chosen region and opens the region picker on click.
		regionText = (TextView) navBar.findViewById(R.id.nar_left);
		regionText.setTextSize(16);
		regionText.setCompoundDrawablePadding(10);
		regionText.setText("全国");
		// "0" is the category sent with the first goods and advert requests until onCategoryChange
		// replaces it.
		categoryCode = "0";
		searchKeyword = "";
		Drawable drawable= getResources().getDrawable(R.drawable.ico_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        regionText.setCompoundDrawables(null, null, drawable, null);
        regionText.setVisibility(View.VISIBLE);
        regionText.setWidth(DensityUtil.dpToPx(context, 100));
        if (regionText != null) {
			regionText.setOnClickListener(new RegionOnClickListener());
		}
		
		// The apply-merchant button appears only when the session holds no merchantId.
		String merchantId = SessionStore.getInstance().getString("merchantId");
		if(FormatUtil.isEmpty(merchantId)){
			TextView merchantTV = (TextView) navBar.findViewById(R.id.nar_right);
			merchantTV.setText("申请\n商户");
			merchantTV.setVisibility(View.VISIBLE);
			if(merchantTV != null){
				merchantTV.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						Intent intent = new Intent(context,ApplyCompanyActivity.class);
						startActivity(intent);
					}
				});
			}
		}
		
		initBanner(content);
		initListView(content);
		
		searchView = (SearchView)view.findViewById(R.id.search);
		// On ICS and later the box is kept expanded rather than shown as an icon; clearFocus below
		// then drops the focus this gives it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			searchView.onActionViewExpanded();

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Returning false leaves closing to SearchView's default handling.
				return false;
			}
		});

		// 当文本发生变化时会触发
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			// 提交
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Nothing reloads on submit or typing; the text is only read the next time
				// loadData runs.
				return false;
			}

			// 文本发生变化
			@Override
			public boolean onQueryTextChange(String newText) {
				
				return false;
			}
		}); 

        searchView.clearFocus();
        
        //设置SearchView 居中
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchTextView = (TextView) searchView.findViewById(id);
        searchTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        
        categoryView = (TextView) view.findViewById(R.id.category);
        categoryView.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The panel toggles between shown and hidden, and the button's background follows
        		// so it looks pressed while the panel is open; categoryScrollView is assigned
        		// further down but only read on click.
        		if(categoryScrollView.getVisibility() == View.GONE) {
        			categoryScrollView.setVisibility(View.VISIBLE);
        			categoryView.setBackgroundResource(R.drawable.btn_pressed);
        		}else {
        			categoryScrollView.setVisibility(View.GONE);
        			categoryView.setBackgroundResource(R.drawable.btn_normal);
        		}
        	}
        });
        
        categoryScrollView = (ScrollView) view.findViewById(R.id.categoryScrollView);
        categoryListView = (CategoryListView) view.findViewById(R.id.categoryContainer);
    	// categoryList has to exist before setup; it starts empty and is filled when request 116
    	// returns.
    	categoryListView.setup(categoryList, new CategoryTopView.CategoryChangeListener() {
			@Override
			public void onCategoryChange(String idString) {
				// Closing the panel, storing the picked id and reloading from offset 0 also
				// refreshes the adverts for the new category.
				categoryScrollView.setVisibility(View.GONE);
				categoryCode = idString;
				loadData(0);
				
			}
		});
        
        // Categories and the first goods page are requested separately; their responses may arrive
        // in either order, since onDataLoaded handles each by reqId.
        requestCategories();
		loadData(0);
	}

	
	private HashMap<String,Object> createItem(int image, String title, String type) {
		HashMap<String,Object> item = new HashMap<String, Object>();
		item.put("image", image);
		item.put("title", title);
		item.put("type", type);
		return item;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// requestCode 0 is the one RegionOnClickListener passes to startActivityForResult.
		// resultCode 0 is the value of RESULT_CANCELED, so LocationActivity must finish with that
		// code and a non-null intent for the pick to apply.
		if(requestCode == 0 && resultCode == 0 && intent != null){
			String code = intent.getStringExtra("code");
			// Picking the region already in use causes no reload.
			if(!regionCode.equals(code)){
				// The region code is kept apart from the category and filters the goods as scope.
				regionCode =code;
				String[] names = intent.getStringArrayExtra("location");
				// The last entry of the location names becomes the label, e.g. ["A","B","C"] shows
				// "C".
				regionText.setText(names[names.length - 1]);
				loadData(0);
			}
		}
	}


	@Override
	public String getTitle() {
		return "农贸商城";
	}

	@Override
	protected void onItemClick(int position) {
		// List rows count header views, so they are subtracted to reach the dataList index; with
		// one header, row 3 is dataList entry 2.
		position = position - listView.getHeaderViewsCount();
		Intent intent = new Intent(context, DetailShopActivity.class);
		intent.putExtra("nid", (String)((HashMap<String, Object>)(dataList.get(position))).get("id"));
		// Besides the goods id, its merchantId is passed on as cid.
		intent.putExtra("cid", (String)((HashMap<String, Object>)(dataList.get(position))).get("merchantId"));
		startActivity(intent);
	}


	@Override
	public View createView(int position, Object curObj, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) curObj;

		if (convertView == null) {
			//在アダプタから与えられたviewが再利用可能の場合はそのviewを使う
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.view_shop_item, null);
		}

		ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
		TextView titleTV = (TextView)convertView.findViewById(R.id.title);
		TextView priceTV = (TextView)convertView.findViewById(R.id.price);
		TextView discountTV = (TextView)convertView.findViewById(R.id.discount);
		TextView soldTV = (TextView)convertView.findViewById(R.id.sold);
		
		// 图标
		if(item.containsKey("ext3") && item.get("ext3") != null && ((String)item.get("ext3")).trim().length() > 0){
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage((String)item.get("ext3"), icon, DeviceUtils.getLeftPlaceholderOptions());
		}else{
			icon.setVisibility(View.GONE);
		}
		
		// 文字
		if(item.containsKey("name") && item.get("name") != null){
			titleTV.setText((String)item.get("name"));
		}
		if(item.containsKey("price") && item.get("price") != null){
			priceTV.setText((String)item.get("price"));
		}
		// The discount is wrapped in fixed text; an empty value clears the field so a recycled row
		// doesn't show the previous item's discount.
		if(item.containsKey("discount") && !FormatUtil.isEmpty(item.get("discount").toString())){
			discountTV.setText("补贴返" + (String)item.get("discount") + "元");
		}else{
			discountTV.setText("");
		}
		if(item.containsKey("saleAmount") && item.get("saleAmount") != null){
			soldTV.setText("已售" + (String)item.get("saleAmount") + "件");
		}
		
		return convertView;
	}

	private void requestCategories(){
		ApiRequest apiRequest = SnplatApi.getInstance().queryCate().setRequestId(116);
		// The response comes back to onDataLoaded with reqId 116.
		apiClient.execute(apiRequest, new JsonApiRequest(apiRequest.getRequestId(), this, this, this));
	}
	
	@Override
	protected void loadData(int offset) {
		super.setLoadState(offset);
		// The keyword is read from the search field on every call, so any reload carries the
		// current text.
		searchKeyword = searchTextView.getText().toString();
		// Category, region and keyword go into one request; after any of them changes, a reload
		// from offset 0 is needed to drop rows from the old filter.
		ApiRequest apiRequest = SnplatApi.getInstance().getGoodsList(offset, SessionStore.pageSize, lastTime, categoryCode, null, regionCode, searchKeyword, null).setRequestId(92);
		apiClient.execute(apiRequest, new JsonApiRequest(apiRequest.getRequestId(), this, this, this));
		
		// Adverts are refreshed only with a first page, never on load-more.
		if(offset == 0) requestAdverts();
	}
	
	private void requestAdverts(){
		// Adverts are asked for with "101" and the current categoryCode, so they follow category
		// changes.
		ApiRequest apiRequest = SnplatApi.getInstance().queryAdvert("101", categoryCode).setRequestId(17);
		apiClient.execute(apiRequest, new JsonApiRequest(apiRequest.getRequestId(), this, this, this));
	}

	@Override
	public void onDataLoaded(int reqId, JSONObject jsonObj) {
		if(reqId == 92){
			try {
				JSONArray curList = jsonObj.getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList");
				ArrayList<HashMap<String, Object>> list = JsonUtils.toMapList(curList);
				// Same rule as the other lists: a load-more appends, anything else replaces
				// dataList.
				if(loadState != STATE_LOADING_MORE) dataList.clear();
				dataList.addAll(list);
				adapter.notifyDataSetChanged();
				super.handleListResponse(jsonObj, curList.length());
			} catch (JSONException e) {
				loadState = STATE_IDLE;
			}
		}else if(reqId == 116){
			try {
				// A malformed category response is ignored and the previous categories stay.
				JSONObject blockMap = jsonObj.getJSONObject("blockMap");
				JSONObject curCate = blockMap.getJSONObject("cate");
				JSONArray curList = curCate.getJSONArray("dataList");
				ArrayList<HashMap<String, Object>>list = JsonUtils.toMapList(curList);
				// The category list is replaced whole; each root gets its "items" before the roots
				// are added back.
				categoryList.clear();
				attachSubItems(list, blockMap);
				categoryList.addAll(list);
				categoryListView.notifyChangeSet();
			} catch (JSONException e) {
			}
		}else if(reqId == 17){
			try {
				JSONObject blockMap = jsonObj.getJSONObject("blockMap");
				JSONObject curAD = blockMap.getJSONObject("advert");
				if(curAD != null){
					JSONArray curList = curAD.getJSONArray("dataList");
					ArrayList<HashMap<String, Object>>list = JsonUtils.toMapList(curList);
					// The advert list is replaced, then the banner is rebuilt from it.
					advertList.clear();
					advertList.addAll(list);
					headerBanner.populate();
				}
			} catch (JSONException e) {
			}
		}
		
	}
	
	/**
	 * For each root category, blockMap holds a block keyed by the root's "value"; that block's
	 * dataList becomes the root's "items", e.g. value "x" reads blockMap.x.dataList. A missing
	 * block throws JSONException, caught per root, so that root gets no "items" and the loop goes
	 * on.
	 */
	private void attachSubItems(ArrayList<HashMap<String, Object>> rootList, JSONObject blockMap){
		for(int i=0; i<rootList.size(); i++){
			HashMap<String, Object> root = rootList.get(i);
			try {
				JSONObject subItems = blockMap.getJSONObject(root.get("value").toString());
				if(subItems != null){
					JSONArray curList = subItems.getJSONArray("dataList");
					ArrayList<HashMap<String, Object>> subItemList = JsonUtils.toMapList(curList);
					ArrayList<Object> items = new ArrayList<Object>();
					for(int j=0; j<subItemList.size(); j++){
						items.add(subItemList.get(j));
					}
					root.put("items", items);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected class RegionOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, LocationActivity.class);
			intent.putExtra("from", MainActivity.class.getName());
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(intent, 0);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name has to reach onPageEnd in onPause.
		MobclickAgent.onPageStart("商城");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商城");
	}
}
