/*
 * Lists humor posts with a photo, text, time and comment, favourite and share actions, in a
 * pull-to-refresh list without a navigation bar. loadData sends request id 33, and onDataLoaded
 * reads the posts from the reply's humor block, replacing or appending rows according to the load
 * state. createView binds each row and attaches per-row listeners that receive the fragment and
 * the row's item map. Row taps themselves do nothing, because onItemClick is empty.
 */
package com.dravirel.products.sannong.fragment;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.BaseDetailActivity;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHumor extends FragmentBaseListSlide {

	private DisplayImageOptions displayOptions;
	BaseDetailActivity detailActivity;

	@Override
	protected void onCreateContent(RelativeLayout contentView) {

		inflater.inflate(R.layout.activity_base_listview, contentView);
		initListView(contentView);
		loadData(0);
		listView.setBackgroundColor(0xfff8f8f8);
		detailActivity = new BaseDetailActivity();
		detailActivity.type = "5";
		detailActivity.context = context;
		// Photos show placeholders while loading, for an empty uri and on failure. They are cached
		// in memory and on disk, follow EXIF orientation and fade in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	protected void loadData(int pageIndex) {
		super.setLoadState(pageIndex);
		ApiRequest request = SnplatApi.getInstance()
				.getHumor(pageIndex,
						SessionStore.pageSize,
						lastTime).setRequestId(33);
		SessionStore.getInstance().execute(
						request,
						new JsonApiRequest(request.getRequestId(),
								this, this, this));
	}

	@Override
	public View createView(int index, Object object, View view, ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) object;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_humor_list_item, null);
		}
		ImageView photoView = (ImageView)view.findViewById(R.id.photo);
		TextView contentView = (TextView)view.findViewById(R.id.content);
		//评论事件
		View comment = view.findViewById(R.id.comment);
		// Listeners are created on each bind with the current item, so a recycled row acts on the
		// item it now shows.
		comment.setOnClickListener(new HumorCommentClickListener(this,item));
		//收藏及分享
		TextView favoriteIcon = (TextView)view.findViewById(R.id.icon_favorite);
		// The item must hold "isFavorite", and only the string "1" counts as favourite.
		boolean isFavorite = (item.get("isFavorite").equals("1"));
		// The Boolean tag records the state on the icon, which is handed to the favourite listener
		// together with the item.
		favoriteIcon.setTag(Boolean.valueOf(isFavorite));
		if(isFavorite){
			// Bounds are set because setCompoundDrawables draws with the drawable's existing
			// bounds; the icon goes left of the text.
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_bottom_favorite_on);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			favoriteIcon.setCompoundDrawables(drawable, null, null, null);
		}else{
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_bottom_favorite_off);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			favoriteIcon.setCompoundDrawables(drawable, null, null, null);
		}
		//收藏事件
		View favorite = view.findViewById(R.id.favorite);
		favorite.setOnClickListener(new HumorFavoriteClickListener(this,item,favoriteIcon));
		//分享事件
		View share = view.findViewById(R.id.share);
		share.setOnClickListener(new HumorShareClickListener(this,item));
		
		// 图片URL
		if (item.containsKey("icon") && (item.get("icon") != null)
				&& ((String) item.get("icon")).trim().length() > 0) {
			
			String url = (String) item.get("icon");
			// Relative paths get the API base url, so "/img/a.jpg" becomes baseUrl + "/img/a.jpg";
			// http and https urls are used as they are.
			if(!(url.startsWith("http://") || url.startsWith("https://"))){
				url = SnplatApi.baseUrl+url;
			}
			ImageLoader.getInstance().displayImage(url, photoView, displayOptions,new HumorImageLoadListener(this,photoView));
		} else {
			photoView.setVisibility(View.GONE);
		}
		//摘要
		if (item.containsKey("detail") && (item.get("detail") != null)) {
			contentView.setText((String) item.get("detail"));
		}
		TextView timeView = (TextView)view.findViewById(R.id.time);
		// releaseTime is required; a missing key fails on toString.
		timeView.setText(FormatUtil.formatRelativeTime(item.get("releaseTime").toString()));
		
		return view;
	}
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5
	    // + 0.5 = 5 px.
	    return (int) (dp * (displayMetrics.density) + 0.5f );
	}  

	@Override
	public void onItemClick(int index) {
	}

	@Override
	public void onDataLoaded(int requestId,JSONObject result) {
		// The request id is not checked, since loadData sends only request 33.
		try {
			JSONArray array = result.getJSONObject("blockMap")
					.getJSONObject("humor")
					.getJSONArray("dataList");
			ArrayList<HashMap<String, Object>> list = JsonUtils
					.toMapList(array);
			if (loadState != STATE_LOADING_MORE) {
				dataList.clear();
			}
			dataList.addAll(list);
			adapter.notifyDataSetChanged();
			super.handleListResponse(result, array.length());
		} catch (JSONException e) {
			// A reply without blockMap.humor.dataList keeps the rows and returns to idle, so later
			// pulls are not ignored.
			loadState = STATE_IDLE;
		}
			
	}

	@Override
	public boolean showNavBar() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end use the same page name so the analytics pair match.
		MobclickAgent.onPageStart("新闻");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻");
	}

}
