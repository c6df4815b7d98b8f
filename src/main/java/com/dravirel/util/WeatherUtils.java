/*
 * Blocking HTTP request for a city's weather: the code is appended to weatherUrl, the whole body
 * is read and parsed as UTF-8 JSON, and any failure is logged and gives null.
 */
package com.dravirel.util;

import com.dravirel.api.SnplatApi;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 天气查询。天气服务的地址取系统属性 sannong.weather.url，缺省在后台服务器的 /weather/ 下
 */
public class WeatherUtils {

	/**
	 * Read once when the class loads; setting the property afterwards has no effect.
	 */
	public static final String weatherUrl = System.getProperty("sannong.weather.url",
			"http://" + SnplatApi.serverHost + ":8080/weather/");

	/**
	 * 查询城市天气，阻塞直到应答；失败时返回 null
	 *
	 * @param cityCode 城市代码
	 * @return 含 city、weather、temp 的应答
	 */
	public static JSONObject queryWeather(String cityCode) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(weatherUrl + cityCode).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			AppLog.e("weather: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
