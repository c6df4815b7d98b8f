/*
 * Converts dp to pixels, rounding by adding 0.5 before the cast: 3 dp at density 1.5 is 4.5,
 * giving 5.
 */
package com.dravirel.util;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
