package cn.smssdk;

import android.content.Context;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SMS verification SDK (cn.smssdk, a sign-in service no registry serves). No SMS
 * is sent: getVerificationCode makes a 4-digit code for the phone, publishes it as the system
 * property "sannong.sms.&lt;phone&gt;" (the stand-in server reads it to accept the code, as the
 * real service checks it with the SMS provider) and hands the "code sent" event to the registered
 * handlers.
 */
public class SMSSDK {

	private static final int EVENT_GET_VERIFICATION_CODE = 2;
	private static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	/** name, country code, MCC */
	private static final String[][] COUNTRIES = {
		{ "中国", "86", "460" },
		{ "中国香港", "852", "454" },
		{ "中国澳门", "853", "455" },
		{ "中国台湾", "886", "466" },
	};

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final SecureRandom random = new SecureRandom();
	private static String appKey;

	public static void initSDK(Context context, String key, String secret) {
		appKey = key;
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getVerificationCode(String country, String phone) {
		if (appKey == null) {
			afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalStateException("SMSSDK.initSDK not called"));
		} else if (phone == null || !phone.matches("\\d{5,15}")) {
			afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("invalid phone: " + phone));
		} else {
			String code = String.format("%04d", random.nextInt(10000));
			System.setProperty("sannong.sms." + phone, code);
			// Handlers run at once on the caller's thread, whereas the real SDK calls them later
			// from a thread of its own.
			afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
		}
	}

	/** The country {name, code} of a mobile operator code, whose first 3 digits are the MCC; null if unknown. */
	public static String[] getCountryByMCC(String mcc) {
		for (String[] c : COUNTRIES) {
			if (mcc != null && mcc.startsWith(c[2])) {
				return new String[] { c[0], c[1] };
			}
		}
		return null;
	}

	/** The country {name, code} of a country code; null if unknown. */
	public static String[] getCountry(String code) {
		for (String[] c : COUNTRIES) {
			if (c[1].equals(code)) {
				return new String[] { c[0], c[1] };
			}
		}
		return null;
	}

	private static void afterEvent(int event, int result, Object data) {
		for (EventHandler handler : handlers) {
			handler.afterEvent(event, result, data);
		}
	}
}
