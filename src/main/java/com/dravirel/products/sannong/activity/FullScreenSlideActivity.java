/*
 * Shows a swipeable, full-screen gallery of the image URLs passed in the "imgUrls" extra, opening
 * at the page given by the "index" extra. onCreate reads both extras, sets the "n / total" title
 * and wires a ViewPager to SlideImageAdapter and a page-change listener. If the URL extra is
 * absent, nothing is shown. The adapter inflates one page per position and remembers it, so
 * destroyItem can remove that same view later. Each image is loaded by ImageLoader, with a
 * placeholder shown while loading, on an empty URI and on failure.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravirel.products.sannong.R;
import com.dravirel.widget.AdSlideView;

import java.util.ArrayList;

/**
 * 全屏滑动浏览图片
 */
public class FullScreenSlideActivity extends BaseActivity {

	protected ArrayList<Object> items;
	protected AdSlideView slidePager;
	/**
	 * Set from the intent extra in onCreate; it stays null when the extra is missing.
	 */
	String[] imageUrls;// 显示的地址

	private int savedPosition;
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_slide_image);

		CharSequence[] cs = getIntent().getCharSequenceArrayExtra("imgUrls");
		int indexInt = getIntent().getIntExtra("index",0);
		if (cs != null) {
			// 初始化数据
			imageUrls = (String[]) cs;
			// The index is 0-based but the title is 1-based, so "index" 2 with 5 URLs shows "3 /
			// 5".
			setNavTitle((indexInt+1) + " / " + imageUrls.length);

			ViewPager pager = (ViewPager) findViewById(R.id.vp_container);
			pager.setAdapter(new SlideImageAdapter(imageUrls));
			pager.setOnPageChangeListener(new FullScreenSlidePageListener(this));
			// Called after setAdapter so the pager knows the page count when it jumps to the
			// starting page.
			pager.setCurrentItem(indexInt);
		}
	}

	/**
	 * 实现滑动图片显示的回调接口
	 */
	public class SlideImageAdapter extends PagerAdapter {

		// 显示Image的初始化配置
		private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_placeholder_left)
				.showImageForEmptyUri(R.drawable.icon_placeholder_left)
				.showImageOnFail(R.drawable.icon_placeholder_left).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6)).build();

		/**
		 * Shadows the activity's field of the same name; it holds the array passed to the
		 * constructor.
		 */
		public String[] imageUrls;// 显示的地址

		/**
		 * One slot per URL, indexed by pager position.
		 */
		private View[] pageViews;

		// 初始化显示
		public SlideImageAdapter(String[] urls) {
			this.imageUrls = urls;
			pageViews = new View[imageUrls.length];
		}

		// 滑动删除ImageView
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews[position]);
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		// 滑动添加ImageView
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			String imgUrl = imageUrls[position];

			View pageView = View.inflate(FullScreenSlideActivity.this,
					R.layout.cell_fullscreen_image, null);
			ImageView imageView = (ImageView) pageView.findViewById(R.id.image);
			// Kept by position so destroyItem for this position removes exactly this view.
			pageViews[position] = pageView;

			view.addView(pageView);

			// The page is already attached, so ImageLoader fills it asynchronously.
			// RoundedBitmapDisplayer(6) draws the bitmap with rounded corners.
			ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOptions);
			return pageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches a page to its key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
