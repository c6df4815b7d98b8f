/*
 * Owns the app's single Volley RequestQueue and turns each ApiRequest into a POST
 * JsonObjectRequest on it. The first getInstance call creates the queue from the application
 * context and also turns off HTTP keep-alive for the process; later calls return the same object
 * whatever context they pass. send copies the URL, params, headers, cache flag and retry policy
 * across and uses one ResponseHandler as both success and error listener. createHttpStack builds
 * an Apache HttpClient stack with its own connection pool and timeouts.
 */
package com.dravirel.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dravirel.util.AppLog;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkManager {
	
	private static NetworkManager instance;

	/**
	 * Synchronized so two threads cannot both create an instance; storing the application context
	 * keeps the singleton from holding the caller's Activity.
	 */
	public static synchronized NetworkManager getInstance(Context context){
		if(instance == null)
			instance = new NetworkManager(context.getApplicationContext());
		return instance;
	}
	
	private RequestQueue requestQueue;
	private Context context;
	
	private NetworkManager(Context context){
		this.context = context;
        // A process-wide setting, so it also stops connection reuse for HttpURLConnection calls
        // such as those in HttpUtil.
        System.setProperty("http.keepAlive", "false");

        if (requestQueue == null) {
        	requestQueue = Volley.newRequestQueue(this.context);
        	
        	VolleyLog.setTag("mpos");
        }

	}
	
    /**
     * Builds an HttpClient stack with 60 s connect and read timeouts, redirects followed, no
     * automatic retries, and https through TlsSocketFactory.
     */
    private HttpStack createHttpStack() {
        
        // Stays volley/0 when the package lookup fails; otherwise it becomes the package name, a
        // slash and the version code.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            new HurlStack();
        } else {
        	AndroidHttpClient httpClient = AndroidHttpClient.newInstance(userAgent);
        	
        	new HttpClientStack(httpClient);
        }

        HttpParams params = new BasicHttpParams();
        
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        
        HttpConnectionParams.setSoTimeout(params, 60000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);
        
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", new TlsSocketFactory(), 443));
        
        // A thread-safe pool lets several Volley network threads share one client.
        ClientConnectionManager manager =new ThreadSafeClientConnManager(params, schemeRegistry);

        DefaultHttpClient client = new DefaultHttpClient(manager, params);
        // Zero retries, and false means a request whose body was already sent is not retried
        // either.
        client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        
        return new HttpClientStack(client);
    }
    
	public void send(ApiRequest request,ResponseHandler listener){
		// A null request is dropped with no callback, so the caller's handler never fires.
		if(request==null) return;

        AppLog.logRequest("[===>] Name:"+ JsonApiRequest.getRequestName(request.getRequestId())+"\nURL="+request.getUrl()+"\nBODY="+request.getBody());

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, request.getUrl(), request.getParams(), request.getHeaders(),listener,listener);

		jsonRequest.setShouldCache(request.isCacheable());
		jsonRequest.setRetryPolicy(request.retryPolicy());
		
	    // Returns at once; Volley runs the call on its network threads and delivers the result on
	    // the main thread.
	    requestQueue.add(jsonRequest);

	}

}
