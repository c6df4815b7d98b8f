/*
 * Formats the current date and time as text; the first two methods use the default time zone,
 * while currentMonth uses GMT+8.
 */
package com.dravirel.util;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	public static final String currentDateTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	public static final String currentDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date());
	}

	public static final String currentMonth() {
		Time now = new Time("GMT+8");
		now.setToNow();
		// Time.month counts from 0, so March gives 2 + 1 = 3, padded to "03".
		int month = now.month + 1;
		String monthStr = "";
		if(month > 9) {
			monthStr += month;
		} else {
			monthStr += "0" + month;
		}
		return monthStr; 
	}
}
