package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stand-in for android.net.http.AndroidHttpClient, gone from Android since 6: an Apache
 * HttpClient that sends the given user agent.
 */
public final class AndroidHttpClient extends DefaultHttpClient {

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		// Only the user agent is set; Android's version also sets timeouts.
		client.getParams().setParameter("http.useragent", userAgent);
		return client;
	}
}
