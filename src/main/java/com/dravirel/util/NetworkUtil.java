/*
 * A collection of static helpers whose only shared mutable state is the double-click timestamp:
 * storage paths and free space, card-number masking and spacing, amount and date formatting in the
 * China locale, MD5 hashing, URL building, identity-number checks, view measuring and a few device
 * queries. The date helpers build a fresh SimpleDateFormat per call and report parse failures by
 * printing the stack trace and returning null or 0 instead of throwing. The card-number helpers
 * expect a non-null string.
 */
package com.dravirel.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class NetworkUtil {

	public static final int STORAGE_EXTERNAL = 0;
	public static final int STORAGE_INTERNAL = 1;
		
	public static final String AVATAR_FILE_NAME	= "avarta.png";
	public static final String AVATAR_DIR		= "avarta/";
	
	/**
	 * Any type other than STORAGE_INTERNAL selects external storage; both roots end with a slash
	 * so the avatar helpers can append directly.
	 */
	public static String getStorageRoot(int storageType) {
		String root;
		if(STORAGE_INTERNAL == storageType) 
			root = Environment.getDataDirectory() + "/data/com.unionpay/";
		else
			root = Environment.getExternalStorageDirectory() + "/Android/data/com.unionpay/";
		return root;
	}
	
	public static String getAvatarDir() {
		return getStorageRoot(STORAGE_INTERNAL) + AVATAR_DIR;
	}
	
	public static String getExternalAvatarDir() {
		return getStorageRoot(STORAGE_EXTERNAL) + AVATAR_DIR;
	}
	
	/**
	 * The file name is the user id, an underscore and the fixed avatar name, e.g. user "42" gives
	 * the avatar dir followed by 42_avarta.png.
	 */
	public static String getAvatarPath(String userId) {
		return getAvatarDir() + userId + "_" + AVATAR_FILE_NAME;
	}

	public static String getExternalAvatarPath(String userId) {
		return getExternalAvatarDir() + userId + "_" + AVATAR_FILE_NAME;
	}

	public static File getAvatarFile(String userId) {
		String avatarPath = getAvatarPath(userId);
		return new File(avatarPath);
	}

	public static File getExternalAvatarFile(String userId) {
		String avatarPath = getExternalAvatarPath(userId);
		return new File(avatarPath);
	}

	public static long getFreeSpace(int storageType) {
		File path = null;
		if(STORAGE_INTERNAL == storageType) 
			path = Environment.getDataDirectory();
		else
			path = Environment.getExternalStorageDirectory();
		
		return getAvailableBytes(path.getPath());
	}
	
	/**
	 * Returns 0 when the path is not an existing directory. Block size is held in a long before
	 * multiplying, so 4096-byte blocks times 1,000,000 free blocks give 4,096,000,000 without int
	 * overflow.
	 */
	public static long getAvailableBytes(String path) {
	    long availableSize = 0L;
	    File pathFile = new File(path);
	    if(pathFile.isDirectory() && pathFile.exists()) {
		    StatFs stat = new StatFs(path);
		    long blockSize = stat.getBlockSize();
		    long availableBlocks = stat.getAvailableBlocks();
		    availableSize = availableBlocks * blockSize;
	    }
	    return availableSize;
	}
	
	public static String maskCardNumber(String cardNo) {
		return maskMiddle(cardNo, " **** **** ");
	}
	
	/**
	 * Strings longer than eight characters keep their first and last four around the mask, e.g.
	 * "6222021234567890" becomes "6222 **** **** 7890"; eight or fewer come back unchanged.
	 */
	public static String maskMiddle(String cardNo, String mask) {
		if(cardNo.length() > 8) {
			String firstFour = cardNo.substring(0, 4);
			String lastFour = cardNo.substring(cardNo.length() - 4, cardNo.length());
			return firstFour + mask + lastFour;
		}
		return cardNo;
	}
	
	/**
	 * Same length rule as maskMiddle but hides everything before the last four, giving e.g. "****
	 * 7890".
	 */
	public static String maskLeading(String cardNo) {
		if(cardNo.length() > 8) {
			String lastFour = cardNo.substring(cardNo.length() - 4, cardNo.length());
			return "**** " + lastFour;
		}
		return cardNo;
	}
	
	public static String lastFourDigits(String cardNo) {
		if(cardNo.length() > 8)
			return cardNo.substring(cardNo.length() - 4, cardNo.length());
		return cardNo;
	}
	
	public static String formatAmount(String s) {
		return formatAmount(s, 1.0);
	}
	
	public static String formatAmount(String s, boolean isConvert) {
		return formatAmount(s, 1.0);
	}
	
	/**
	 * The factor is applied with BigDecimal and the result formatted with grouping and exactly two
	 * decimals, e.g. "1234.5" gives "1,234.50"; a non-numeric string throws NumberFormatException.
	 */
	public static String formatAmount(String s, double factor) {
		BigDecimal bd = new BigDecimal(s);
		bd = bd.multiply(new BigDecimal(factor)); 
		
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.CHINA);
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		return nf.format(bd.doubleValue());
	}
	
	public static String formatCurrentTime(String pattern) {
		long time = System.currentTimeMillis();
		return formatMillis(time, pattern);
	}
	
	/**
	 * With isRetrict a past time counts only if it is later than now minus range units of field;
	 * without it a future time counts only if it is earlier than now plus range. E.g.
	 * DAY_OF_MONTH, range 7, isRetrict true: three days ago is true, ten days ago and any future
	 * time are false.
	 */
	public static boolean isWithinRange(long millis, int field, int range, boolean isRetrict) {
		Calendar calendarA = Calendar.getInstance();
	    calendarA.setTimeInMillis(millis);
		Date dateOfMillis = calendarA.getTime();
		
		Calendar calendarB = Calendar.getInstance();
		calendarB.setTimeInMillis(System.currentTimeMillis());
		Date today = calendarB.getTime();
		
		boolean result = false;
		
		if(isRetrict && dateOfMillis.before(today)) {
			calendarB.add(field, -range);
			Date frontBoundary = calendarB.getTime();
			result = dateOfMillis.after(frontBoundary);
		} else if( ! isRetrict && dateOfMillis.after(today)) {
			calendarB.add(field, range);
			Date backBoundary = calendarB.getTime();
			result =  dateOfMillis.before(backBoundary);
		}
		return result;
	}
	
	public static String formatMillis(long millis, String pattern) {
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(millis);
		Date date = calendar.getTime();
	    return df.format(date);
	}
	
	public static Date parseDate(String source, String pattern) {
	    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
	    Date date = null;
		try {
			date = sdf.parse(source);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * A source that does not match the pattern yields 0, the same value as the epoch itself.
	 */
	public static long parseMillis(String source, String pattern) {
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
	    long millis = 0;
		try {
			Date date = df.parse(source);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			millis = calendar.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	public static long daysFromToday(String dateStr, String pattern) {
		// Formatting and reparsing now drops whatever the pattern omits, such as the time of day
		// for "yyyyMMdd", so both ends are compared at the same precision.
		long now = parseMillis(formatCurrentTime(pattern), pattern);
		long then = parseMillis(dateStr, pattern);
		// Milliseconds become whole days truncated toward zero, plus one: a date two days after
		// today gives 172,800,000 / 86400 = 2000, then / 1000 = 2, then 3; today gives 1.
		long difference = (then - now)/86400;
		return (difference / 1000) + 1;
	}
	
	public static int getDateField(String source, String pattern, int field) {
	    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        int value = 0;
	    Date date;
		try {
			date = sdf.parse(source);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			value = calendar.get(field);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    return value;
	}
	
	public static String convertDate(String sourcePattern, String targetPattern, String sourceDate) {
	    SimpleDateFormat srcSDF = new SimpleDateFormat(sourcePattern, Locale.CHINA);
	    SimpleDateFormat desSDF = new SimpleDateFormat(targetPattern, Locale.CHINA);
	    String dateStr = null;
		try {
			Date date = srcSDF.parse(sourceDate);
			dateStr = desSDF.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    return dateStr;
	}
	
	/**
	 * Spaces are dropped and one is inserted before the 5th, 9th, 13th and later non-space
	 * characters, since (j & 3) == 1 holds for those counts; e.g. "6222021234" becomes "6222 0212
	 * 34".
	 */
	public static String formatCardNumber(CharSequence raw) {
        int length = raw.length();
        StringBuffer sb = new StringBuffer();
        for(int i = 0, j = 0; i < length; i++) {
        	char c = raw.charAt(i);
        	if(c != ' ') {
	        	j++;
	        	if(i != 0 && (j & 3) == 1) sb.append(' ');
        	}
        	if(c != ' ') sb.append(c);
        }
    	return sb.toString();
	}

	
	/**
	 * Spaces are dropped and one is inserted before the 4th and 8th non-space characters only,
	 * e.g. "123456789" becomes "123 4567 89".
	 */
	public static String spaceAt4And8(CharSequence raw) {
        int length = raw.length();
        StringBuffer sb = new StringBuffer();
        for(int i = 0, j = 0; i < length; i++) {
        	char c = raw.charAt(i);
        	if(c != ' ') {
	        	if(++j == 4 || j == 8) sb.append(' ');
        	}
        	if(c != ' ') sb.append(c);
        }
    	return sb.toString();
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset and returns null only if MD5 is
	 * unavailable.
	 */
	public static String md5(String s) {
		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(s.getBytes());
			result = toHex(md5);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String toHex(MessageDigest hash) {
		StringBuilder sb = new StringBuilder();
		byte [] digest = hash.digest();
		for(byte b : digest) {
			// Masking each nibble with 0xf stops negative bytes from sign-extending, so every byte
			// yields two lowercase hex digits and an MD5 digest gives 32 characters.
			sb.append( Integer.toHexString((b >> 4) & 0xf) );
			sb.append( Integer.toHexString(b & 0xf) );
		}
		return sb.toString();
	}
	
	public static String getSafeDayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Days 29 to 31 are clamped to 28 so the value exists in every month, e.g. the 31st
		// returns "28".
		if(day <= 0 || day > 28) day = 28;
		return String.valueOf(day);
	}

	/**
	 * Inserts a folder before the last path segment, e.g. "a/b/c.png" with "small" gives
	 * "a/b/small/c.png"; a path without a slash, or an empty argument, comes back unchanged.
	 */
	public static String insertBeforeLastSlash(String path, String insert) {
		if(TextUtils.isEmpty(path) || TextUtils.isEmpty(insert)) return path;
		int pos = path.lastIndexOf("/");
		if(-1 != pos) {
			String prefix = path.substring(0, pos);
			String sufix = path.substring(pos);
			path = prefix + "/" + insert + sufix;
		}
		return path;
	}
	
	public static boolean isPackageInstalled(Context ctx, String pkg) {
		try {
			ctx.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static Bitmap scaleBitmap(Bitmap srcBitmap, int newWidth, int newHeight) {
		if(srcBitmap == null)
			return null;
		Bitmap outBitmap = srcBitmap;
		// When a new bitmap is created the source is recycled, so callers must stop using
		// srcBitmap; a matching size returns the input itself.
		if(newWidth != srcBitmap.getWidth() || newHeight != srcBitmap.getHeight()) 
		{
			outBitmap = Bitmap.createScaledBitmap(srcBitmap, newWidth, newHeight, true);
			if(outBitmap != srcBitmap)
				srcBitmap.recycle();
		}
		return outBitmap;
	}
	
	public static boolean isHttpUrl(String url) {
		return !TextUtils.isEmpty(url) && 
				(url.startsWith("http://") || url.startsWith("https://"));
	}
	
	/**
	 * Entries with empty values are skipped and the rest are appended as given, in the HashMap's
	 * iteration order; a null or empty base URL returns null.
	 */
	public static String appendQueryParams(String baseUrl, HashMap<String, String> params) {
		if(TextUtils.isEmpty(baseUrl)) return null;
		StringBuilder queryParams = new StringBuilder();
		if(null != params && params.size() > 0) {
			if( ! baseUrl.contains("?"))
				queryParams.append("?");
			
			Iterator<String> it = params.keySet().iterator();
			while(it.hasNext()) {
				String key = it.next();
				String value = params.get(key);
				if(!TextUtils.isEmpty(value)) {
					queryParams.append("&");
					queryParams.append(key);
					queryParams.append("=");
					queryParams.append(value);
				}
			}
			
			if(queryParams.toString().endsWith("&"))
				queryParams.deleteCharAt(queryParams.length() - 1);
		}
		return baseUrl + queryParams.toString();
	}
	
	/**
	 * Only 15- and 18-character strings can pass: the 15-form needs a valid six-character date at
	 * index 6 and all digits, the 18-form a valid eight-character date at index 6 and a matching
	 * check character.
	 */
	public static boolean isValidIdCard(String idCard) {
		boolean isValid = false;
		int length = idCard.length();
		if(15 == length) {
			String dateStr = idCard.substring(6, 12);
			isValid =  isValidBirthDate(dateStr) && idCard.matches("^[0-9]*$");
		} else if(18 == length) {
			String dateStr = idCard.substring(6, 14);
			isValid =  isValidBirthDate(dateStr) && isValidIdChecksum(idCard);
		}
		return isValid;
	}
	
	private static boolean isValidBirthDate(String dateStr) {
		boolean isValid = false;
		try {
			// Six-digit dates carry no century, so only month 1–12 and day 1–31 are checked here.
			if(6 == dateStr.length()) {
				int month = Integer.parseInt(dateStr.substring(2, 4));
				int day = Integer.parseInt(dateStr.substring(4));
				boolean isValidMonth = month > 0 && month < 13;
				boolean isValidDay = day > 0 && day < 32;
				isValid = isValidMonth && isValidDay;
			} else {
				// The parse is lenient, so month and day are checked from the string against the
				// month's length, the leap year comes from the parsed date, and dates after today
				// fail. E.g. "20000229" passes, while "19000229" rolls to 1 March 1900, a non-leap
				// year, and fails.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
				Date date = sdf.parse(dateStr);
				Date today = new Date();
				if(!today.before(date)) {
					GregorianCalendar calendar = new GregorianCalendar();
					int month = Integer.parseInt(dateStr.substring(4, 6));
					int day = Integer.parseInt(dateStr.substring(6));
					// The month defined as a constant of class java.util.Calendar
					// is ranged from 0 to 11. 
					if(month >= 1 && month <= 12) {
						calendar.setTime(date);
						switch(month) {
							case 1:
							case 3:
							case 5:
							case 7:
							case 8:
							case 10:
							case 12:
								isValid = day > 0 && day < 32;
								break;
							case 4:
							case 6:
							case 9:
							case 11:
								isValid = day > 0 && day < 31;
								break;
							case 2:
								if(calendar.isLeapYear(calendar.get(Calendar.YEAR))) {
									isValid = day > 0 && day < 30;
								} else {
									isValid = day > 0 && day < 29;
								}
								break;
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isValid;
	}
	
	private static boolean isValidIdChecksum(String idCard) {
		boolean isValid = false;
		String prevString = idCard.substring(0, 17);
		String lastChar = idCard.substring(17);
		if(prevString.matches("^[0-9]*$")) {
			int[] checkNumerals = {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
			String[] checkDigits = {"1","0","X","9","8","7","6","5","4","3","2"};
			int sum = 0;
			try {
				for(int i = 0; i < prevString.length(); i++) {
					sum += Integer.parseInt(String.valueOf(prevString.charAt(i))) * checkNumerals[i];
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return isValid;
			}
			// Each of the first 17 digits is multiplied by its weight, and the sum modulo 11
			// selects the expected last character, compared ignoring case so "x" is accepted. E.g.
			// seventeen 1s sum to 100, and 100 % 11 = 1, so the last character must be "0".
			isValid = lastChar.equalsIgnoreCase(checkDigits[sum % 11]);
		}
		return isValid;
	}
	
	public static void measureView(View view) {
	    LayoutParams p = view.getLayoutParams();
		if(null == p) {
			p = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT
					);
		}
	    // A parent spec of 0 means an unspecified parent size; a positive fixed height is measured
	    // exactly, and anything else, including WRAP_CONTENT, is measured unspecified.
	    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
	    int contentHeight = p.height;
	    int contentHeightSpec = contentHeight > 0 
	    		? MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY) 
	    		: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	    
	    view.measure(childWidthSpec, contentHeightSpec);
    }
	
	@SuppressWarnings("deprecation")
	public static boolean isWifiConnected(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(null != cm) {
            return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        }
        return false;
    }
	
	@SuppressWarnings("deprecation")
	public final static boolean isTopActivity(Context context, String pkgName, String activityName) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if( ! (tasks == null)) {
			ComponentName cn = tasks.get(0).topActivity;
			return cn.getPackageName().equals(pkgName) && cn.getClassName().equals(activityName);
		}
		return false;
	}

	private static long lastClickTime;	
	/**
	 * A call within 500 ms of the last accepted click returns true without moving the timestamp,
	 * which all callers share; e.g. calls at 0, 300 and 600 ms return false, true and false.
	 */
	public synchronized static boolean isDoubleClick() {
		long time = System.currentTimeMillis();   
		long timeD = time - lastClickTime;   
		if (timeD < 500) {   
			return true;   
		}   
		lastClickTime = time;   
		return false;   
	}
	
	/**
	 * Removes every non-digit character, e.g. "12-34 5" becomes "12345".
	 */
	public static String digitsOnly(String str) {
		return Pattern.compile("[^0-9]").matcher(str).replaceAll("").trim();
	}

	public static boolean bothNotEmpty(String s1, String s2) {
		return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2);
	}
	
	public static boolean bothPresent(String s1, String s2) {
		return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2);
	}
	
	/**
	 * Null, empty and already-rooted paths are returned as they are; otherwise one slash is
	 * prepended, e.g. "a/b" becomes "/a/b".
	 */
	public static String prefixSlash(String path) {
		if(TextUtils.isEmpty(path) || path.startsWith("/")) {
			return path;
		}
		return "/" + path;
	}


}
