/*
 * Converts strings for display and transport: numbers parsed with zero fallbacks, cent amounts
 * scaled to two-decimal yuan, fixed-width zero padding, Base64, and yyyyMMddHHmmss timestamps
 * shown relative to now. It also maps order status codes to Chinese labels, forwards analytics
 * events, and fills up to four ImageViews from the img tags in HTML, giving each an
 * ImageClickListener. formatRmb and formatYuanChinese both go through centsToYuan, so bad input in
 * either becomes "0.00".
 */
package com.dravirel.util;

import android.content.Context;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.api.SessionStore;
import com.umeng.analytics.MobclickAgent;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FormatUtil {
	public static final boolean isEmpty(String s) {
		if(s == null || s.length() <= 0)
			return true;
		return false;
	}
	
	/**
	 * Separators go only between elements, so {"a","b"} with "," gives "a,b"; a null element is
	 * appended as "null".
	 */
	public static final String join(String[] array,String separator){
        if(array==null|| array.length==0){
            return "";
        }
        StringBuilder stringBuilder=new StringBuilder();
        for(int i=0;i<array.length;i++){
            stringBuilder.append(array[i]);
            if(i<array.length-1){
                stringBuilder.append(separator);
            }
        }
        return stringBuilder.toString();
    }
    
	/**
	 * Null, blank or unparseable input all return 0.0, so a real zero and a bad value look the
	 * same; parseDouble ignores surrounding spaces, so " 2.5 " gives 2.5.
	 */
	public static final Double toDouble(String s){
		Double d = 0.0;
		
		if(s==null || s.trim().equals("")){
			return d;
		}
		
		try{
			d = Double.parseDouble(s);
		}catch (Exception e) {
		}
		return d;
	}
	
	/**
	 * parseInt does not trim, so " 7 " passes the blank check, fails to parse and returns 0;
	 * values outside the int range also return 0.
	 */
	public static final Integer toInteger(String s){
		Integer d = 0;
		
		if(s==null || s.trim().equals("")){
			return d;
		}
		
		try{
			d = Integer.parseInt(s);
		}catch (Exception e) {
		}
		return d;
	}
	
	/**
	 * Always two decimals and at least one integer digit: 3.456 gives "¥ 3.46" and 0.5 gives "¥
	 * 0.50".
	 */
	public static final String formatCurrency(double price){
		StringBuilder sb = new StringBuilder();
		sb.append("¥ ");
		DecimalFormat df=new DecimalFormat("#####0.00"); 
		sb.append(df.format(price));
		return sb.toString();
	}
	
	/**
	 * Treats the input as cents: "12345" gives "123.45" and "5" gives "0.05"; null or non-numeric
	 * input gives "0.00".
	 */
	public static final String centsToYuan(String price) { 
		
		BigDecimal money = null; 
		try { 
			money = new BigDecimal(price);
			// Dividing by 100 always ends in a finite decimal, so this exact divide cannot throw
			// ArithmeticException.
			money = money.divide(new BigDecimal(100)); 
		} catch (Exception e) { 
			money = BigDecimal.ZERO;
		} 
		
		// HALF_UP matters only for fractional cents: "12.5" becomes 0.125 and prints "0.13".
		return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
	} 

	
	/**
	 * Null passes through as null; any other bad value becomes "RMB 0.00".
	 */
	public static final String formatRmb(String price) { 
		
		if (price == null) 
			return null; 
		else { 
			return "RMB " + centsToYuan(price);

		} 
	}
    
	// 格式化为中文元的格式， 结果为中文的"元"为单位
    public static final String formatYuanChinese(String price) { 
    	
    	if (price == null) 
    		return null; 
    	else { 
    		// Same cents scaling, so "100" gives "1.00元".
    		return  centsToYuan(price) + "元";

    	} 
    }
    
    /**
     * No scaling or rounding, unlike centsToYuan: "1E+3" prints "1000", and null or bad input
     * prints "0".
     */
    public static final String toPlainDecimal(String s) {
    	BigDecimal money = null; 
		try { 
			money = new BigDecimal(s);
		} catch (Exception e) { 
			money = BigDecimal.ZERO;
		} 
		
		return money.toPlainString();
    }
    
    // 检查额度不能超过12位, 忽略任何格式错误
    public static final boolean fitsAmountLimit(String amount) { 
    	// Counts characters after rounding to two decimals and removing the point: "1234567890.12"
    	// has 12 and fits, while "12345678901" becomes "1234567890100", 13, and does not. A minus
    	// sign counts; null or bad input returns false.
    	boolean fits = false;
    	BigDecimal b;
    	try { 
    		b = new BigDecimal(amount);
    		String ams = b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    		ams = ams.replace(".", "");
    		if (ams.length()<=12) fits = true;
    		
    	} catch (Exception e) { }
    	return fits;
    }
    
    /**
     * Returns the amount in hundredths, left-padded with zeros to 12 characters: "12.3" becomes
     * "1230" and then "000000001230". Null, empty or unparseable input returns twelve zeros.
     */
    public static final String padAmountTo12Digits(String amount) { 
    	BigDecimal m = BigDecimal.ZERO;
    	String p = "000000000000";
    	if (amount != null && amount.length()>0) { 
	    	try { 
	    		m = new BigDecimal(amount);
	    		String s = m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	    		s = s.replace(".", ""); 
	    		StringBuffer sb = new StringBuffer();
	    		int l = s.length();
	    		// More than 12 digits matches neither branch, so the buffer stays empty and the
	    		// result is "".
	    		if (l==12) sb = sb.append(s); 
	    		else if (l<12) { 
	    			sb = sb.append(p.subSequence(0, 12-l)); 
	    			sb.append(s);
	    		}
	    		AppLog.log("p="+sb.toString());
	    		p = sb.toString();
	    	} catch (Exception e) { 
	    		return p;
	    	}
    	}
    	return p;
    }
    
    // 总长度为10
    public static String padToTenChars(String s) { 
    	// Longer input keeps its first ten characters and shorter input is zero-padded on the
    	// left: "123" gives "0000000123", null gives ten zeros.
    	StringBuffer sb = new StringBuffer(); 
    	if (s == null) { 
    		sb.append("0000000000");
    		return sb.toString();
    	}
    	int l = s.length();
    	if (l>10) { 
    		sb.append(s.subSequence(0, 10));
    	} else { 
    		sb.append("0000000000".subSequence(0, 10-l));
    		sb.append(s);
    	}
    	return sb.toString();
    	
    }
    
    /**
     * The characters are reversed before encoding, so "abc" is encoded as "cba"; s must not be
     * null, and getBytes uses the platform default charset.
     */
    public static String encodeReversedBase64(String s) { 
    	StringBuffer sb = new StringBuffer();
    	char[] chars = s.toCharArray();
    	for (int i=chars.length-1; i>=0; i--) { 
    		sb.append(chars[i]);
    	}
    	return Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP);
    }
    
    public static String encodeBase64(byte[] input) { 
    		return Base64.encodeToString(input, Base64.NO_WRAP);
    	}
    
	public static byte[] decodeBase64(String input) { 
		return Base64.decode(input, Base64.NO_WRAP);
	}
	
    //输入一个yyyymmddhhmmss格式字符串，和一个时间差（秒）
    //输出一个表示这个时间之后每秒的字符串array
    public static ArrayList<String> generateSecondTimestamps(String st, int len_sec) { 
    	// Returns the len_sec timestamps that follow st, one second apart and not including st
    	// itself; a start ending in second 59 rolls over to the next minute. An unparseable start
    	// returns null, and len_sec of zero or less returns an empty list.
    	Date d;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    	long t;
    	try { 
    		d = sdf.parse(st);
    		t = d.getTime();
    		ArrayList<String> al = new ArrayList<String>(); 
    		for (int i=0; i<len_sec; i++) { 
    			t+= 1000;//增加一秒
    			d = new Date(t);
    			String ds;
    			try {
    				ds = sdf.format(d);
    				al.add(ds);
    			} catch (Exception e) { 
    				break;
    			}
    		}
    		return al;
    	} catch (Exception e) { 
    		return null;
    	}
    }
    
    /**
     * Input shorter than 12 characters returns ""; a parse failure returns the input unchanged.
     * The output reads MM from characters 4-6, dd from 6-8, HH from 8-10 and mm from 10-12.
     */
    public static String formatRelativeTime(String dateTime) { 
    	String st = "";
    	if (dateTime != null && dateTime.length()>=12) {
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    		Date d;
    		try { 
    			d = sdf.parse(dateTime);
    			Date now = new Date();
    			// 4days, in seconds
    			if (((now.getTime() - d.getTime())/1000)<(86400*4)) {
    				// getDay runs 0-6 from Sunday, and adding 7 before the modulo keeps the offset
    				// non-negative: a Monday now and a Saturday entry give (1-6+7)%7 = 2, shown as
    				// 前天. An offset of 3 falls back to the MM-dd HH:mm form.
    				int offset = (now.getDay() - d.getDay() + 7) % 7;
    				if (offset == 0) { 
    					st = dateTime.substring(8, 10) + ":" + dateTime.substring(10, 12);
    				} else { 
    					if (offset == 1) { 
    						st = "昨天 " + dateTime.substring(8, 10) + ":" + dateTime.substring(10, 12);
    					} else { 
    						if (offset == 2) { 
    							st = "前天 " + dateTime.substring(8, 10) + ":" + dateTime.substring(10, 12);
    						} else { 
    							st = dateTime.substring(4, 6) + "-" + dateTime.substring(6, 8) + " " + dateTime.substring(8, 10) + ":" + dateTime.substring(10, 12);
    						}
    					}
    				}
    		
    			} else { 
    				// Entries four days old or more always show MM-dd HH:mm, without the year.
    				st = dateTime.substring(4, 6) + "-" + dateTime.substring(6, 8) + " " + dateTime.substring(8, 10) + ":" + dateTime.substring(10, 12);
    			}
    		} catch (ParseException e) {
    			e.printStackTrace();
    			st = dateTime;
    		}
    	}
    	return st;
    }
    
    /**
     * Same input rules as formatRelativeTime; only entries under a day old whose weekday matches
     * today's show HH:mm, all others show MM-dd.
     */
    public static String formatShortTime(String dateTime) { 
    	String st = "";
    	if (dateTime != null && dateTime.length()>=12) {
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    		Date d;
    		try { 
    			d = sdf.parse(dateTime);
    			Date now = new Date();
    			// 1day, in seconds
    			if (((now.getTime() - d.getTime())/1000)<86400) {
    				// Under a day apart, a zero weekday difference means the same calendar day, so
    				// no modulo is needed here.
    				if (now.getDay() - d.getDay() == 0) { 
    					st = dateTime.substring(8, 10) + ":" + dateTime.substring(10, 12);
    				} else { 
    					st = dateTime.substring(4, 6) + "-" + dateTime.substring(6, 8); 
    				}
    			} else { 
    				st = dateTime.substring(4, 6) + "-" + dateTime.substring(6, 8);
    			}
    		} catch (ParseException e) {
    			e.printStackTrace();
    			st = dateTime;
    		}
    	}
    	return st;
    }
    
    // 将yyyyMMdd转为 yyyy年MM月dd日
    public static String formatChineseDate(String dt) { 
    	// Characters past the eighth are ignored and shorter input returns ""; the output puts a
    	// space after 年.
    	String st = "";
    	if (dt != null && dt.length()>=8) {
    		st += dt.substring(0, 4) + "年 " + dt.substring(4, 6) + "月" + dt.substring(6, 8) + "日";
    	}
    	return st;
    }
    
    /**
     * Gives "yyyy MM.dd" with a space after the year; input shorter than 8 characters returns "".
     */
    public static String formatDotDate(String dt) { 
    	String st = "";
    	if (dt != null && dt.length()>=8) {
    		st += dt.substring(0, 4) + " " + dt.substring(4, 6) + "." + dt.substring(6, 8);
    	}
    	return st;
    }
    
    //只上报事件ID，param不会发给umeng
    public static void trackEvent(Context ctx, String eventId, HashMap<String, String> param) {
    	// The uid is added to the caller's own map, changing it; nothing is added when param is
    	// null or the session has no user id.
    	String uid = SessionStore.getInstance().getUserId();
    	if (param != null && !FormatUtil.isEmpty(uid)){
    		param.put("uid", uid);
    	}
		MobclickAgent.onEvent(ctx, eventId);    	
    }
    
    /*
     * 展示成列表中的图片
     * 当前版本最多可显示4张图片
     * 
     * @param html  
     * @param ivLayout  ImageView的容器
     */
    public static String[] fillImageViews(String html , LinearLayout ivLayout ,Context ctx) {
		// Reads at most the first four img tags; ivLayout needs at least that many children and
		// each must be an ImageView, or getChildAt returns null or the cast fails.
		Document doc = Jsoup.parse(html);
		List<String> smallUrlList = new ArrayList<String>();
		Elements allImg = doc.select( "img");
		// One array is shared by every listener made in the loop, so by click time each listener
		// sees the full URL list.
		String imgUrlsArr[] = new String[Math.min(4, allImg.size())];
		
		for(int i = 0; i < Math.min(4, allImg.size()) ;i++){
			String imgText  = allImg.get(i).attr("title");
			String imgUrl   = allImg.get(i).attr("src");
			imgUrlsArr[i] = imgUrl;
			ImageView image = (ImageView) ivLayout.getChildAt(i);
			ImageLoader.getInstance().displayImage(imgUrl, image, DeviceUtils.getLoadingOptions());
			// The tag is the image's index, which ImageClickListener reads back as the starting
			// slide.
			image.setTag(i);
			
			image.setOnClickListener(new ImageClickListener(imgUrlsArr,ctx));
		}

        return imgUrlsArr;
	}
    
    /*
     * 订单状态码转中文
     */
    public static String orderStatusText(String status){
    	// status must not be null; codes outside "0"-"6" map to "".
    	if (status.equals("0")) 
    		return "未付款";
    	else if (status.equals("1"))
    		return "待发货";
    	else if (status.equals("2"))
    		return "已发货";
    	else if (status.equals("3"))
    		return "已完成";
    	else if (status.equals("4"))
    		return "已取消";
    	else if (status.equals("5"))
    		return "已删除";
    	else if(status.equals("6"))
    		return "已评价";
    	else
    		return "";
    }
}
