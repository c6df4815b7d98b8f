/*
 * Describes one HTTP call for NetworkManager.send: the URL, either form parameters or a JSON body,
 * optional headers and the Volley retry settings. Every factory makes a POST, and the two
 * factories without explicit headers copy the session id from SessionStore into a Cookie header
 * when one is set. Timeout, retries, backoff and request id start at defaults and are changed with
 * chained setters, after which retryPolicy turns them into a Volley DefaultRetryPolicy. The nested
 * ApiRequestCodes interface lists the int ids that callers attach with setRequestId.
 */
package com.dravirel.net;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.dravirel.api.SessionStore;

public final class ApiRequest {
	/**
	 * Every factory sets enabled to true and cacheable to false, and neither field has a setter,
	 * so both keep those values.
	 */
	private boolean enabled = false;
	private boolean cacheable = false;
	
	private String url;
	private int method;
	private JSONObject body;

	/**
	 * Null when no session id was found and the caller passed no headers; JsonObjectRequest then
	 * falls back to Volley's default headers.
	 */
	private Map<String, String> headers;
	/**
	 * Set only by the form-parameter factory or setParams; JSON-body requests start with null
	 * params.
	 */
	private Map<String, String> params;

	private int timeoutMs;
	private int retries;
	private int backoff;
	
	/**
	 * Stays 0 until setRequestId is called, and 0 is also ApiRequestCodes.code0, so an unset id
	 * cannot be told apart from that code.
	 */
	private int requestId;
	
	/**
	 * Every other constructor ends here, which is where the default timeout and retry settings are
	 * applied.
	 */
	private ApiRequest(int method,String url,JSONObject body,Map<String, String> params,boolean enabled,boolean cacheable,Map<String, String> headers){
		this.method = method;
		this.url = url;
		this.body = body;
		this.cacheable = cacheable;
		this.enabled = enabled;
		this.headers = headers;
		this.params = params;

		// 60000 ms with 0 retries and backoff 0 gives exactly one attempt that waits up to a
		// minute.
		this.timeoutMs =60000;
		this.retries = 0;
		this.backoff = 0;
	}

	/**
	 * Builds a POST that carries params instead of a body; the session id is read twice and sent
	 * unchanged as the whole Cookie value.
	 */
	public static ApiRequest create(String url, Map<String, String> params) {
		Map<String, String> headers = null;
		// TextUtils.isEmpty is true for both null and an empty string, and in either case no
		// Cookie header is added.
		if(!TextUtils.isEmpty(SessionStore.getInstance().getSessionId())){
			headers = new HashMap<String,String>();
			headers.put("Cookie", SessionStore.getInstance().getSessionId());
		}
		return new ApiRequest(Request.Method.POST,url,null,params,true,false, headers);
	}

	/**
	 * Same Cookie rule as the form-parameter factory, then hands off to the three-argument
	 * factory, which leaves params null.
	 */
	public static ApiRequest create(String url, JSONObject body) {
		Map<String, String> headers = null;
		if(!TextUtils.isEmpty(SessionStore.getInstance().getSessionId())){
			headers = new HashMap<String,String>();
			headers.put("Cookie", SessionStore.getInstance().getSessionId());
		}
		return create(url, body, headers);
	}

	/**
	 * Uses the given headers as they are; no Cookie header is added here, so a caller that wants
	 * the session must put it in headers itself.
	 */
	public static ApiRequest create(String url, JSONObject body, Map<String, String> headers) {
		return new ApiRequest(url, body, headers);
	}
    
	private ApiRequest(String url,JSONObject body){
		this(url,body,null);
	}
	
	private ApiRequest(String url,JSONObject body,Map<String, String> headers){
		this(Request.Method.POST,url,body,null,true,false,headers);
	}

	public int getMethod() {
		return method;
	}
	public String getUrl() {
		return url;
	}
	
	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * Replaces the map outright and, unlike the other setters, returns nothing, so it cannot be
	 * chained.
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public JSONObject getBody() {
		return body;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
    public boolean isCacheable() {
		return cacheable;
	}

	public int getRequestId() {
		return requestId;
	}

	/**
	 * Returns this so it can be chained with the timeout, retry and backoff setters.
	 */
	public ApiRequest setRequestId(int requestId) {
		this.requestId = requestId;
		return this;
	}

	public final int getTimeoutMs() {
		return timeoutMs;
	}

	/**
	 * Becomes the initial socket timeout of the policy that retryPolicy builds.
	 */
	public ApiRequest setTimeoutMs(int timeoutMs) {
		this.timeoutMs = timeoutMs;
		return this;
	}

	public final int getRetries() {
		return retries;
	}

	public final ApiRequest setRetries(int retries) {
		this.retries = retries;
		return this;
	}

	public final int getBackoff() {
		return backoff;
	}

	/**
	 * An int, so the backoff multiplier handed to Volley can only be a whole number such as 0, 1
	 * or 2.
	 */
	public final ApiRequest setBackoff(int backoff) {
		this.backoff = backoff;
		return this;
	}
	
	/**
	 * Builds a new policy from the current fields on each call, so setters called later do not
	 * change a policy already handed to a request.
	 */
	public final RetryPolicy retryPolicy() {
		return newRetryPolicy(getTimeoutMs(), getRetries(), getBackoff());
	}

	/**
	 * Keeps retries and backoff but swaps in the given timeout; for example, retryPolicyFor(30000)
	 * with the defaults gives one 30 s attempt.
	 */
	public final RetryPolicy retryPolicyFor(int timeoutMs) {
		return newRetryPolicy(timeoutMs, getRetries(), getBackoff());
	}

	/**
	 * Volley grows the timeout by timeout times backoff on each retry: with 60000 ms, 2 retries
	 * and backoff 1, the attempts wait 60000, 120000 and 240000 ms.
	 */
	public final RetryPolicy newRetryPolicy(int timeoutMs, int retries, int backoff) {
		return new DefaultRetryPolicy(timeoutMs, retries, backoff);
	}
	

	
	//request code or request api
	
	public interface ApiRequestCodes{

        /**
         * Request ids passed to setRequestId; several constants below share a value, so a handler
         * cannot tell such codes apart, and two of them cannot be case labels in one switch.
         */
        public static final int code33 = 33;
        public static final int code34 = 34;
        public static final int code35 = 35;
        public static final int code36 = 36;
        public static final int code37 = 37;
        public static final int code38 = 38;
        public static final int code39 = 39;

		/**
		 * These three equal code37, code38 and code39.
		 */
		public static final int code37Alt = 37;
        public static final int code38Alt = 38;
        public static final int code39Alt = 39;

		public static final int code40 = 40;
        public static final int code41 = 41;
        public static final int code42 = 42;
        public static final int code43 = 43;
        public static final int code44 = 44;
        public static final int code45 = 45;
        public static final int code46 = 46;
        public static final int code47 = 47;
        public static final int code48 = 48;
        public static final int code49 = 49;
        public static final int code50 = 50;
        public static final int code51 = 51;
        public static final int code52 = 52;
        public static final int code53 = 53;
        public static final int code54 = 54;
        public static final int code55 = 55;

		/**
		 * Equal to the default requestId of an ApiRequest that never had setRequestId called.
		 */
		public static final int code0 = 0;
		public static final int code82 = 82;
		public static final int code83 = 83;
		public static final int code84 = 84;
		public static final int code85 = 85;
		public static final int code86 = 86;
		public static final int code87 = 87;
		public static final int code88 = 88;
		public static final int code89 = 89;
		public static final int code90 = 90;
		public static final int code91 = 91;
		public static final int code92 = 92;
		public static final int code93 = 93;
		public static final int code94 = 94;
		public static final int code95 = 95;
		public static final int code96 = 96;
		public static final int code97 = 97;
		public static final int code98 = 98;
		public static final int code99 = 99;
		public static final int code100 = 100;
		public static final int code101 = 101;
		public static final int code102 = 102;
		public static final int code103 = 103;
		public static final int code104 = 104;
		public static final int code105 = 105;
		public static final int code106 = 106;
		public static final int code107 = 107;

		
		public static final int code56 = 56;
        public static final int code57 = 57;
        public static final int code58 = 58;
        public static final int code59 = 59;
        public static final int code60 = 60;
        public static final int code61 = 61;
        public static final int code62 = 62;
        public static final int code63 = 63;
        public static final int code64 = 64;
        public static final int code65 = 65;
        public static final int code66 = 66;
        public static final int code67 = 67;
        public static final int code68 = 68;
        public static final int code69 = 69;
        public static final int code70 = 70;
        public static final int code71 = 71;
        public static final int code72 = 72;
        public static final int code73 = 73;
        public static final int code74 = 74;
        public static final int code75 = 75;
        public static final int code76 = 76;
        public static final int code77 = 77;
        public static final int code78 = 78;
        public static final int code79 = 79;
        public static final int code80 = 80;
        public static final int code81 = 81;


		public static final int code1 = 1;
        /**
         * Each constant here with a trailing b equals the plain constant of the same number where
         * one exists, such as code33b and code33.
         */
        public static final int code29b = 29;
        public static final int code30b = 30;
        public static final int code31b = 31;
        public static final int code32b = 32;
        public static final int code33b = 33;
        public static final int code34b = 34;
        public static final int code35b = 35;
        public static final int code36b = 36;
        public static final int code2b = 2;
        public static final int code3b = 3;
        public static final int code4b = 4;
        public static final int code5b = 5;
        public static final int code6b = 6;
        public static final int code7b = 7;
        public static final int code8b = 8;
        public static final int code9b = 9;
        public static final int code10b = 10;
        
        public static final int code2000 = 2000;
        public static final int code2001 = 2001;
        public static final int code2002 = 2002;
        public static final int code2003 = 2003;
        public static final int code2005 = 2005;
        public static final int code2006 = 2006;
        public static final int code2007 = 2007;
        public static final int code2008 = 2008;
        
        public static final int code3000 = 3000;
                                              
        public static final int code108 = 108;
        public static final int code109 = 109;
        public static final int code110 = 110;
        public static final int code111 = 111;
        public static final int code112 = 112;
        public static final int code113 = 113;
        public static final int code114 = 114;

        public static final int code115 = 115;
        public static final int code116 = 116;
        public static final int code117 = 117;
        public static final int code118 = 118;
        public static final int code119 = 119;
        public static final int code500 = 500;
        public static final int code501 = 501;

		/**
		 * Same values as code17 to code28 further down.
		 */
		public static final int code17b = 17;
		public static final int code18b = 18;
		public static final int code19b = 19;
		public static final int code20b = 20;
		public static final int code21b = 21;
		public static final int code22b = 22;
		public static final int code23b = 23;
		public static final int code24b = 24;
		public static final int code25b = 25;
		public static final int code26b = 26;
		public static final int code27b = 27;
		public static final int code28b = 28;
		public static final int code2 = 2;
		public static final int code3001 = 3001;


		public static final int code3 = 3;
		public static final int code4 = 4;
		public static final int code5 = 5;
		public static final int code6 = 6;
		public static final int code7 = 7;
		public static final int code8 = 8;
		public static final int code16 = 16;
		public static final int code17 = 17;
		public static final int code18 = 18;
		public static final int code19 = 19;
		public static final int code20 = 20;
		public static final int code21 = 21;
		public static final int code22 = 22;
		public static final int code23 = 23;
		public static final int code24 = 24;
		public static final int code25 = 25;
		public static final int code26 = 26;
		public static final int code27 = 27;
		public static final int code28 = 28;
		public static final int code29 = 29;
		public static final int code30 = 30;
		public static final int code31 = 31;
		public static final int code32 = 32;
	}

}
