/*
 * Shows imageUrls as swipeable pages in a ViewPager, starting at the "IMAGE_POSITION" argument
 * (default 0). onCreate builds one set of display options that every page shares. The inner
 * adapter inflates a page per position, asks ImageLoader to load that URL with a spinner listener,
 * and removes the page again when the pager discards it. With the default empty array the pager
 * has no pages.
 */
package com.dravirel.products.sannong.fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dravirel.products.sannong.R;

public class ImagePagerFragment extends Fragment {

	public static final int OFFSCREEN_LIMIT = 2;

	String[] imageUrls = new String[] {}; // 默认
	DisplayImageOptions displayOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shared page options: empty and failed loads show fixed drawables, the view is cleared
		// before each load, files are cached on disk, images are scaled to fill the view exactly
		// with EXIF rotation applied, decoded as RGB_565 and faded in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		// getArguments() must be non-null, so the fragment has to be given an arguments bundle
		// before its view is created.
		pager.setCurrentItem(getArguments().getInt("IMAGE_POSITION", 0));
		return rootView;
	}

	class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		/**
		 * Uses getActivity(), so the adapter must be created only while the fragment is attached,
		 * as it is from onCreateView.
		 */
		ImagePagerAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The page is inflated without attaching it and added below at index 0; the page view
			// itself is returned as the key that isViewFromObject and destroyItem receive.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			ImageLoader.getInstance().displayImage(imageUrls[position], imageView, displayOptions,
					new SpinnerLoadingListener(this, spinner));

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
