package com.dravirel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class InnerGridView extends GridView{
	public InnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerGridView(Context context) {
		super(context);
	}

	public InnerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Measures with the largest possible height so every row is laid out,
	 * e.g. when the grid sits inside a scrolling container.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The two leftmost bits in the height measure spec have
		// a special meaning, hence we can't use them to describe height.
		int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		// Under AT_MOST, GridView takes the full height of all its rows, up to 536870911, so it
		// shows every row instead of scrolling itself.
		super.onMeasure(widthMeasureSpec, heightSpec);

	}
}
