/*
 * Holds string constants for the protocol: most values are the exact field names used in request
 * and response JSON, while a few are literal values such as version strings and short codes. Other
 * classes, such as ResendQueue with tradeTime, use these constants instead of typing the names.
 * JSON keys are case sensitive, so each value must match the server's spelling exactly, including
 * capitals, underscores and digits.
 */
package com.dravirel.api;

public class ApiParams {
    /**
     * Renaming a constant leaves the wire format unchanged; editing its string changes the field
     * name that is sent or looked up.
     */
    public static final String manageDevice = "manageDevice";
    public static final String swipe = "swipe";
    public static final String deviceAddress = "deviceAddress";
    public static final String deviceName = "deviceName";
    public static final String usrid = "usrid";
    public static final String usrAddressCode = "usrAddressCode";
    public static final String usrAddress = "usrAddress";
    public static final String usrName = "usrName";
    public static final String hasMcntCd = "hasMcntCd";
    public static final String mcntCd = "mcntCd";
    public static final String socialCd = "socialCd";
    public static final String smsCode = "smsCode";
    public static final String appUpdTp = "appUpdTp";
    public static final String appUpdInfo = "appUpdInfo";
    public static final String appUpdUrl = "appUpdUrl";
    public static final String msg = "msg";
    public static final String operCode = "operCode";
    /**
     * The value is all lower case, unlike the constant name; the capitalized OTransid held by
     * oTransid is a separate key.
     */
    public static final String transId = "transid";
    public static final String operId = "operId";
    public static final String trnsCurr = "trnsCurr";
    /**
     * These two values start with a capital letter, unlike most keys here.
     */
    public static final String orgTrKey = "OrgTrKey";
    public static final String balance = "Balance";
    public static final String cardNm = "cardNm";
    public static final String issNo = "issNo";
	public static final String acqNo = "acqNo";
    public static final String date = "date";
    /**
     * A version value, not a field name, like protocolVersion further down.
     */
    public static final String sdkVersion = "3.1.1";
    public static final String acctType = "acctType";
    public static final String cTrAtLmt = "cTrAtLmt";
    public static final String cDayAddLmt = "CDayAddLmt";
    public static final String cMonAddLmt = "CMonAddLmt";
    public static final String dTrAtLmt = "dTrAtLmt";
    public static final String dDayAddLmt = "dDayAddLmt";
    public static final String dMonAddLmt = "dMonAddLmt";
    public static final String upPhoBmp = "upPhoBmp";
    public static final String payNum = "payNum";
    public static final String payAt = "payAt";
    public static final String chargeNum = "chargeNum";
    public static final String chargeAt = "chargeAt";
    public static final String payLimitAt = "payLimitAt";
    /**
     * The wire name uses an underscore, not the camel case of the constant.
     */
    public static final String dayLogs = "day_logs";

	public static final String transType = "transType";
    /**
     * TranAmt and transAmt are two distinct keys that differ in case and in one letter.
     */
    public static final String tranAmt = "TranAmt";
	public static final String transAmt = "transAmt";      //transAmt
	public static final String cardNo = "cardNo";
	public static final String tradeTime = "tradeTime";
	public static final String transDtTm = "transDtTm";      //transDtTm
	public static final String refNo = "refNo";
	public static final String posSn = "posSn";
	public static final String code = "code";
	public static final String totalCount = "totalCount";
	public static final String transLog = "transLog";
	public static final String amtInfo = "amtInfo";
	public static final String time = "Time";

	public static final String macRandCd = "MACrandCd";
	public static final String amtTrack = "amtTrack";
	/**
	 * The value starts with digits rather than letters.
	 */
	public static final String keyTag55 = "55keyTag";
	public static final String procInf = "procInf";
	public static final String iccdSeq = "ICCdSeq";
	public static final String icDa = "IcDa";
	public static final String icFlag = "icFlag";
	public static final String mac = "MAC";
	public static final String signPic = "signPic";
	public static final String imRefNo = "imRefNo";

    public static final String termId = "termId";
	public static final String mchntFlag = "mchntFlag";
	public static final String bindList = "bindList";
	public static final String userType = "userType";
    public static final String realPayFee = "RealPayFee";
	public static  final String prepaidFee = "PrepaidFee";
	public static  final String preDayLmt = "PreDayLmt";
	public static  final String prepaidLmt = "PrepaidLmt";
	public static final String mchntCode = "mchntCode";
	public static final String mchntNm = "mchntNm";
	public static final String mchntAddr = "mchntAddr";
	public static final String corpName = "corpName";
	public static final String corpIdCard = "corpIDCard";
	public static final String acctName = "acctName";
	public static final String acctNo = "acctNo";
	public static final String model = "model";
	public static final String credenNo = "credenNo";
	public static final String holderName = "holderName";//持卡人姓名
	public static final String signIn = "signIn";
	public static final String addLimit = "addLimit";
	public static final String authId = "authId";
	public static final String oTransid = "OTransid";
    public static final String logoNew = "logoNew";
    public static final String logoRgb = "logoRGB";
    public static final String logoPicMain = "logoPicMain";
    public static final String logoPicStart = "logoPicStart";
    public static final String logoPicSign = "logoPicSign";
    /**
     * Starts with a capital, unlike the other logo keys above it.
     */
    public static final String logoVer = "LogoVer";

    public static final String errId = "errId";
    public static final String errMsg = "errMsg";
	/**
	 * The value is all lower case, unlike the constant name.
	 */
	public static final String goBack2Pre = "goback2pre";
	/**
	 * From here to codeEight the values are data, not keys; codeEight keeps its leading zero, so
	 * it only equals the two-character string 08 in text comparisons.
	 */
	public static final String zeroValue = "0";
	public static final String oneValue = "1";
	public static final String twoValue = "2";
    public static final String threeValue = "3";
    public static final String codeEight = "08";

	public static final String version = "version";
	public static final String appType = "appType";
	public static final String imei = "IMEI";
	public static final String osType = "osType";
	public static final String longitude = "longitude";
	public static final String latitude = "latitude";
	public static final String phoneInfo = "phoneInfo";
    public static final String mposSVer = "MposSVer";
    public static final String mposHVer = "MposHVer";
    public static final String mposDcTp = "MposDcTp";
    public static final String mposPdt = "MposPdt";
    /**
     * Holds the same string as posSn, so both constants name one field and changing only one would
     * split them.
     */
    public static final String posSerial = "posSn";
    public static final String verifyType = "verify_type";
    public static final String person = "person";
    public static final String firm = "firm";
    public static final String protocolVersion = "1.0";
    /**
     * Same value as oneValue.
     */
    public static final String flagOne = "1";
    public static final String codeZeroOne = "01";
    public static final String codeZeroZero = "00";
    /**
     * A six-character string with five leading zeros.
     */
    public static final String codeZeroSix = "000001";
    /**
     * A three-digit value kept as a string.
     */
    public static final String currencyCode156 ="156";
    public static final String stateDevice = "stateDevice";
    public static final String type = "type";
    public static final String connectDevice = "connectDevice";
}
