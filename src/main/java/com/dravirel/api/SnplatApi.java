/*
 * Builds ApiRequest objects for the backend's MobileService endpoint, one public method per remote
 * function, each naming that function in the "funcName" parameter. Every builder follows one path:
 * fill a fresh HashMap of string parameters, adding optional ones only when a null or
 * FormatUtil.isEmpty check passes, then hand the service URL and the map to ApiRequest.create. A
 * few builders append a session suffix taken from SessionStore to the URL, and the password
 * builders run plain passwords through RsaUtil first. The class is a lazily created singleton with
 * no per-request state; the static URLs are fixed when the class initialises. bytesToHex and
 * splitString are standalone string helpers that touch no other member.
 */
package com.dravirel.api;

import com.dravirel.net.ApiRequest;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.RsaUtil;

import java.util.HashMap;

/**
 * Holds no mutable state besides the singleton reference, so every builder's output depends only
 * on its arguments, the static URLs and, for some methods, what SessionStore returns at call time.
 */
public class SnplatApi {

	/** The backend's host: the system property sannong.server.host, else the given address. */
	public static final String serverHost = System.getProperty("sannong.server.host", "203.0.113.10");

	public static final String baseUrl = "http://" + serverHost + ":8080/snplat/";
	/**
	 * Every builder in this class targets this URL; the session-bound ones (favorites add/delete,
	 * addComments, addCommentsFromMap, addInfo, updateInfo) append sessionSuffix() to it, and all
	 * others use it unchanged.
	 */
	public static final String serviceUrl = "http://" + serverHost + ":8080/snplat/MobileService";
	public static final String uploadUrl = "http://" + serverHost + ":8080/uploadImage/";
	public static final String imagesUrl = "http://" + serverHost + ":8080/images/";

	/**
	 * 会话后缀，没有会话时为空串
	 */
	private String sessionSuffix() {
		// The id is read from SessionStore on every call rather than cached, so a request built
		// after a login or logout picks up whatever session is current at that moment.
		String sessionId = SessionStore.getInstance().getSessionId();
		// A null id and a whitespace-only id are both treated as no session, so the URL is left
		// exactly as given instead of getting a bare ';' appended.
		if (sessionId == null || sessionId.trim().length() == 0) {
			return "";
		}
		// The char ';' is joined to the String by concatenation because the right operand is a
		// String; an id "abc" yields ";abc", so the caller's URL ends in "MobileService;abc".
		return ';' + sessionId;
	}

	/**
	 * Null until the first getInstance call; after that it always refers to the same instance,
	 * because nothing in the class resets it.
	 */
	private static SnplatApi snplatApi;

	public static SnplatApi getInstance() {
		// Created on first demand, not at class load; every later call returns the object made
		// here.
		if (snplatApi == null) {
			snplatApi = new SnplatApi();
		}
		return snplatApi;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance from outside the class.
	 */
	private SnplatApi() {
	}

	/**
	 * 加密明文密码
	 * 
	 * @param plainPassword
	 *            明文密码
	 * @return 加密后的密码，失败时为空串
	 */
	private String encryptPassword(String plainPassword) {

		// Starts as the empty string so that a failed encryption still returns a value; register,
		// resetPassword, login and updatePassword put the result straight into their maps, so a
		// failure produces a request carrying an empty password field rather than an exception.
		String cryptPwd = "";
		try {
			// Delegates to RsaUtil.encrypt; any exception it throws is caught below, whatever the
			// input.
			cryptPwd = RsaUtil.encrypt(plainPassword);
		} catch (Exception e) {
			// The failure is only printed, not rethrown or signalled, so callers cannot tell a
			// failed encryption from a successful one except by the empty result.
			e.printStackTrace();
		}
		return cryptPwd;
	}

	/**
	 * 字节数组转为大写十六进制字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		// Two output characters per input byte, so n bytes give a string of length 2n and an empty
		// array gives the empty string; a null array throws when its length is read.
		char[] buf = new char[bytes.length * 2];
		char c = 0;
		for (int i = 0; i < bytes.length; ++i) {
			// Isolates the high nibble as a value 0 to 15. For the byte 0xAB, which Java holds as
			// -85, the mask with 0xF0 gives 0xA0 despite sign extension, the shift gives 10, and
			// the final 0x0F mask keeps the result in range.
			c = (char) ((bytes[i] & 0xF0) >> 4 & 0x0F);
			// Values 0 to 9 map to 48 + c, the characters '0' to '9'; values 10 to 15 map to 65 +
			// (c - 10), the characters 'A' to 'F'. The nibble 10 becomes 'A', so output is always
			// uppercase.
			buf[i * 2] = (c > 9) ? (char) ((c - 10) + 65) : (char) (c + 48);

			// The low nibble needs no shift; for 0xAB it is 11, which the same mapping turns into
			// 'B', so that byte contributes "AB" and a byte 0x3C would contribute "3C".
			c = (char) (bytes[i] & 0x0F);
			buf[(i * 2 + 1)] = (c > 9) ? (char) ((c - 10) + 65)
					: (char) (c + 48);
		}

		return new String(buf);
	}

	/**
	 * 按固定长度切分字符串，最后一段可能较短
	 */
	public static String[] splitString(String string, int size) {
		// Number of full-length pieces; a size of zero throws ArithmeticException here, and an
		// empty string gives zero pieces and an empty array.
		int split = string.length() / size;
		int left = string.length() % size;
		// A remainder means one extra, shorter piece: "abcdefg" with size 3 gives 7 / 3 = 2 and 7
		// % 3 = 1, so split becomes 3.
		if (left != 0)
			split++;
		String[] strs = new String[split];
		for (int i = 0; i < split; i++) {
			// Only the final piece uses the remainder length, and only when there is one;
			// "abcdefg" with size 3 becomes "abc", "def", "g", while "abcdef" with size 3 becomes
			// two full pieces "abc" and "def".
			if (i == (split - 1) && left != 0)
				strs[i] = string.substring(i * size, i * size + left);
			else
				strs[i] = string.substring(i * size, i * size + size);
		}
		return strs;
	}

	/**
	 * 广告
	 */
	public ApiRequest queryAdvert(String objId, String advertType) {
		// objType and advertType are both fixed at "0" here, so objId is the only caller-supplied
		// value that reaches the map.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "queryAdvert");
		params.put("objId", objId);
		params.put("objType", "0");
		params.put("advertType", "0");
		return ApiRequest.create(serviceUrl, params);
	}

    /**
     * Same remote function as queryAdvert, but the caller's type goes into objType and advertType
     * is fixed at "1".
     */
    public ApiRequest queryAdvertByType(String objId, String type, String advertType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "queryAdvert");
        params.put("objId", objId);
        params.put("objType", type);
        params.put("advertType", "1");
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 获取新闻列表
     *
     * @param offset
     *            偏移量
     * @param limit
     *            数量
     * @param lastTime
     *            最后一条数据的时间，可以为null
     * @param type
     *            类型
     */
	public ApiRequest getNews(int offset, int limit, String lastTime,String type) {
		// The shared paging shape: offset and limit become decimal strings, so offset 20 and limit
		// 10 send "20" and "10". HashMap accepts null values, so a null type is stored as a null
		// value rather than left out; lastTime alone is guarded.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getNews");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		params.put("type", type);
		// Omitting lastTime entirely, rather than sending null, is how a first page differs from a
		// follow-up page in this builder and in every other paging builder below.
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 新闻详细
	 */
	public ApiRequest getNewDetail(String newsId) {
		// Single-item lookup: the news id travels under the generic key "id", as in most detail
		// builders here.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getNewDetail");
		params.put("id", newsId);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 我的收藏
	 */
	public ApiRequest addFavorite(String id, String type, String title) {
		// All three values are stored even when null; only the URL differs from the plain
		// builders.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "addFavorite");
		params.put("id", id);
		params.put("type", type);
		params.put("title", title);
		// The session suffix is added to the URL, not to the map, so the parameter set is
		// identical with and without a session.
		return ApiRequest.create(serviceUrl + sessionSuffix(), params);
	}

	public ApiRequest delFavorite(String id, String type) {
		// Built like addFavorite minus title, and also sent to the session-suffixed URL.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delFavorite");
		params.put("id", id);
		params.put("type", type);
		return ApiRequest.create(serviceUrl + sessionSuffix(), params);
	}

	public ApiRequest delFavorites(String id) {
		// Carries a single "id" value with no type; the string is passed on exactly as the caller
		// formed it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delFavorites");
		params.put("id", id);
		return ApiRequest.create(serviceUrl + sessionSuffix(), params);
	}

	public ApiRequest queryFavorite() {
		// Carries only funcName and goes to the plain URL without the session suffix, unlike the
		// add and delete favorite builders.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "queryFavorite");
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest queryMyFavorites(int offset, int limit, String id,
			String type, String lastTime) {
		// id and type are each omitted when null, while offset and limit are always present;
		// queryComments and queryMyComments build the same map and differ only in funcName.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "queryMyFavorites");
		if (id != null) {
			params.put("id", id);
		}
		if (type != null) {
			params.put("type", type);
		}
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 评论
	 */
	public ApiRequest queryComments(int offset, int limit, String id,
			String type, String lastTime) {
		// Same optional-id, optional-type paging map as queryMyFavorites; a call with id and type
		// both null sends only funcName, offset and limit.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "queryComments");
		if (id != null) {
			params.put("id", id);
		}
		if (type != null) {
			params.put("type", type);
		}
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest queryMyComments(int offset, int limit, String id,
			String type, String lastTime) {
		// Third builder with the identical parameter layout; keeping the three in step matters if
		// the shared keys ever change.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "queryMyComments");
		if (id != null) {
			params.put("id", id);
		}
		if (type != null) {
			params.put("type", type);
		}
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest addComments(String id, String type, String contents,
			String anonymous) {
		// Every key carries the index 0, so this builder always submits exactly one comment; the
		// anonymity flag is passed as the given string under "comments-0-isAnony" without
		// conversion.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "addComments");
		params.put("comments-0-id", id);
		params.put("comments-0-contents", contents);
		params.put("comments-0-isAnony", anonymous);
		params.put("comments-0-type", type);
		return ApiRequest.create(serviceUrl + sessionSuffix(), params);
	}

	public ApiRequest addCommentsFromMap(HashMap<String, String> params) {
		// Writes into the caller's own map, so the caller sees funcName added afterwards and any
		// funcName it had set is overwritten; all other keys are the caller's responsibility.
		params.put("funcName", "addComments");
		return ApiRequest.create(serviceUrl + sessionSuffix(), params);
	}

	public ApiRequest delComments(String id) {
		// Unlike addComments, this goes to the plain URL without the session suffix.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delComments");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 专家
	 */
	public ApiRequest getExpert(int offset, int limit, String type,
			String lastTime, String key) {
		// type, offset and limit are always sent; the search key travels under the name "title"
		// and lastTime only when non-null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getExpert");
		params.put("type", type);
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		// Uses FormatUtil.isEmpty rather than a null check, so the key is left out whenever that
		// helper reports it empty, not only when it is null.
		if (!FormatUtil.isEmpty(key)) {
			params.put("title", key);
		}
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getExpertDetail(String expertId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getExpertDetail");
		params.put("id", expertId);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 分类信息
	 */
	public ApiRequest queryInfo(int offset, int limit, String type,
			String scope, String key, String lastTime) {
		// type and scope are always stored, even as null values; the search key goes under "key"
		// only when not empty, and lastTime only when non-null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "queryInfo");
		params.put("type", type);
		params.put("scope", scope);
		if (!FormatUtil.isEmpty(key)) {
			params.put("key", key);
		}
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest addInfo(String title, String detail, String scope,
			String place, String lng, String lat, String advert, String ext2,
			String ext3, String ext4, String ext5, String type,
			String contact, String tel, String qq) {
		// title, detail, scope, place and the contact fields are always stored; the location,
		// advert and ext fields are added only when non-null, so passing null leaves those keys
		// out entirely.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "addInfo");
		params.put("title", title);
		params.put("detail", detail);
		params.put("scope", scope);
		params.put("place", place);
		if (advert != null) {
			params.put("advert", advert);
		}
		if (lng != null) {
			params.put("lng", lng);
		}
		if (lat != null) {
			params.put("lat", lat);
		}
		if (advert != null) {
			params.put("ext1", advert);
		}
		if (ext2 != null) {
			params.put("ext2", ext2);
		}
		if (ext3 != null) {
			params.put("ext3", ext3);
		}
		if (ext4 != null) {
			params.put("ext4", ext4);
		}
		if (ext5 != null) {
			params.put("ext5", ext5);
		}
		// These four are stored unconditionally, so a null contact, tel or qq reaches
		// ApiRequest.create as a null value.
		params.put("type", type);
		params.put("contact", contact);
		params.put("tel", tel);
		params.put("qq", qq);
		// One of the two info builders that append the session suffix; queryInfo, delInfo and
		// queryInfoDetail use the plain URL.
		return ApiRequest.create(serviceUrl + sessionSuffix(), params);
	}

	public ApiRequest updateInfo(String id, String title, String detail,
			String scope, String place, String lng, String lat, String ext1,
			String ext2, String ext3, String ext4, String ext5, String type,
			String contact, String tel, String qq) {
		// Same field set as addInfo plus the record id, with ext1 taken from its own argument;
		// optional fields are again omitted when null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateInfo");
		params.put("id", id);
		params.put("title", title);
		params.put("detail", detail);
		params.put("scope", scope);
		params.put("place", place);
		if (lng != null) {
			params.put("lng", lng);
		}
		if (lat != null) {
			params.put("lat", lat);
		}
		if (ext1 != null) {
			params.put("ext1", ext1);
		}
		if (ext2 != null) {
			params.put("ext2", ext2);
		}
		if (ext3 != null) {
			params.put("ext3", ext3);
		}
		if (ext4 != null) {
			params.put("ext4", ext4);
		}
		if (ext5 != null) {
			params.put("ext5", ext5);
		}
		params.put("type", type);
		params.put("contact", contact);
		params.put("tel", tel);
		params.put("qq", qq);
		// Session suffix applied the same way as in addInfo.
		return ApiRequest.create(serviceUrl + sessionSuffix(), params);
	}

	public ApiRequest delInfo(String id, String type) {
		// type picks which kind of info record is deleted; deleteRelease reuses this function with
		// the fixed values "1" and "0".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delInfo");
		params.put("id", id);
		params.put("type", type);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * Detail lookup for one info record by id, with no session suffix.
	 */
	public ApiRequest queryInfoDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "queryInfoDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 用户注册。
	 * 
	 * @param userId
	 *            登录帐号
	 * @param smsCode
	 *            短信验证码
	 * @param password
	 *            明文密码
	 * @param address
	 *            用户地址信息
	 * @param recommendId
	 *            推荐人手机号，为空时不发送
	 */
	public ApiRequest register(String userId, String smsCode, String password,
			String address, String recommendId) {
		// userId, smsCode and addr are stored as given, possibly null; only the password is
		// transformed.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "register");
		params.put("userId", userId);
		params.put("smsCode", smsCode);
		// The plain password is encrypted before it enters the map, so only the encryptPassword
		// result, or "" on failure, is ever stored.
		params.put("pwd", encryptPassword(password));
		params.put("addr", address);
		// The referrer is sent under the key "recommendPhone" and skipped when FormatUtil.isEmpty
		// reports it empty.
		if (!FormatUtil.isEmpty(recommendId)) {
			params.put("recommendPhone", recommendId);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 重置密码
	 */
	public ApiRequest resetPassword(String phone, String smsCode,
			String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The remote function name "userResetPassword" differs from the method name, and the
		// encrypted value goes under "password", not the "pwd" key used by register and login.
		params.put("funcName", "userResetPassword");
		params.put("phone", phone);
		params.put("smsCode", smsCode);
		params.put("password", encryptPassword(password));
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 判断用户是否存在
	 * 
	 * @param userId
	 *            用户名
	 */
	public ApiRequest isUserExist(String userId) {
		// Only the user id is sent, under "userId", to the plain URL.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "isUserExist");
		params.put("userId", userId);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 用户登录
	 */
	public ApiRequest login(String userId, String password) {
		// Goes to the plain URL with no session suffix; the password passes through
		// encryptPassword the same way as in register.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "login");
		params.put("userId", userId);
		params.put("pwd", encryptPassword(password));
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 注销登录
	 */
	public ApiRequest logout() {
		// Carries only funcName and uses the plain URL.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "logout");
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 账号信息
	 */
	public ApiRequest getAccountInfo() {
		// Parameterless apart from funcName; nothing identifying the user is added to the map or
		// the URL.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getAccountInfo");
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 用户信息
	 */
	public ApiRequest getUserInfo() {
		// Same shape as getAccountInfo, differing only in funcName.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getUserInfo");
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 修改用户信息，header为头像数据，可以是null
	 */
	public ApiRequest updateUser(String displayName, String sign, String addr,
			String header) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateUser");
		// The user id is not a parameter; it is read from SessionStore when the request is built,
		// so the request carries whatever id the store holds at that moment.
		params.put("userId", SessionStore.getInstance().getUserId());
		params.put("displayName", displayName);
		params.put("sign", sign);
		params.put("addr", addr);
		// Only the avatar data is optional; displayName, sign and addr are stored even when null.
		if (header != null) {
			params.put("header", header);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 获取下一级区域
	 */
	public ApiRequest getChildArea(String area) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The remote name is spelled "getchildArea" with a lowercase c; a null area omits the key,
		// so the request carries funcName alone.
		params.put("funcName", "getchildArea");
		if (area != null) {
			params.put("area", area);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 笑话
	 */
	public ApiRequest getHumor(int offset, int limit, String lastTime) {
		// Plain paging map with no type or filter: offset and limit always, lastTime only when
		// non-null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getHumor");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getHumorDetail(String id) {
		// Sends funcName "getHumor" with an id and no paging fields.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getHumor");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 行情
	 */
	public ApiRequest getPrice(int offset, int limit, String lastTime,
			String type, String key) {
		// type is always stored; the search key is sent under "cname", not "key", and only when
		// not empty.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getPrice");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		params.put("type", type);
		if (!FormatUtil.isEmpty(key)) {
			params.put("cname", key);
		}
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 通知
	 */
	public ApiRequest getNotice(int offset, int limit, String lastTime) {
		// Same paging shape as getHumor with a different funcName.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getNotice");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * Fetches one notice; its id is sent under the generic key "id".
	 */
	public ApiRequest getNoticeDetail(String noticeId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getNoticeDetail");
		params.put("id", noticeId);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 法律援助
	 */
	public ApiRequest getLegalAid(int offset, int limit, String lastTime) {
		// Legal aid list with the standard offset, limit and optional lastTime paging fields.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getLegalAid");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getLegalAidDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getLegalAidDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest insertLegalAid(String title, String detail,
			String contactUser, String contactTel, String contactQQ) {
		// All five fields are stored unconditionally, and the request goes to the plain URL
		// without the session suffix.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "insertLegalAid");
		params.put("title", title);
		params.put("detail", detail);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest updateLegalAid(String id, String title, String detail,
			String contactUser, String contactTel, String contactQQ) {
		// Identical to insertLegalAid except for funcName and the leading id naming the record to
		// change.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateLegalAid");
		params.put("id", id);
		params.put("title", title);
		params.put("detail", detail);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest delLegalAid(String id) {
		// Delete by id alone; deleteRelease builds the same request for plate "9".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delLegalAid");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 招聘就业
	 */
	public ApiRequest getJobList(int offset, int limit, String lastTime) {
		// Job list paging: no filter besides lastTime, which is only sent when non-null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getJobList");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));

		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getJobDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getJobDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest insertJob(String title, String detail, String job,
			String count, String salary, String contactUser, String contactTel,
			String companyName, String companyAddress) {
		// Nine fields, all stored even when null; count and salary are passed as strings exactly
		// as given, with no numeric check.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "insertJob");
		params.put("title", title);
		params.put("detail", detail);
		params.put("job", job);
		params.put("count", count);
		params.put("salary", salary);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("companyName", companyName);
		params.put("companyAddress", companyAddress);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest updateJob(String id, String title, String detail,
			String count, String salary, String contactUser, String contactTel,
			String companyName, String companyAddress) {
		// Takes the same fields as insertJob except job, plus the id of the record to update.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateJob");
		params.put("id", id);
		params.put("title", title);
		params.put("detail", detail);
		params.put("count", count);
		params.put("salary", salary);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("companyName", companyName);
		params.put("companyAddress", companyAddress);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest delJob(String jobId) {
		// Delete by id; deleteRelease builds the same request for plate "8".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delJob");
		params.put("id", jobId);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 车辆信息
	 */
	public ApiRequest getCarList(int offset, int limit, String lastTime) {
		// Same paging shape as the job list, with funcName "getCarList".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getCarList");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));

		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getCarDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getCarDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest insertCar(String title, String detail, String place,
			String contactUser, String contactTel, String contactQQ) {
		// Shares its field layout with insertFarmland and insertWall: title, detail, place and
		// three contact fields, all stored unconditionally.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "insertCar");
		params.put("title", title);
		params.put("detail", detail);
		params.put("place", place);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest updateCar(String id, String title, String detail,
			String place, String contactUser, String contactTel, String contactQQ) {
		// insertCar's fields plus id; no field is optional.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateCar");
		params.put("id", id);
		params.put("title", title);
		params.put("detail", detail);
		params.put("place", place);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest delCar(String id) {
		// deleteRelease produces the same request for plate "19".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delCar");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 农田
	 */
	public ApiRequest getFarmland(int offset, int limit, String lastTime) {
		// Farmland list paging: offset, limit and optional lastTime.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getFarmland");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getFarmlandDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getFarmlandDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest insertFarmland(String title, String detail, String place,
			String contactUser, String contactTel, String contactQQ) {
		// Same field layout as insertCar with a different funcName.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "insertFarmland");
		params.put("title", title);
		params.put("detail", detail);
		params.put("place", place);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest updateFarmland(String id, String title, String detail,
			String place, String contactUser, String contactTel, String contactQQ) {
		// insertFarmland's fields plus the id of the record to change.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateFarmland");
		params.put("id", id);
		params.put("title", title);
		params.put("detail", detail);
		params.put("place", place);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest delFarmland(String id) {
		// deleteRelease produces the same request for plate "15".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delFarmland");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 墙贴
	 */
	public ApiRequest getWall(int offset, int limit, String lastTime) {
		// Wall list paging: offset, limit and optional lastTime.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getWall");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getWallDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getWallDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest insertWall(String title, String detail, String place,
			String contactUser, String contactTel, String contactQQ) {
		// Same field layout as insertCar and insertFarmland.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "insertWall");
		params.put("title", title);
		params.put("detail", detail);
		params.put("place", place);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest updateWall(String id, String title, String detail,
			String place, String contactUser, String contactTel, String contactQQ) {
		// insertWall's fields plus id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateWall");
		params.put("id", id);
		params.put("title", title);
		params.put("detail", detail);
		params.put("place", place);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest delWall(String id) {
		// deleteRelease produces the same request for plate "22".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delWall");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 婚恋
	 */
	public ApiRequest getMari(int offset, int limit, String lastTime) {
		// Marriage list paging, same shape as the other plain list builders.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getMari");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getMariDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getMariDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest insertMari(String title, String detail, String gender,
			String age, String tall, String weight, String income,
			String place, String icon, String contactUser, String contactTel,
			String contactQQ) {
		// Sends the profile fields as given strings; only the icon is optional.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "insertMari");
		params.put("title", title);
		params.put("detail", detail);
		params.put("gender", gender);
		params.put("age", age);
		params.put("tall", tall);
		params.put("weight", weight);
		params.put("income", income);
		params.put("place", place);
		// Stricter than a null check: an icon of "   " trims to length 0 and is omitted, just like
		// null.
		if (icon != null && icon.trim().length() > 0) {
			params.put("icon", icon);
		}
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest updateMari(String id, String title, String detail,
			String place, String contactUser, String contactTel, String contactQQ) {
		// Sends only title, detail, place and the contact fields; the profile fields accepted by
		// insertMari are not part of this update.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateMari");
		params.put("id", id);
		params.put("title", title);
		params.put("detail", detail);
		params.put("place", place);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest delMari(String id) {
		// deleteRelease produces the same request for plate "17".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delMari");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 故事
	 */
	public ApiRequest getStory(int offset, int limit, String lastTime) {
		// Story list paging: offset, limit and optional lastTime.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getStory");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * Story detail by id, to the plain URL.
	 */
	public ApiRequest getStoryDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getStoryDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getReport(int offset, int limit, String lastTime) {
		// Report list paging; the matching detail builder, getReportDetail, keys its id as
		// "reportId" rather than "id".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getReport");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 心声
	 */
	public ApiRequest getHeartfelt(int offset, int limit, String lastTime) {
		// Heartfelt list paging, same shape as getStory.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getHeartfelt");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getHeartfeltDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getHeartfeltDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest insertHeartfelt(String title, String detail,
			String contactUser, String contactTel, String contactQQ) {
		// Same five-field layout as insertLegalAid and insertProject.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "insertHeartfelt");
		params.put("title", title);
		params.put("detail", detail);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest updateHeartfelt(String id, String title, String detail,
			String contactUser, String contactTel, String contactQQ) {
		// insertHeartfelt's fields plus id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateHeartfelt");
		params.put("id", id);
		params.put("title", title);
		params.put("detail", detail);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest delHeartfelt(String id) {
		// deleteRelease produces the same request for plate "12".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delHeartfelt");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * Q&A
	 */
	public ApiRequest getQa(int offset, int limit, String lastTime) {
		// Q&A list paging, same shape as the other plain lists.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getQa");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getQaDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getQaDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest insertQa(String title, String detail, String ext1,
			String ext2, String ext3, String ext4, String ext5,
			String contactUser, String contactTel, String contactQQ) {
		// title, detail and the contact fields are always stored; each of ext1 to ext5 is added
		// only when non-null, so any subset can be sent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "insertQa");
		params.put("title", title);
		params.put("detail", detail);
		if (ext1 != null) {
			params.put("ext1", ext1);
		}
		if (ext2 != null) {
			params.put("ext2", ext2);
		}
		if (ext3 != null) {
			params.put("ext3", ext3);
		}
		if (ext4 != null) {
			params.put("ext4", ext4);
		}
		if (ext5 != null) {
			params.put("ext5", ext5);
		}
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest updateQa(String id, String title, String detail,
			String contactUser, String contactTel, String contactQQ) {
		// Unlike insertQa, no ext fields are accepted; only title, detail and the contact fields
		// change.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateQa");
		params.put("id", id);
		params.put("title", title);
		params.put("detail", detail);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest delQa(String id) {
		// deleteRelease produces the same request for plate "13".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delQa");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 项目
	 */
	public ApiRequest getProject(int offset, int limit, String lastTime) {
		// Project list paging: offset, limit and optional lastTime.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getProject");
		params.put("offset", String.valueOf(offset));
		params.put("limit", String.valueOf(limit));
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getProjectDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getProjectDetail");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest insertProject(String title, String detail,
			String contactUser, String contactTel, String contactQQ) {
		// Same five-field layout as insertHeartfelt.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "insertProject");
		params.put("title", title);
		params.put("detail", detail);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest updateProject(String id, String title, String detail,
			String contactUser, String contactTel, String contactQQ) {
		// insertProject's fields plus id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updateProject");
		params.put("id", id);
		params.put("title", title);
		params.put("detail", detail);
		params.put("contactUser", contactUser);
		params.put("contactTel", contactTel);
		params.put("contactQQ", contactQQ);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest delProject(String id) {
		// deleteRelease produces the same request for plate "14".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "delProject");
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest getReportDetail(String reportId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getReportDetail");
		// The only detail builder here whose id key is "reportId" rather than "id".
		params.put("reportId", reportId);
		return ApiRequest.create(serviceUrl, params);
	}

	public ApiRequest answerQuestion(String questionId, String answer) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The remote function is named "answer"; the question is identified by "id" and the answer
		// text is sent as given.
		params.put("funcName", "answer");
		params.put("id", questionId);
		params.put("answer", answer);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 修改密码
	 */
	public ApiRequest updatePassword(String userId, String oldPwd,
			String newPwd) {
		// Both passwords are encrypted independently, so if one encryption fails only that field
		// becomes "" while the other still carries its encrypted value.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "updatePwd");
		params.put("userId", userId);
		params.put("oldPwd", encryptPassword(oldPwd));
		params.put("pwd", encryptPassword(newPwd));
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 升级
	 */
	public ApiRequest getUpdate(String version) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "getUpdate");
		// The OS type is always the fixed string "ANDROID"; only the version varies between calls.
		params.put("osType", "ANDROID");
		params.put("version", version);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 我的发布数量
	 */
	public ApiRequest getMyReleaseCount() {
		// The remote name "myReleaseCount" differs from the method name; no parameters besides
		// funcName.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "myReleaseCount");
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 获取“我发布”的列表
	 * 
	 * @param plateId
	 *            版块ID
	 */
	public ApiRequest getMyRelease(String plateId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("funcName", "myRelease");
		// The plate id is stored even when null.
		params.put("plateId", plateId);
		return ApiRequest.create(serviceUrl, params);
	}

	/**
	 * 按版块类型选择对应的删除接口
	 */
	public ApiRequest deleteRelease(String plateType, String id) {
		// Maps a plate code to one delete function: "2_2" sends delInfo with type "1", "9" sends
		// delLegalAid, and so on. A null plateType throws NullPointerException at the first equals
		// call.
		HashMap<String, String> params = new HashMap<String, String>();
		// "2_2" and "2_1" share delInfo and differ only in the type value "1" versus "0";
		// delInfo's own builder takes that type from its caller instead.
		if (plateType.equals("2_2")) {
			params.put("funcName", "delInfo");
			params.put("type", "1");
		} else if (plateType.equals("2_1")) {
			params.put("funcName", "delInfo");
			params.put("type", "0");
		}else if (plateType.equals("9")){
			params.put("funcName", "delLegalAid");
		}else if (plateType.equals("12")){
			params.put("funcName", "delHeartfelt");
		}else if (plateType.equals("17")){
			params.put("funcName", "delMari");
		}else if (plateType.equals("22")){
			params.put("funcName", "delWall");
		}else if (plateType.equals("15")){
			params.put("funcName", "delFarmland");
		}else if (plateType.equals("19")){
			params.put("funcName", "delCar");
		}else if (plateType.equals("8")){
			params.put("funcName", "delJob");
		}else if (plateType.equals("13")){
			params.put("funcName", "delQa");
		}else if (plateType.equals("14")){
			params.put("funcName", "delProject");
		}
		// Added after the branches, so every mapped plate sends its id under "id"; a plate code
		// matching no branch leaves funcName unset and the map holds only the id.
		params.put("id", id);
		return ApiRequest.create(serviceUrl, params);
	}

    /**
     * 获取商品列表
     *
     * @param offset
     *            偏移量
     * @param limit
     *            数量
     * @param lastTime
     *            最后一条数据的时间，可以为null
     */
    public ApiRequest getGoodsList(int offset, int limit, String lastTime,String cate,String cateDetail,String scope,String key,String merid) {
        // Five filters (cate, cateDetail, scope, key, merid) are each sent only when not empty, so
        // an all-empty call lists goods with paging fields alone.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "goodsList");
        if (!FormatUtil.isEmpty(cate)) {
            params.put("cate", cate);
        }
        if (!FormatUtil.isEmpty(cateDetail)) {
            params.put("cateDetail", cateDetail);
        }
        if (!FormatUtil.isEmpty(scope)) {
            params.put("scope", scope);
        }
        if (!FormatUtil.isEmpty(key)) {
            params.put("key", key);
        }
        if (!FormatUtil.isEmpty(merid)) {
            params.put("merid", merid);
        }
        // Paging fields are always present, whatever filters were given.
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        if (lastTime != null) {
            params.put("lastTime", lastTime);
        }
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 获取商家信息
     *
     * @param id
     *            商家ID，可以为null
     */
    public ApiRequest getMerchantInfo(String id){
        // A null id omits the key, leaving a request that carries only funcName.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "merchantInfo");
        if (id != null) {
            params.put("id", id);
        }
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 申请入驻
     * @param name
     *          名称
     * @param address
     *          地址
     * @param scope
     *          经营范围
     * @param responser
     *          负责人
     * @param phone
     *          电话
     * @param content
     *          详细描述
     */
    public ApiRequest applyMerchant(String name,String address,String scope,String responser,String phone,String content){
        // All six fields are stored unconditionally under the remote name "merchantApply".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName","merchantApply");
        params.put("name",name);
        params.put("address",address);
        params.put("scope", scope);
        params.put("responser",responser);
        params.put("phone",phone);
        params.put("content",content);
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 获取商品详情
     * @param id
     *      商品id
     */
    public ApiRequest getGoodsDetail(String id) {
        // Goods detail by id, to the plain URL.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "goodsDetail");
        params.put("id", id);
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 加入购物车
     * @param goodsId
     *          商品id
     * @param amount
     *          数量
     */
    public ApiRequest addToCart(String goodsId,String amount){
        // goodsId and amount are both sent as given strings; the amount is not parsed or
        // range-checked here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName","addToCart");
        params.put("goodsId",goodsId);
        params.put("amount",amount);
        return ApiRequest.create(serviceUrl, params);
    }
    /**
     * 购物车列表查询
     */
    public ApiRequest queryCart() {
        // Carries only funcName.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "queryCart");
        return ApiRequest.create(serviceUrl, params);
    }

    public ApiRequest sendRequest(HashMap<String, String> params){
        // Passes the caller's map unchanged, adding nothing, not even funcName, so the caller must
        // supply every key itself; no session suffix is appended.
        return ApiRequest.create(serviceUrl,params);
    }

    /**
     * 修改购物车内商品数量
     * @param goodsId
     *          商品id
     * @param amount
     *          修改后的数量
     */
    public ApiRequest updateCart(String goodsId,String amount){
        // Same two keys as addToCart, under a different funcName.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName","updateCart");
        params.put("goodsId",goodsId);
        params.put("amount",amount);
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 删除购物车内商品
     * @param goodsId
     *          商品id
     */
    public ApiRequest deleteFromCart(String goodsId){
        // Only the goods id is sent; the whole line item is named by it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName","deleteFromCart");
        params.put("goodsId",goodsId);
        return ApiRequest.create(serviceUrl,params);
    }

    /**
     * 收货地址列表
     * @param offset
     *          偏移量
     * @param limit
     *          获取数量
     * @param lastTime
     *          最后一条数据的时间，可以为null
     */
    public ApiRequest getAddressList(int offset,int limit,String lastTime){
        // Address list paging: offset, limit and optional lastTime.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "addressList");
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        if (lastTime != null) {
            params.put("lastTime", lastTime);
        }
        return ApiRequest.create(serviceUrl,params);
    }


    /**
     * 为用户新增地址
     * @param name
     *          收货人
     * @param phone
     *          电话
     * @param zip
     *          邮编
     * @param isDefault
     *          是否默认
     */
    public ApiRequest addAddress(String name,String address1,String address2,String phone,String zip,String isDefault,String code){
        // All fields are stored even when null; the default flag goes under the lowercase key
        // "isdefault".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName","addAddress");
        params.put("name", name);
        params.put("address1", address1);
        params.put("address2", address2);
        params.put("zip", zip);
        params.put("phone", phone);
        params.put("isdefault", isDefault);
        params.put("code", code);
        return ApiRequest.create(serviceUrl,params);
    }

    /**
     * 更新地址
     * @param id
     *        地址ID
     */
    public ApiRequest updateAddress(String id,String name,String address1,String address2,String phone,String zip,String isDefault,String code){
        // Same keys as addAddress plus the id of the address being changed.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName","updateAddress");
        params.put("id",id);
        params.put("name", name);
        params.put("address1", address1);
        params.put("address2", address2);
        params.put("zip", zip);
        params.put("phone", phone);
        params.put("isdefault", isDefault);
        params.put("code", code);
        return ApiRequest.create(serviceUrl,params);
    }

    /**
     * 删除地址
     * @param id
     *        地址ID
     */
    public ApiRequest removeAddress(String id){
        // Delete one address by id under the remote name "removeAddress".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName","removeAddress");
        params.put("id",id);
        return ApiRequest.create(serviceUrl,params);
    }

    /**
     * 获取余额历史。
     *
     * @param type
     *            类型，可以为null
     * @param offset
     *            偏移量
     * @param limit
     *            数量
     * @param lastTime
     *            最后一条数据的时间，可以为null
     */
    public ApiRequest getBalanceHistory(String type,int offset, int limit, String lastTime) {
        // Paging fields first; type is added only when non-null, so a null type leaves it out
        // entirely.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "getBalanceHistory");
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        if (lastTime != null) {
            params.put("lastTime", lastTime);
        }
        if (type!=null){
            params.put("type",type);
        }
        return ApiRequest.create(serviceUrl, params);
    }
    public ApiRequest getOrdersList(String merId,int offset, int limit, String lastTime, String status) {
        // status and merId are guarded by null checks, not FormatUtil.isEmpty, so an empty string
        // for either is still sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "getOrdersList");
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        if (status != null) {
            params.put("status", status);
        }
        if (merId != null) {
            params.put("merId", merId);
        }
        if (lastTime != null) {
            params.put("lastTime", lastTime);
        }
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 获取订单详情
     *
     * @param id
     *            订单ID
     */
    public ApiRequest getOrderDetail(String id) {
        // Order detail by id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "getOrderDetail");
        params.put("id", id);
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 查询订单的优惠
     */
    public ApiRequest queryDiscountForOrder(String orderId,String goodsId) {
        // Always sends discountType "1"; the order and goods ids travel under the keys "oderid"
        // and "gid", while queryDiscount uses "orderId" and "goodsId" for the same remote
        // function.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "queryMyDiscount");
        params.put("discountType","1");
        params.put("oderid",orderId);
        params.put("gid",goodsId);
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 确认收货
     *
     * @param id
     *            订单ID
     */
    public ApiRequest confirmOrderReceipt(String id) {
        // Reuses updateOrderStatus with the status value "4"; cancelOrder builds the same request
        // and differs only in that value.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "updateOrderStatus");
        params.put("id", id);
        params.put("status", "4");
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 取消订单
     * @param id
     *            订单ID
     */
    public ApiRequest cancelOrder(String id) {
        // Same function as confirmOrderReceipt, with status "6".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "updateOrderStatus");
        params.put("id", id);
        params.put("status", "6");
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 新增订单
     */
    public ApiRequest addOrder(HashMap<String, String> params) {
        // Like addCommentsFromMap, this adds funcName to the caller's own map, overwriting any
        // existing funcName; the order content is entirely the caller's.
        params.put("funcName", "addOrder");
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 查询优惠，为空的条件不发送
     */
    public ApiRequest queryDiscount(String orderId,String goodsId,String discountType) {
        // Each condition is sent only when not empty, so a call with all three empty carries
        // funcName alone.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName", "queryMyDiscount");
        if (!FormatUtil.isEmpty(orderId)){
            params.put("orderId",orderId);
        }
        if (!FormatUtil.isEmpty(goodsId)){
            params.put("goodsId",goodsId);
        }
        if (!FormatUtil.isEmpty(discountType)){
            params.put("discountType",discountType);
        }
        return ApiRequest.create(serviceUrl, params);
    }

    /**
     * 推荐抵扣
     * @param amount
     *          金额
     */
    public ApiRequest getRecommendDeduction(String amount){
        // The amount is sent as the given string.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName","getRecommendDeduction");
        params.put("amount",amount);
        return ApiRequest.create(serviceUrl,params);
    }

    /**
     * 获取商品分类
     */
    public ApiRequest queryCate(){
        // Carries only funcName.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName","queryCate");
        return ApiRequest.create(serviceUrl,params);
    }

    /**
     * 快递信息更新
     * @param id
     *        订单ID
     * @param expressName
     *        快递名称
     * @param expressNumber
     *        快递单号
     * @param expressDesc
     *        快递描述，为空时不发送
     */
    public ApiRequest updateExpressInfo(String id,String expressName,String expressNumber,String expressDesc){
        // id, expressName and expressNumber are always stored, even when null.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcName","updateExpressInfo");
        params.put("id",id);
        params.put("expressName",expressName);
        params.put("expressNumber",expressNumber);
        if (!FormatUtil.isEmpty(expressDesc)){
            params.put("expressDesc",expressDesc);
        }
        return ApiRequest.create(serviceUrl,params);
    }

    /**
     * 生成支付请求
     * @param orderIds
     *          订单ID
     * @param discountCode
     *          礼券码
     * @param accountPayAmount
     *          账户支付金额
     * @param payChannel
     *          支付渠道
     * @param payType
     *          支付类型
     * @param clientIp
     *          客户端IP
     * @param password
     *          用户密码
     */
    public ApiRequest payOrders(String orderIds,String discountCode,String accountPayAmount,String payChannel,String payType,String clientIp,String password){
        // orderIds, payChannel and clientIp are always stored; discountCode, accountPayAmount,
        // password and payType are sent only when FormatUtil.isEmpty reports them non-empty.
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("funcName","pay");
        params.put("orderIds",orderIds);
        if (!FormatUtil.isEmpty(discountCode)){
            params.put("discountCode",discountCode);
        }
        if (!FormatUtil.isEmpty(accountPayAmount)){
            params.put("accountPayAmount",accountPayAmount);
        }
        if (!FormatUtil.isEmpty(password)){
            params.put("password",password);
        }
        params.put("payChannel",payChannel);
        if (!FormatUtil.isEmpty(payType)){
            params.put("payType",payType);
        }
        // clientIp is stored unconditionally, after the optional fields, so a null value is kept
        // as a null entry.
        params.put("clientIp",clientIp);
        return ApiRequest.create(serviceUrl,params);
    }

    /**
     * 扫描票券
     * @param merId
     *          商家id
     * @param ticket
     *          票券
     */
    public ApiRequest scanTicket(String merId,String ticket){
        // Both values are sent unconditionally under "merId" and "ticket".
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("funcName","scanTicket");
        params.put("merId",merId);
        params.put("ticket",ticket);
        return ApiRequest.create(serviceUrl,params);
    }

    /**
     * 核销票券
     * @param authCode
     *          核销码
     * @param ticket
     *          票券
     */
    public ApiRequest verifyTicket(String authCode,String ticket){
        // Both the code and the ticket are stored unconditionally; authCode keeps its camel-case
        // key.
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("funcName","verifyTicket");
        params.put("authCode",authCode);
        params.put("ticket",ticket);
        return ApiRequest.create(serviceUrl,params);
    }
}
