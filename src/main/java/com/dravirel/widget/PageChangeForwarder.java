package com.dravirel.widget;

import android.support.v4.view.ViewPager;

/**
 * Only onPageSelected acts: it moves the highlighted dot to the selected page. The other callbacks do nothing.
 */
class PageChangeForwarder implements ViewPager.OnPageChangeListener {

	final AdSlideView owner;

	PageChangeForwarder(AdSlideView adSlideView) {

		owner = adSlideView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		owner.selectDot(position);
	}

}
