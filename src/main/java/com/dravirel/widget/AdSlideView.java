/*
 * Shows ad images as swipeable pages with a row of dot indicators, and can advance the pages on a
 * timer. populate builds one dot per item and refreshes the pager, whose adapter inflates one
 * image page per item and loads its picture by URL. Page changes reach selectDot through
 * PageChangeForwarder, which keeps selectedIndex and the highlighted dot in step. startAutoScroll
 * runs ScrollTask on a background scheduler every three seconds. Each tick posts a message to
 * SlideHandler, which moves the pager to the next page on the handler's thread.
 */
package com.dravirel.widget;

import com.dravirel.api.SnplatApi;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.products.sannong.R;
import com.dravirel.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdSlideView extends RelativeLayout
{
	private class AdPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return items == null ? 0 : items.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Each item is cast to a string map, and its "picture" value is appended to the API
			// base URL to form the image address.
			HashMap<String, String> item = (HashMap<String, String>) items.get(position);
			ImageView view = (ImageView) View.inflate(context, R.layout.cell_main_top_image_ad, null);
			
			ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + item.get("picture"), view, DeviceUtils.getLoadingOptions());
			view.setOnClickListener(clickListener);
					
			// The clicked view carries its item map as its tag, so the one shared click listener
			// can tell which ad was tapped.
			view.setTag(item);
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((View) object).setOnClickListener(null);
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Returning POSITION_NONE makes the pager drop and rebuild every page on
			// notifyDataSetChanged, so populate always shows the current items.
			return POSITION_NONE;
		}
	}

	private class ScrollTask implements Runnable
	{
		@Override
		public void run()
		{
			synchronized (pager)
			{
				// Only posts a message, because the pager is a view and the page change must run
				// on the handler's thread, not on the scheduler's.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private ScheduledExecutorService scheduler;

	private Context context;
	private OnClickListener clickListener;

	ViewPager pager;
	private AdPagerAdapter adapter;
	private LinearLayout dotsContainer;
	
	ArrayList<Object> items = null;

	/**
	 * Index of the highlighted dot; it stays -1 until populate runs with at least one item.
	 */
	int selectedIndex = -1;

	private ViewPager.OnPageChangeListener pageListener = new PageChangeForwarder(this);
	/**
	 * Created along with the view, so it is bound to the looper of the thread that constructs the
	 * view.
	 */
	private Handler handler = new SlideHandler(this);

	public AdSlideView(Context context, ArrayList<Object> data, OnClickListener clickListener)
	{
		super(context);

		this.context = context;
		this.clickListener = clickListener;
		items = data;
		
		LayoutInflater.from(context).inflate(R.layout.view_slide_top, this);
		pager = (ViewPager) findViewById(R.id.vp_selection_top_container);
		pager.setOnPageChangeListener(pageListener);
		ViewCompat.setOverScrollMode(pager, ViewCompat.OVER_SCROLL_NEVER);
		
		dotsContainer = (LinearLayout) findViewById(R.id.view_top_dots_container);
		
		adapter = new AdPagerAdapter();
		pager.setAdapter(adapter);
	}

	public void populate()
	{
		dotsContainer.removeAllViews();

		if (items == null || items.size() <= 0)
		{
			pager.setVisibility(GONE);
			return;
		}

		// Reset before selectDot so the old dot it clears exists in the freshly rebuilt row; a
		// stale larger index would find no child.
		selectedIndex = 0;

		pager.setVisibility(VISIBLE);

		int size = items.size();
		for (int i = 0; i < size; i++)
		{
			ImageView dot = (ImageView) View.inflate(context, R.layout.cell_dot, null);
			dot.setImageResource(R.drawable.ic_dot_none);

			dotsContainer.addView(dot);
		}
		 
		// With a single item the dot row is hidden, because 1 < 1 is false.
		dotsContainer.setVisibility(1 < size ? VISIBLE : GONE);

		adapter.notifyDataSetChanged();		 
		pager.setCurrentItem(0);
		selectDot(0);
	}
	
	final void selectDot(int index)
	{
		if (index < 0 && index >= dotsContainer.getChildCount())
			return;
	
		if (0 <= selectedIndex)
		{
			ImageView old = (ImageView)dotsContainer.getChildAt(selectedIndex);
			old.setImageResource(R.drawable.ic_dot_none);
		}		
		
		selectedIndex = index;
		
		ImageView cur = (ImageView)dotsContainer.getChildAt(index);
		cur.setImageResource(R.drawable.ic_dot_selected);
	}
	
	public void startAutoScroll()
	{
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after three seconds, then one every three seconds until
		// stopAutoScroll.
		scheduler.scheduleAtFixedRate(new ScrollTask(), 3, 3, TimeUnit.SECONDS);
	}
	
	public void stopAutoScroll()
	{
		// After shutdown no further ticks start, and a later startAutoScroll creates a new
		// scheduler.
		scheduler.shutdown();
	}
}
