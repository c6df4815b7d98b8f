/*
 * Styles a platform SearchView and fills a comment row from a JSON object. fillCommentView reads
 * five string fields, loads the icon through the shared ImageLoader with the server base URL
 * prefixed, and passes a numeric mark to setStarRating, which switches the first five children of
 * a star container between on and off drawables.
 */
package com.dravirel.util;

import com.dravirel.api.SnplatApi;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.products.sannong.R;

import org.json.JSONObject;

public class CommentUtil {

	@SuppressLint("NewApi")
	public static void styleSearchView(SearchView searchView) {
		// styling search close button
		ImageView closeButton = 
			(ImageView)searchView.findViewById(searchView.getContext().getResources().
			getIdentifier("android:id/search_close_btn", null, null));
		// The internal children are found by framework resource name through getIdentifier at
		// runtime, and each result is cast and used directly.
		closeButton.setImageResource(R.drawable.ico_white_close);
		
		// styling search icon button
		ImageView magImage = 
			(ImageView)searchView.findViewById(searchView.getContext().getResources().
			getIdentifier("android:id/search_mag_icon", null, null));
		magImage.setBackgroundResource(R.drawable.ico_search);
		magImage.setImageResource(R.drawable.ico_search);
		
		// styling search plate
		searchView.findViewById(searchView.getContext().getResources().
				getIdentifier("android:id/search_plate", null, null));
		
		// styling search text
		TextView textView = 
			(TextView)searchView.findViewById(searchView.getContext().getResources().
			getIdentifier("android:id/search_src_text", null, null));
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setHintTextColor(Color.parseColor("#FFEFEFEF"));

		searchView.setVisibility(View.VISIBLE);
	}

	public static void fillCommentView(ViewGroup root, JSONObject jsonObject) {
		ImageView iconView = (ImageView)root.findViewById(R.id.comment_icon);
		TextView nameView = (TextView)root.findViewById(R.id.comment_name);
		LinearLayout starLayout = (LinearLayout)root.findViewById(R.id.comment_star);
		TextView detailView = (TextView)root.findViewById(R.id.comment_detail);

		String iconPath = JsonUtils.getStringOrEmpty(jsonObject, "icon");
		String displayName = JsonUtils.getStringOrEmpty(jsonObject, "dispayName");
		String content = JsonUtils.getStringOrEmpty(jsonObject, "content");
		String mark = JsonUtils.getStringOrEmpty(jsonObject, "mark");
		String time = JsonUtils.getStringOrEmpty(jsonObject, "time");
		// Empty fields leave the matching view as it was, so a reused row keeps its previous icon,
		// detail or time text.
		if( ! FormatUtil.isEmpty(iconPath)) {
			ImageLoader.getInstance().displayImage(
					SnplatApi.baseUrl + iconPath, 
					iconView, DeviceUtils.getLeftPlaceholderOptions());
		}
		nameView.setText(displayName);
		if( ! FormatUtil.isEmpty(mark)) {
			// A mark that does not parse as an integer is ignored silently, and values outside 0
			// to 5 are dropped by setStarRating.
			try {
				int star = Integer.parseInt(mark);
				setStarRating(starLayout, star);
			} catch (Exception e) {}
		}
		if( ! FormatUtil.isEmpty(content)) {
			detailView.setText(content);
		}
		View timeView = root.findViewById(R.id.comment_time);
		// The time view is optional, so layouts without comment_time still work.
		if(timeView != null) {
			if( ! FormatUtil.isEmpty(time)) {
				((TextView)timeView).setText(FormatUtil.formatRelativeTime(time));
			}
		}
	}

	public static void setStarRating(ViewGroup root, int stars) {
		if(stars < 0 || stars > 5)
			return;
		// Expects at least five ImageView children; e.g. stars 3 turns children 0 to 2 on and 3 to
		// 4 off, and 0 turns all off.
		for(int i = 0; i < 5; i++) {
			ImageView star = (ImageView)root.getChildAt(i);
			star.setImageResource(i < stars ? R.drawable.ico_star_on : R.drawable.ico_star_off);
		}
	}

}
