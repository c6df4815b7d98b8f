/*
 * Opens FullScreenSlideActivity when a thumbnail is tapped, passing the URL array as "imgUrls" and
 * the view's tag as "index". FormatUtil.fillImageViews creates one per ImageView, all holding the
 * same URL array.
 */
package com.dravirel.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dravirel.products.sannong.activity.FullScreenSlideActivity;

class ImageClickListener implements View.OnClickListener {
	private final String[] urls ;
	private final Context context;

	ImageClickListener(String[] imgUrls, Context ctx) {
		this.urls = imgUrls;
		this.context = ctx;
	}

	@Override
	public void onClick(View v) {

		// The view's tag must be a non-null Integer, as fillImageViews sets it; anything else
		// throws here.
		int tag = (Integer) v.getTag();
		String listUrls[] = new String[urls.length];
		for (int i=0;i<urls.length;i++){
			listUrls[i] = urls[i];
		}
		Intent imageIntent = new Intent(context,FullScreenSlideActivity.class);
		imageIntent.putExtra("imgUrls", listUrls);
		imageIntent.putExtra("index", tag);
		context.startActivity(imageIntent);
	}

}
