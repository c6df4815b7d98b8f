/*
 * Checkout screen: it shows the order passed in by intent and lets the user apply a recommended
 * coupon and wallet balance, choose offline or online payment and a payment channel, and then
 * submit. onCreate wires the views and fires the coupon (113) and balance (110) requests, whose
 * replies in onSuccess set deduction and balance. refreshPayAmount derives the amount still due
 * from these and the use flags, and submitOrder sends request 112 with the same values. Both a 112
 * reply without a charge and a RESULT_OK payment result open PayResultActivity and finish this
 * screen.
 */
package com.dravirel.products.sannong.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingplusplus.android.PingppLog;
import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
	/**
	 * Request code given to startActivityForResult in launchChargePay and checked again in
	 * onActivityResult.
	 */
	private static int payRequestCode = 1;

	private LinearLayout payTypeContainer;
	private LinearLayout payTypeDetailContainer;
	private TextView payButton;

	/**
	 * When false, the offline/online choice is hidden entirely.
	 */
	private boolean canRealPay;

	private TextView realPayTypeView;

	private TextView onlinePayTypeView;

	private TextView couponPayView;
	private TextView couponAmountView;

	private TextView balancePayView;
	private TextView leftAmountView;

	private LinearLayout alipayLayout;
	private LinearLayout unionpayLayout;
	private LinearLayout weixinLayout;

	private ImageView alipayImage;
	private ImageView unionpayImage;
	private ImageView weixinImage;

	private TextView alipayView;
	private TextView unionpayView;
	private TextView weixinView;

	private String title;
	private Integer count = 0;
	private Double amount = 0.0;
	private ArrayList<String> gids;
	private Double payAmount = 0.0;
	/**
	 * Coupon value in yuan from the first recommended coupon. It stays 0 if none came back.
	 */
	Double deduction = 0.0;
	/**
	 * Wallet balance in yuan: the server amount divided by 100 in onSuccess.
	 */
	double balance = 0;
	/** The part of balance that refreshPayAmount shows as used: balance capped at the amount due. */
	double balanceAmount = 0;
	boolean useCoupon = false;
	boolean useBalance = false;
	/**
	 * Controls whether the channel list is shown, and is sent as "1" or "0" for the Ping++ flag in
	 * submitOrder.
	 */
	boolean onlinePay = true;
	/**
	 * Channel index as used by selectPayType. submitOrder sends "7" for 1, "11" for 2 and "0"
	 * otherwise.
	 */
	int payType = 1;
	String extraInfo = "";
	private String deductionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		title = this.getIntent().getStringExtra("title");
		// A missing count extra shows as 0.
		count = this.getIntent().getIntExtra("count", 0);
		amount = this.getIntent().getDoubleExtra("amount", 0);
		canRealPay = this.getIntent().getBooleanExtra("canRealPay", false);

		TextView orderTitleText = (TextView) findViewById(R.id.oreder_title);
		orderTitleText.setText(title);

		TextView orderCountText = (TextView) findViewById(R.id.count);
		orderCountText.setText(count + "");

		TextView orderAmountText = (TextView) findViewById(R.id.amount);
		orderAmountText.setText("¥ " + amount);

		// submitOrder calls gids.size(), so the caller must supply this extra.
		gids = this.getIntent().getStringArrayListExtra("gids");

		payButton = (TextView) findViewById(R.id.buy);
		payButton.setOnClickListener(new PayClickListener(this));

		TextView backText = (TextView) findViewById(R.id.back);
		backText.setOnClickListener(new PayCloseClickListener(this));

		// 优惠
		couponPayView = (TextView) findViewById(R.id.couponPay);
		couponPayView.setOnClickListener(new PayCouponToggleListener(this));
		couponAmountView = (TextView) findViewById(R.id.coupon_amount);
		// The coupon and balance rows start unchecked with "0" until their requests answer.
		updateCouponView(false, "0");

		// 余额
		balancePayView = (TextView) findViewById(R.id.balancePay);
		balancePayView.setOnClickListener(new PayBalanceToggleListener(this));
		leftAmountView = (TextView) findViewById(R.id.left_amount);
		updateBalanceView(false, "0");

		// 支付选项
		realPayTypeView = (TextView) findViewById(R.id.pay_type_real);
		realPayTypeView.setOnClickListener(new PayFlagOffClickListener(this));

		onlinePayTypeView = (TextView) findViewById(R.id.pay_type_online);
		onlinePayTypeView.setOnClickListener(new PayFlagOnClickListener(this));

		payTypeContainer = (LinearLayout) findViewById(R.id.payTypeContainer);
		payTypeDetailContainer = (LinearLayout) findViewById(R.id.payTypeDetailContainer);

		// onlinePay starts true, so the channel details are shown and the online option is
		// checked.
		switchPayTypeDetail(onlinePay);

		if (!canRealPay) {
			payTypeContainer.setVisibility(View.GONE);
		}

		// 支付方式选择
		alipayLayout = (LinearLayout) findViewById(R.id.payTypeAlipay);
		weixinLayout = (LinearLayout) findViewById(R.id.payTypeWeixin);
		unionpayLayout = (LinearLayout) findViewById(R.id.payTypeUnionpay);

		alipayImage = (ImageView) findViewById(R.id.payTypeAlipayImage);
		unionpayImage = (ImageView) findViewById(R.id.payTypeUnionpayImage);
		weixinImage = (ImageView) findViewById(R.id.payTypeWeixinImage);

		alipayView = (TextView) findViewById(R.id.payTypeAlipayView);
		unionpayView = (TextView) findViewById(R.id.payTypeUnionpayView);
		weixinView = (TextView) findViewById(R.id.payTypeWeixinView);

		alipayLayout.setOnClickListener(new PayTypeZeroClickListener(this));
		unionpayLayout.setOnClickListener(new PayTypeOneClickListener(this));
		weixinLayout.setOnClickListener(new PayTypeTwoClickListener(this));

		// The starting value 1 checks the union pay option.
		selectPayType(payType);

		// The two requests are asynchronous; their replies are told apart by ids 113 and 110 in
		// onSuccess.
		loadCoupon();
		loadBalance();

		// At this point deduction and balance are still 0, so the button shows the full order
		// amount.
		refreshPayAmount();

	}

	/** 更新优惠view **/
	void updateCouponView(boolean used, String deduction) {
		setCheckedStyle(couponPayView, used);
		couponAmountView.setTextColor(used ? Color.rgb(93, 203, 201) : Color
				.rgb(157, 157, 157));
		// The unused state prefixes the text with 可; the used state drops it.
		couponAmountView.setText((used ? "" : "可") + "优惠 " + deduction + " 元");
	}

	private void updateBalanceView(boolean used, String balance) {
		setCheckedStyle(balancePayView, used);
		leftAmountView.setTextColor(used ? Color.rgb(93, 203, 201) : Color.rgb(
				157, 157, 157));
		if (used) {
			leftAmountView.setText("¥ " + balance + " 元");
		} else {
			// When unused, the text shows the balance field and ignores the argument.
			leftAmountView.setText("可用¥ " + String.valueOf(this.balance) + " 元");
		}
	}

	/** 刷新付款金额 **/
	final void refreshPayAmount() {
		double orderAmount = amount;// 订单金额
		if (useCoupon) {
			orderAmount = orderAmount - deduction;
		}
		balanceAmount = balance;// 可用余额
		if (balanceAmount >= orderAmount) {
			balanceAmount = orderAmount;
		}
		// The balance row is updated before the subtraction and shows the capped value, not the
		// full balance.
		updateBalanceView(useBalance,balanceAmount+"");
		if (useBalance) {
			orderAmount = orderAmount-balanceAmount;
		}
		payAmount = orderAmount;
		payButton.setText("(¥" + payAmount + ")去支付");
	}

	/**
	 * true shows the channel details with online checked; false hides them and checks offline.
	 */
	void switchPayTypeDetail(boolean detail) {
		if (detail) {
			payTypeDetailContainer.setVisibility(View.VISIBLE);
			setCheckedStyle(realPayTypeView, false);
			setCheckedStyle(onlinePayTypeView, true);
		} else {
			payTypeDetailContainer.setVisibility(View.GONE);
			setCheckedStyle(realPayTypeView, true);
			setCheckedStyle(onlinePayTypeView, false);
		}
	}

	/** 选择支付方式 **/
	void selectPayType(int way) {
		// Indexes 0, 1 and 2 are alipay, union pay and weixin. Any other value changes nothing.
		if (way == 0) {
			alipayImage.setImageResource(R.drawable.checkbox_checked);
			weixinImage.setImageResource(R.drawable.checkbox_normal);
			unionpayImage.setImageResource(R.drawable.checkbox_normal);

			setButtonIcon(alipayView, true, R.drawable.ico_alipay_checked,
					R.drawable.ico_alipay);
			setButtonIcon(unionpayView, false, R.drawable.ico_unionpay_checked,
					R.drawable.ico_unionpay);
			setButtonIcon(weixinView, false, R.drawable.ico_wechat_checked,
					R.drawable.ico_wechat);

		} else if (way == 1) {
			alipayImage.setImageResource(R.drawable.checkbox_normal);
			unionpayImage.setImageResource(R.drawable.checkbox_checked);
			weixinImage.setImageResource(R.drawable.checkbox_normal);

			setButtonIcon(alipayView, false, R.drawable.ico_alipay_checked,
					R.drawable.ico_alipay);
			setButtonIcon(unionpayView, true, R.drawable.ico_unionpay_checked,
					R.drawable.ico_unionpay);
			setButtonIcon(weixinView, false, R.drawable.ico_wechat_checked,
					R.drawable.ico_wechat);

		} else if (way == 2) {
			alipayImage.setImageResource(R.drawable.checkbox_normal);
			unionpayImage.setImageResource(R.drawable.checkbox_normal);
			weixinImage.setImageResource(R.drawable.checkbox_checked);

			setButtonIcon(alipayView, false, R.drawable.ico_alipay_checked,
					R.drawable.ico_alipay);
			setButtonIcon(unionpayView, false, R.drawable.ico_unionpay_checked,
					R.drawable.ico_unionpay);
			setButtonIcon(weixinView, true, R.drawable.ico_wechat_checked,
					R.drawable.ico_wechat);

		}
	}

	private void setButtonIcon(TextView view, boolean checked, int resIdC,
			int resIdU) {
		int iconRes = checked ? resIdC : resIdU;
		Drawable drawable = context.getResources().getDrawable(iconRes);
		// Bounds must be set for setCompoundDrawables; here the icon goes above the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		view.setCompoundDrawables(null, drawable, null, null);
	}

	private void setCheckedStyle(TextView view, boolean checked) {
		int iconRes = checked ? R.drawable.checkbox_checked
				: R.drawable.checkbox_normal;
		Drawable drawable = context.getResources().getDrawable(iconRes);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// 放在(0=左 1=上 2=右 3=下)位置显示drawable
		view.setCompoundDrawables(drawable, null, null, null);// 设置左图标
		view.setTextColor(checked ? Color.rgb(77, 77, 77) : Color.rgb(157, 157,
				157));
	}

	final void submitOrder() {
		// The ids are joined with # on both ends, e.g. [a, b] gives "#a#b#". An empty list gives
		// "".
		String gidsStr = gids.size()>0?"#":"";
		for (int i = 0; i < gids.size(); i++) {
			gidsStr += gids.get(i)+"#";
		}
		String deductionStr = useCoupon?deductionId:"";
		// Sends the capped balanceAmount from the latest refreshPayAmount, so that method must
		// have run after the last change to amount, deduction, balance or the flags.
		String walletStr = useBalance?balanceAmount+"":"";//使用余额金额
		String payMethodStr = "0";
		if (payType == 1) {
			payMethodStr = "7";
		} else if (payType == 2) {
			payMethodStr = "11";
		}
		String isPingPayStr = onlinePay?"1":"0";
		String ipStr = "127.0.0.1";
		String userRemark = extraInfo;
		ApiRequest request = SnplatApi.getInstance().payOrders(gidsStr, deductionStr,walletStr,payMethodStr,isPingPayStr,ipStr,userRemark).setRequestId(112);
		// Passes this activity as the callbacks, so the reply arrives in onSuccess or onFailure as
		// id 112.
		SessionStore.getInstance().execute(request,new JsonApiRequest(request.getRequestId(),this, this,this));
	}

	private void loadCoupon() {
		// Asks for a coupon suited to the order amount, sent as a decimal string.
		ApiRequest request = SnplatApi.getInstance().getRecommendDeduction(amount+"").setRequestId(113);
		SessionStore.getInstance().execute(request,new JsonApiRequest(request.getRequestId(),this,this,this));
	}
	
	private void loadBalance() {
		ApiRequest request = SnplatApi.getInstance().getAccountInfo().setRequestId(110);
		SessionStore.getInstance().execute(request,new JsonApiRequest(request.getRequestId(),this,this,this));
	}
	
	
	@Override
	public void onSuccess(int requestId, JSONObject response){
		super.dismissDialog();
		if (requestId == 113){
			try {
				JSONArray list = response.getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList");
				JsonUtils.toMapList(list);
				if (list.length()>0) {
					// Only the first coupon in the list is used. An empty list leaves deduction at
					// 0 and deductionId unset.
					deduction = FormatUtil.toDouble(((JSONObject) list.get(0)).get("deduction")+"") ;
					deductionId = ((JSONObject) list.get(0)).get("id")+"";
					updateCouponView(false, deduction.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if (requestId == 110){//余额
			try {
				JSONArray list = response.getJSONObject("blockMap").getJSONObject("result").getJSONArray("dataList");
				if (list.length()>0) {
					String amount = ((JSONObject) list.get(0)).get("amount")+"";
					// The raw amount is divided by 100, e.g. "1250" gives a balance of 12.5. The
					// view is called unused, so it shows this converted value, not the raw string.
					balance = FormatUtil.toDouble(amount)/100;
					updateBalanceView(false,amount);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(requestId == 112) {
			try {
				JSONObject json = response.getJSONObject("attrMap");
				// With a charge, payment goes on in the external activity. Without one, the order
				// is shown as paid at once.
				if (json.has("charge")) {
					launchChargePay(json.getJSONObject("charge").toString());
				} else {
					Intent it = new Intent(context,PayResultActivity.class);
					it.putExtra("result", "success");
					it.putExtra("msg", "支付成功");
					startActivity(it);
					finish();
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onFailure(int requestId, JSONObject response) {
		// Coupon and balance failures are ignored, so those rows keep their "0" defaults. Any
		// other failure goes to the base class.
		if (requestId == 113) {
		} else if (requestId == 110) {
		} else {
			super.onFailure(requestId, response);
		}
	}

	@Override
	protected int getTitleLayoutId() {
		return -1;
	}

	//发起支付
	private void launchChargePay(String chargeStr) {
		PingppLog.DEBUG = true;
		// 调用Ping++ SDK
		Intent intent = new Intent();
		String packageName = getPackageName();
		// The target is the app's own package plus .wxapi.WXPayEntryActivity. The charge JSON goes
		// under the Ping++ charge extra, and the result returns through payRequestCode.
		ComponentName componentName = new ComponentName(packageName,packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeStr);
		startActivityForResult(intent, payRequestCode);
	}
	//支付结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_OK for this request code is handled; any other result leaves the user on
    	// this screen.
    	if (requestCode == payRequestCode && resultCode == RESULT_OK) {
    		Intent it = new Intent(context,PayResultActivity.class);
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg");
			String extraMsg = data.getExtras().getString("extra_msg");
			String tipmsg =  errorMsg;
			if(!FormatUtil.isEmpty(extraMsg) ) {
				// With both parts present the message is errorMsg, a newline, then extraMsg. An
				// empty extraMsg leaves errorMsg alone.
				tipmsg = errorMsg+ "\n" + extraMsg;
			}
			it.putExtra("result", result);
			it.putExtra("msg", tipmsg);
			startActivity(it);
			// Finishing means Back from the result screen does not return to this payment form.
			finish();
    	}
    }
}
