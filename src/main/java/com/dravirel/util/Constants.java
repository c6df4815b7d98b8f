/*
 * Holds the app's shared string constants: keys for region levels, keys for production and goods
 * categories, short numeric code strings, and the Chinese prompt texts shown to users. Every
 * member is static, so callers read them straight off the class without an instance. Several codes
 * share one value: five separate fields equal "0" and five equal "1". Code that compares by value
 * therefore cannot tell which of those fields a string came from.
 */
package com.dravirel.util;

public class Constants {

	public static final String KIND_ONE = "1";
	/**
	 * Keys for administrative levels, listed from the widest (country) down to the narrowest
	 * (village).
	 */
	public static final String COUNTRY = "country";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String TOWN = "town"; // 镇
	public static final String VILLAGE = "village"; // 村

	/**
	 * Keys for production categories: planting, aquatic, livestock and poultry, forestry, and a
	 * catch-all for the rest.
	 */
	public static final String PLANT = "plant";		//植物
	public static final String FISH = "fish";		//水产
	public static final String ANIMAL = "animal";		//畜禽
	public static final String FORESTRY = "forestry";		//林业
	public static final String OTHER = "other";		//其他
	
	/**
	 * Keys for goods categories: vegetables, fruit, meat, aquatic products, and rice and oil.
	 * Anything stored or compared uses the string value, not the field name, so editing a value
	 * changes what matches.
	 */
	public static final String VEGETABLE = "vagetable";		//蔬菜
	public static final String FRUIT = "fruit";			//水果
	public static final String MEAT = "meat";			//肉类
	public static final String AQUATIC = "aquatic";		//水产
	public static final String RICE_OIL = "riceoil";		//油米
	
	public static final String CODE_ZERO_Q = "0";
	public static final String CODE_ONE_R = "1";

	public static final String CODE_ZERO_S = "0";
	public static final String CODE_ONE_T = "1";
	public static final String CODE_TWO_U = "2";
	public static final String CODE_THREE_V = "3";
	public static final String CODE_FOUR_W = "4";
	public static final String CODE_FIVE_X = "5";
	public static final String CODE_SIX_Y = "6";
	
	public static final String CODE_ZERO_Z = "0";
	
	public static final String CODE_ZERO_A = "0";
	public static final String CODE_ONE_AA = "1";
	
	
	public static final String CODE_ONE_B = "1";
	public static final String CODE_TWO_C = "2";
	/**
	 * These two use an underscore-joined form, so they are not plain integers and must be compared
	 * as strings.
	 */
	public static final String CODE_2_1 = "2_1";
	public static final String CODE_2_2 = "2_2";
	
	public static final String CODE_THREE_F = "3";
	public static final String CODE_FOUR_G = "4";
	public static final String CODE_FIVE_H = "5";
	public static final String CODE_SIX_I = "6";
	
	public static final String CODE_SEVEN_J = "7";
	public static final String CODE_EIGHT_K = "8";
	public static final String CODE_NINE_L = "9";
	public static final String CODE_10_M = "10";
	
	public static final String CODE_11_N = "11";
	public static final String CODE_12_O = "12";
	public static final String CODE_13_P = "13";
	public static final String CODE_14_Q = "14";
	public static final String CODE_15_R = "15";
	public static final String CODE_16_S = "16";
	
	public static final String CODE_17_T = "17";
	public static final String CODE_18_U = "18";
	public static final String CODE_19_V = "19";
	public static final String CODE_20_W = "20";
	public static final String CODE_21_X = "21";
	public static final String CODE_22_Y = "22";
	/**
	 * "000" and "0" are different strings, so the two never compare equal even though both read as
	 * zero.
	 */
	public static final String CODE_000 = "000";
	public static final String CODE_100 = "100";
	
	public static final String CODE_101 = "101";

	public static final String CODE_ZERO = "0";
	
	/**
	 * The message texts are not final, so any code can reassign them at runtime. Readers also get
	 * the current value rather than a compile-time copy.
	 */
	public static String MESSAGE_01 = "请输入评论内容";
	public static String MESSAGE_02 = "服务器异常";
	public static String MESSAGE_03 = "登录中,请稍后...";
	public static String MESSAGE_04 = "用户名或密码为空";
	public static String MESSAGE_05 = "用户名或密码为空";
	public static String MESSAGE_06 = "用户名输入有误";
	public static String MESSAGE_07 = "";
	
	/**
	 * Prompts for form checks and their results: nickname, signature, title, content, contact,
	 * phone number, SMS code, referrer phone, passwords, registration and address.
	 */
	public static String MESSAGE_08 = "请正确填写称呼";
	public static String MESSAGE_09 = "请正确填写签名";
	public static String MESSAGE_10 = "请正确填写标题";
	public static String MESSAGE_11 = "请正确填写发布内容";
	public static String MESSAGE_12 = "请正确填写联系人";
	public static String MESSAGE_13 = "请正确填写手机号";
	public static String MESSAGE_14 = "请输入正确的手机号";
	public static String MESSAGE_15 = "短信验证码输入错误";
	public static String MESSAGE_16 = "发送成功";
	public static String MESSAGE_17 = "发送失败";
	public static String MESSAGE_18 = "请正确填写推荐人手机号";
	public static String MESSAGE_19 = "原密码为空";
	public static String MESSAGE_20 = "密码为空";
	public static String MESSAGE_21 = "确认密码为空";
	public static String MESSAGE_22 = "密码不一致!!!";
	public static String MESSAGE_23 = "注册成功";
	public static String MESSAGE_24 = "密码修改成功";
	public static String MESSAGE_25 = "密码设置成功";
	public static String MESSAGE_26 = "请填写完整地址";
	/**
	 * Password-format prompt: 6 to 16 letters, digits or underscores.
	 */
	public static String MESSAGE_27="密码应该输入6-16位字母、数字或下划线";
	public static String MESSAGE_28="请阅读并同意用户协议";

	
	
	public static String MESSAGE_29="未检测到存储";
	
	/**
	 * Empty body; a call only makes sure the class is loaded and its static fields are set.
	 */
	public static final void init() {
	}

}
