/*
 * Shows a feed of humor posts as cards, each with a photo, text, relative time and favorite,
 * comment and share buttons. onCreate builds the list, requests page 0 with request id 33, and
 * builds the image options that every card uses. onPageData reads blockMap.humor.dataList into
 * items. createView binds each card and gives the row's map to the button listeners. Tapping the
 * card itself does nothing; all actions go through its buttons.
 */
package com.dravirel.products.sannong.activity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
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

public class ListHumorActivity extends BaseListActivity {

	/**
	 * A BaseDetailActivity built directly with new rather than launched, given type "5" and this
	 * activity as its context.
	 */
	BaseDetailActivity detailHelper;
	/**
	 * Shared by every card photo: a stub while loading, drawables for empty and failed loads,
	 * memory and disk caching, EXIF orientation, and a 300 ms fade-in.
	 */
	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListView();
		loadPage(0);

		// 0xfff8f8f8 is an ARGB value whose alpha is ff, so the light-gray background is fully
		// opaque.
		listView.setBackgroundColor(0xfff8f8f8);

		detailHelper = new BaseDetailActivity();
		detailHelper.type = "5";
		detailHelper.context = this;

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	protected void loadPage(int startIndex) {
		this.prepareLoad(startIndex);
		ApiRequest api = SnplatApi.getInstance().getHumor(startIndex,
				SessionStore.pageSize, this.lastTime).setRequestId(33);
		SessionStore.getInstance().execute(api,
				new JsonApiRequest(api.getRequestId(), this, this, this));
	}

	@Override
	public View createView(final int position, final Object data,
			final View convertView, final ViewGroup parent) {
		HashMap<String, Object> item = (HashMap<String, Object>) data;
		View listItemView = null;

		if (convertView == null) {
			listItemView = LayoutInflater.from(this.context).inflate(
					R.layout.view_humor_list_item, null);
		} else {
			listItemView = convertView;
		}

		ImageView photo = (ImageView) listItemView.findViewById(R.id.photo);
		TextView contentTextView = (TextView) listItemView.findViewById(R.id.content);
		View commentIconView = listItemView.findViewById(R.id.comment);

		// The comment listener gets the row's own map, so a recycled view always acts on the item
		// it currently shows.
		commentIconView.setOnClickListener(new ListHumorCommentClickListener(this, item));

		TextView favoriteIconView = (TextView)listItemView.findViewById(R.id.icon_favorite);
		// Every item must carry isFavorite, because equals is called on it. "1" picks the filled
		// icon and any other value the outline icon. The tag stores the same flag as a Boolean for
		// HumorItemClickListener, which also receives the icon view.
		int favoriteIconRes = item.get("isFavorite").equals("1") ? R.drawable.icon_bottom_favorite_on : R.drawable.icon_bottom_favorite_off;
		favoriteIconView.setTag(item.get("isFavorite").equals("1"));
		Resources res = context.getResources();
		Drawable favoriteIcon = res.getDrawable(favoriteIconRes);
		// setCompoundDrawables draws nothing until bounds are set, so they are set to the
		// drawable's minimum width and height.
		favoriteIcon.setBounds(0, 0, favoriteIcon.getMinimumWidth(), favoriteIcon.getMinimumHeight());
		favoriteIconView.setCompoundDrawables(favoriteIcon, null, null, null);

		listItemView.findViewById(R.id.favorite).setOnClickListener(new HumorItemClickListener(this, item, favoriteIconView));

		listItemView.findViewById(R.id.share).setOnClickListener(new HumorShareClickListener(this, item));


		if (item.containsKey("icon")&& item.get("icon") != null
				&& ((String) item.get("icon")).trim().length() > 0) {
			String source = (String) item.get("icon");
			// Absolute http and https URLs are used as they are. A relative path such as
			// "/img/a.jpg" becomes SnplatApi.baseUrl + "/img/a.jpg".
			if (!source.startsWith("http://")
					&& !source.startsWith("https://")) {
				source = SnplatApi.baseUrl + source;
			}
			// ImageAutoHeightListener receives the load callbacks for this photo view.
			ImageLoader.getInstance().displayImage(
					source, photo, imageOptions, new ImageAutoHeightListener(this, photo));
		} else {
			photo.setVisibility(View.GONE);
		}

		// A missing or null detail sets empty text, so a recycled card does not show a previous
		// post's content.
		if (item.containsKey("detail") && item.get("detail") != null) {
			contentTextView.setText((String) item.get("detail"));
		} else {
			contentTextView.setText("");
		}

		TextView time = (TextView) listItemView.findViewById(R.id.time);
		// releaseTime is read through toString, so a value that is not a String is accepted, but
		// the key must be present.
		time.setText(FormatUtil.formatRelativeTime(item.get("releaseTime").toString()));

		return listItemView;
	}

	/**
	 * Converts dip to pixels, rounding to the nearest pixel. At density 1.5, 3 dip gives 4.5 + 0.5
	 * = 5.0, which becomes 5.
	 */
	public int dipToPx(int dip)
	{
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onItemClick(int position) {
	}



	@Override
	public void onPageData(int requestId, JSONObject data) {
		try {
			JSONObject blockMap = data.getJSONObject("blockMap");

			// Unlike the other lists, this one takes its rows from the "humor" block, not
			// "result".
			JSONObject results = blockMap.getJSONObject("humor");
			JSONArray dataList = results.getJSONArray("dataList");

			ArrayList<HashMap<String, Object>> items = JsonUtils
					.toMapList(dataList);
			// With state at the "2" marker the page is appended; with any other value it replaces
			// the current rows.
			if (this.state != "2") {
				this.items.clear();
			}

			this.items.addAll(items);

			itemAdapter.notifyDataSetChanged();
			super.handleListResult(data, dataList.length());

		} catch (JSONException e) {
			// On a malformed reply, items stays as it was and state becomes "0".
			state = "0";

		}
	}
}
