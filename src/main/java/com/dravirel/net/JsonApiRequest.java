/*
 * Receives the Volley responses for one API call and passes them to the listeners given at
 * construction, tagged with the request id. On a JSON response it first reads "status" and stores
 * any "attrMap.sid" as the session id in SessionStore, then lets the ResultFilter veto delivery
 * before choosing onSuccess or onFailure. On an error it logs the request name from
 * getRequestName, then either hands a timeout to the retry listener or passes the error to the
 * error listener. Any listener may be null, and then that path does nothing.
 */
package com.dravirel.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dravirel.api.SessionStore;
import com.dravirel.util.AppLog;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API的应答最终会传递到这个实例的回调中
 */
public class JsonApiRequest extends ResponseHandler<JSONObject> {
	
	/**
	 * TimeoutErrors are handed to retryListener.onFinish() instead of errorListener, but only
	 * when a retry listener is set. Every other error type goes to errorListener.
	 */
	@Override
	public final void onErrorResponse(VolleyError error) {
		
		AppLog.e("ERROR: REQ ID=" + requestLabel(requestId));
		AppLog.e("ERROR:=" + error.getMessage());
		
		// When true the error is swallowed; only the timeout branch with a retry listener sets it.
		boolean ignore = false;
		
		/** 判断是否需要再重试  */
		if ((error instanceof ServerError) ||
				(error instanceof NetworkError) ||
				(error instanceof NoConnectionError) ||
				(error instanceof AuthFailureError)) {
			
			ignore = false;
			
		} else if (error instanceof TimeoutError) {
			
			if(retryListener != null){
				ignore = true;
				retryListener.onFinish();
			} else {
				ignore = false;
			}
			
		} else {
			ignore = false;
		}
		
		if(!ignore && errorListener!=null){
			errorListener.onError(requestId, error);
		}
	}

	/** 处理应答: 先更新会话ID, 再经过过滤器交给结果监听者 */
	@Override
	public final void onResponse(JSONObject jsonObjResult) {
		/** 状态字段 */
		String status = null;
		
		/** Before the ResultFilter and ResultListener carry out */
		try {
			// Status is read before attrMap, so a response without attrMap still keeps its status
			// when the lookup below throws.
			status = jsonObjResult.getString("status");
			
			JSONObject attrMap = jsonObjResult.getJSONObject("attrMap");
			if (attrMap != null) {
				String sid = JsonUtils.getStringOrEmpty(attrMap, "sid");
				if (!FormatUtil.isEmpty(sid)) {
					// The sid is stored as a ready name=value pair, e.g. sid abc becomes
					// JSESSIONID=abc.
					SessionStore.getInstance().setSessionId("JSESSIONID="
							+ sid);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Any status other than "-1" counts as success, e.g. "0" or "1"; a missing status or a
		// parse failure leaves null and ends in onFailure.
		boolean isSuccess = (status != null)&&(!status.equals("-1"));

		// Without a filter, delivery always goes ahead; a filter that returns false suppresses
		// both onSuccess and onFailure, though the session id above is already updated.
		boolean willContinue = interceptor != null ? interceptor.check(requestId, jsonObjResult) : true;
		
		if (resultListener != null && willContinue) {
			if (isSuccess) {
				resultListener.onSuccess(requestId, jsonObjResult);
			} else {
				resultListener.onFailure(requestId, jsonObjResult);
			}
		}

	}

	/** 请求的回调 */
	private ResultFilter interceptor;
	private JsonCallback resultListener;
	private ErrorCallback errorListener;
	private FinishCallback retryListener;
	private int requestId;

	/**
	 * All listeners are null, so responses only refresh the session id and errors are only logged.
	 */
	public JsonApiRequest(int requestId) {
		this(requestId, null, null, null);
	}

	/**
	 * One ApiCallback object fills all four roles, so its type must be usable as filter, result,
	 * error and retry listener; timeouts then go to its onFinish rather than onError.
	 */
	public JsonApiRequest(int requestId, ApiCallback callback) {
		this.requestId = requestId;
		this.interceptor = callback;
		this.resultListener = callback;
		this.errorListener = callback;
		this.retryListener = callback;
	}

	public JsonApiRequest(int requestId, ResultFilter interceptor, JsonCallback resultListener) {
		this(requestId, interceptor, resultListener, null, null);
	}

	public JsonApiRequest(int requestId, ResultFilter interceptor, JsonCallback resultListener,
			ErrorCallback errorListener) {
		this(requestId, interceptor, resultListener, errorListener, null);
	}

	public JsonApiRequest(int requestId, ResultFilter interceptor, JsonCallback resultListener,
			ErrorCallback errorListener, FinishCallback retryListener) {
		this.requestId = requestId;
		this.interceptor = interceptor;
		this.resultListener = resultListener;
		this.errorListener = errorListener;
		this.retryListener = retryListener;
	}

	/**
	 * Returns this so calls can be chained after construction.
	 */
	public final JsonApiRequest setResultListener(JsonCallback resultListener) {
		this.resultListener = resultListener;
		return this;
	}
	
	public final JsonApiRequest setRetryListener(FinishCallback retryListener) {
		this.retryListener = retryListener;
		return this;
	}

	private String requestLabel(int reqId) {
		return getRequestName(reqId);
	}
	
	/**
	 * 为请求ID生成一个名字, 用于日志
	 */
	public static String getRequestName(int requestId) {

		// Ids without a case, such as 103, 104 and 109 used by the activities, fall through and
		// log as "unknow".
		String name = "unknow";

		switch (requestId) {

		// User
		case 3:
			name = "user_get_sms";
			break;

		case 4:
			name = "user_verify_sms";
			break;

		case 5:
			name = "user_register";
			break;

		case 6:
			name = "user_find_pwd";
			break;

		case 7:
			name = "user_mcnt_info";
			break;

		case 8:
			name = "user_mcnt_upgrade";
			break;

		case 9:
			name = "user attach_mchnt";
			break;
			
		case 26:
			name = "trans_verify";
			break;

		case 27:
			name = "trans_ic_cz";
			break;
		// Transactions
		case 18:
			name = "trans_consume";
			break;
		case 19:
			name = "trans_reverse";
			break;
		case 22:
			name = "trans_query";
			break;
		case 17:
			name = "trans_be";
			break;
		case 23:
			name = "trans_day_history";
			break;
		case 25:
			name = "trans_day_history_reversable";
			break;
		case 24:
			name = "trans_month_history";
			break;
		case 20:
			name = "trans_send_signature";
			break;

		case 28:
			name = "pay_info_query";
			break;
		case 30:
			name = "pay";
			break;
		case 31:
			name = "recharge";
			break;
		case 2001:
			name = "client_update";
			break;
		case 2003:
			name = "client_workkey_update";
			break;
		case 2005:
			name = "client_bind";
			break;
		case 2006:
			name = "client_binded";
			break;
		case 2007:
			name = "client_logo";
			break;
		}

		return name;
	}

}
