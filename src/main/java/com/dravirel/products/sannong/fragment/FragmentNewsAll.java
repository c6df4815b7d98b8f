/*
 * Hosts five list fragments in a ViewPager under a row of tab labels, with an image cursor that
 * slides under the selected tab and a weather entry in the nav bar. onCreateContent runs the setup
 * in order: weather, tabs, cursor geometry, then the pager, whose page listener reads the cursor
 * sizes when it is created. Tapping a tab moves the pager, and each page change, by tap or swipe,
 * recolors the tabs, animates the cursor and updates currentIndex. Tab i, page i and cursor slot i
 * share one index, and the cursor math assumes five equal slots across the screen.
 */
package com.dravirel.products.sannong.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.util.WeatherUtils;

import java.util.ArrayList;

public class FragmentNewsAll extends FragmentBase {

	private ViewPager viewPager;
	private ImageView cursor;
	private int cursorWidth;
	private int cursorOffset;
	/**
	 * Index of the highlighted tab; onPageSelected animates from it and then overwrites it.
	 */
	int currentIndex;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	private View rootView;
	TextView rightText;
	Handler weatherHandler;

	@Override
	protected void onCreateContent(RelativeLayout rootView) {
		this.rootView = inflater.inflate(R.layout.tab_news_all_content,
				rootView);

		

		rightText = (TextView) navBar.findViewById(R.id.nar_right);
		rightText.setText("天气");
		rightText.setVisibility(View.VISIBLE);
		if (rightText != null) {
			rightText.setOnClickListener(new WeatherRefreshClickListener(this));
		}

		initWeather();
		initNavTabs();
		// initCursor must run before setupViewPager, because CursorPageListener computes its step
		// from cursorWidth and cursorOffset when constructed; in the reverse order both would
		// still be 0.
		initCursor();
		setupViewPager();
	}

	@Override
	public String getTitle() {
		return "实时资讯";
	}

	private void initWeather() {
		WeatherUtils.queryWeather(WeatherRequestTask.CITY_CODE);

		rightText = (TextView) navBar.findViewById(R.id.nar_right);
		rightText.setText("天气");
		rightText.setVisibility(View.VISIBLE);
		if (rightText != null) {
			rightText.setOnClickListener(new WeatherRefreshClickListener(this));
		}

		weatherHandler = new WeatherHandler(this);

		// The task object is not kept; only its constructor is called, with this fragment.
		new WeatherRequestTask(this);
	}

	String formatWeather(String city, String weather, String temperature) {
		// Joins the three parts into two lines: city "A", weather "B" and temperature "C" give A,
		// a line break, then "B - C " with a trailing space.
		return new StringBuilder().append(city).append("\n").append(weather)
				.append(" - ").append(temperature).append(" ").toString();
	}

	private void initNavTabs() {
		ViewGroup container = (ViewGroup) this.rootView
				.findViewById(R.id.nav_container);

		// Every child of nav_container must be a TextView; child i gets a listener for page i, and
		// tabViews keeps the same order, which setTabColor relies on.
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView tab = (TextView) container.getChildAt(i);
			tab.setOnClickListener(new TabClickListener(i));
			tabViews.add(tab);
		}

		// Tab 0 starts highlighted to match the pager's first page.
		setTabColor(true, 0);
	}

	/***
	 * 初始化导航栏下方的滑动游标Cursor，用Matrix设置初始偏移
	 */
	public void initCursor() {
		cursor = (ImageView) rootView.findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		// Each tab slot is a fifth of the screen and the cursor is 10 px narrower. On a 1080 px
		// screen: slot 216, cursorWidth 206, cursorOffset (216 - 206) / 2 = 5, which centres the
		// cursor in the first slot.
		cursorWidth = screenW / 5 - 10;
		ViewGroup.LayoutParams cursorLP = cursor.getLayoutParams();
		cursorLP.width = cursorWidth;
		cursor.setLayoutParams(cursorLP);

		cursorOffset = (screenW / 5 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);

	}

	public class TabClickListener implements View.OnClickListener {

		/**
		 * Position of the tab among nav_container's children, which is also the pager page it
		 * opens.
		 */
		int index;

		public TabClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			((Activity) context).runOnUiThread(new TabSwitchRunnable(this));
			viewPager.setCurrentItem(index);
		}

	}

	/**
	 * Switches the pager to the tab of the given listener, on the UI thread.
	 */
	class TabSwitchRunnable implements Runnable {

		private final TabClickListener listener;

		TabSwitchRunnable(TabClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			viewPager.setCurrentItem(listener.index);
		}
	}

	private void setTabColor(boolean active, int index) {
		// Only the given tab changes, teal when active and gray otherwise; callers clear the old
		// tab and set the new one.
		tabViews.get(index).setTextColor(
				active ? Color.argb(255, 93, 203, 201) : Color.argb(255, 136,
						136, 136));
	}

	/***
	 * 初始化ViewPager和适配器
	 */
	public void setupViewPager() {

		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		// The order added here fixes page indexes, news at 0 through humor at 4, and page i is
		// opened by tab i.
		fragments = new ArrayList<Fragment>();
		FragmentNews news = new FragmentNews();
		FragmentHot hot = new FragmentHot();
		FragmentNotice notice = new FragmentNotice();
		FragmentStory story = new FragmentStory();
		FragmentHumor humor = new FragmentHumor();

		fragments.add(news);
		fragments.add(hot);
		fragments.add(notice);
		fragments.add(story);
		fragments.add(humor);

		// getChildFragmentManager makes the pages children of this fragment rather than of the
		// activity.
		viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new CursorPageListener());
	}

	public class CursorPageListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance from one slot start to the next: 2 * 5 + 206 = 216 px in the 1080 px example,
		 * one fifth of the screen. It is read once, when the listener is created.
		 */
		private int cursorStep = 2 * cursorOffset + cursorWidth;

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Slides the cursor from the old slot to the new one; going from index 0 to 2 with
			// step 216 moves it from 0 to 432 px.
			Animation anim = new TranslateAnimation(cursorStep * currentIndex,
					cursorStep * position, 0, 0);
			// The old tab is recolored before currentIndex is replaced, while it still names the
			// previous page.
			setTabColor(false, currentIndex);
			setTabColor(true, position);
			currentIndex = position;

			// fillAfter keeps the cursor drawn at its end position after the 200 ms animation; the
			// view itself never moves, so each animation starts from the computed old offset.
			anim.setFillAfter(true);
			anim.setDuration(200);
			cursor.startAnimation(anim);

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/***
	 * ViewPager的Fragment适配器
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The list passed in, held by reference; its size is the page count and its order the page
		 * order.
		 */
		ArrayList<Fragment> fragments;

		public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
}
