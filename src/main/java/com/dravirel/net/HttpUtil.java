/*
 * Performs plain blocking GET requests outside Volley: openStream returns the response stream for
 * a 200 reply and null for any other status or exception, and fetchText reads that stream line by
 * line. fetchText returns null whenever no stream came back, because new InputStreamReader(null)
 * throws and the catch turns that into null.
 */
package com.dravirel.net;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static InputStream openStream(String url)  {
        InputStream in = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(100000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);

            int code = connection.getResponseCode();
            if(code==HttpURLConnection.HTTP_OK){//success
                in = connection.getInputStream();
            }
        } catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
        }
        return in;
    }

    public static String fetchText(String url)
	  {
		  try{
			  InputStream in = openStream(url);
		    String line = "";
		    String s = "";
		    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		    while ((line = reader.readLine()) != null) {
		      // Each line gets a trailing newline, so a one-line body x comes back as x plus a
		      // newline, and CRLF endings become plain newlines.
		      s = s + line + "\n";
		    }
		    reader.close();
		    return s;
			 }
		  catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		 }
		  return null;
	  }



    
}
