package com.dravirel.products.sannong.fragment;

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

import com.b.a.b.d_2;
import com.dravirel.products.sannong.R;

public class ImagePagerFragment extends Fragment {

	public static final int OFFSCREEN_LIMIT = 2;

	/**
	 * Defaults to an empty array, so the pager shows no pages until URLs are set.
	 */
	String[] imageUrls = new String[] {}; // 默认
	com.b.a.b.c_2 displayOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built once in onCreate; the adapter reads it in instantiateItem, so it must exist before
		// the pager is created.
		displayOptions = new com.b.a.b.c_2.a_2()
				.c(R.drawable.ic_empty)
				.d(R.drawable.ic_error)
				.a(true)
				.d(true)
				.a(com.b.a.b.a.d.EXACTLY)
				.a(Bitmap.Config.RGB_565)
				.e(true)
				.a(new com.b.a.b.c.b_2(300))
				.d();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		// Reads "IMAGE_POSITION" from the arguments, defaulting to 0; the fragment needs arguments
		// set, or getArguments() is null.
		pager.a(getArguments().getInt("IMAGE_POSITION", 0));
		return rootView;
	}

	class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = LayoutInflater.from(q());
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
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			d_2.a().a(imageUrls[position], imageView, displayOptions,
					new SpinnerLoadingListener(this, spinner));

			// The page view itself is the key returned to the pager; isViewFromObject matches on
			// it and destroyItem removes it.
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
