/*
 * Shows the outcome of a payment from the result and msg extras, choosing success, failure or
 * cancel styling and wiring the two buttons for each case. For the two known failure messages
 * about a missing payment app or plugin, it also shows a download button, and openInstallPage
 * opens the matching install page. returnToNextPage and goToMain bring an existing screen back to
 * the top with CLEAR_TOP and then finish this one.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravirel.products.sannong.R;

import java.util.ArrayList;

public class PayResultActivity extends BaseActivity {
	private String resultCode;
	private String message;
	private static int resultKind = 1;
	private static String wxNotInstalledMsg = "wx_app_not_installed";
	private static String unionpayNotFoundMsg = "unionpay_plugin_not_found";
	private TextView resultText;
	private TextView detailText;
	private TextView moreButton;
	private TextView finishButton;
	private ArrayList<String> resultList;

	/**
	 * Set by other screens to choose where continuing goes; when it is null, returnToNextPage
	 * falls back to CartActivity.
	 */
	public static Class nextActivityClass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_pay_result);
	    
	    resultCode = getIntent().getStringExtra("result");
	    message = getIntent().getStringExtra("msg");
	    resultText = (TextView)findViewById(R.id.result);
	    detailText = (TextView)findViewById(R.id.detail);
	    moreButton = (TextView)findViewById(R.id.more);
	    finishButton = (TextView)findViewById(R.id.finish);
	    
	    // A result value other than success, fail, invalid or cancel leaves the layout's default
	    // icon, text and buttons unchanged.
	    if(resultCode.equals("success")){
	    	showSuccess();
	    }
	    else if(resultCode.equals("fail") || resultCode.equals("invalid")){
	    	showFailure();
	    }
	    else if(resultCode.equals("cancel")){
	    	showCancel();
	    }
		
	}

	private void showSuccess(){
		Drawable icon = getResources().getDrawable( R.drawable.ico_success );
		// Bounds must be set by hand, because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws nothing without them.
		icon.setBounds(0,0, icon.getMinimumWidth(), icon.getMinimumHeight());
		resultText.setCompoundDrawables(null, icon, null, null);
		moreButton.setText("继续购买");
		moreButton.setOnClickListener(new PayResultNextClickListener(this));
		finishButton.setText("结束购买");
		finishButton.setOnClickListener(new PayResultBackToMainClickListener(this));
	}
	
	private void showFailure(){
		Drawable icon = getResources().getDrawable( R.drawable.ico_failed );
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		resultText.setCompoundDrawables(null, icon, null, null);
		resultText.setText("支付失败");
		// The two message markers decide whether the download button appears; any other message
		// keeps it hidden and leaves the detail text as the layout has it.
		if(this.message.equals(PayResultActivity.wxNotInstalledMsg) || this.message.equals(PayResultActivity.unionpayNotFoundMsg)){
			TextView downloadBtn = (TextView) findViewById(R.id.downloadBtn);
			downloadBtn.setVisibility(View.VISIBLE);
			downloadBtn.setOnClickListener(new OpenInstallPageClickListener(this));
		}
		if (this.message.equals(PayResultActivity.wxNotInstalledMsg)) {
			detailText.setText("微信未安装，请下载安装。");
		}
		if (this.message.equals(PayResultActivity.unionpayNotFoundMsg)) {
			detailText.setText("银联支付插件未安装，请下载安装。");
		}
		detailText.setVisibility(View.VISIBLE);
		moreButton.setText("重新支付");
		moreButton.setOnClickListener(new PayResultFinishClickListener(this));
		finishButton.setText("结束购买");
		finishButton.setOnClickListener(new PayResultHomeClickListener(this));
	}
	
	final void openInstallPage(){
		// Only the two known markers open a page; any other message does nothing.
		if(this.message.equals(PayResultActivity.unionpayNotFoundMsg)){
			Intent intent= new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://mpay.unionpay.com/res/client/UPPayPluginExPro.apk"));
			startActivity(intent);
		}
		else if(this.message.equals(PayResultActivity.wxNotInstalledMsg)){
			Intent intent= new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://weixin.qq.com/d"));
			startActivity(intent);
		}
	}
		
	private void showCancel(){
		Drawable icon = getResources().getDrawable( R.drawable.ico_failed );
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		resultText.setCompoundDrawables(null, icon, null, null);
		resultText.setText("支付取消");
		// On cancel, the raw message is shown as the detail.
		detailText.setText(this.message);
		detailText.setVisibility(View.VISIBLE);
		moreButton.setText("重新支付");
		moreButton.setOnClickListener(new PayResultCloseClickListener(this));
		finishButton.setText("结束购买");
		finishButton.setOnClickListener(new PayResultMainClickListener(this));		
	}
	
	final void returnToNextPage(){
		Class nextClass = PayResultActivity.nextActivityClass;
		
		if(nextClass == null){
			nextClass = CartActivity.class;
		}
		
		Intent intent = new Intent(this.context, nextClass);
		// CLEAR_TOP removes any screens above an existing instance of the target, so the payment
		// screens do not stay on the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
	}
	
	final void goToMain(){
		Intent nextIntent = new Intent(this.context, MainActivity.class);
    	nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(nextIntent);
    	this.finish();
	}
	
	@Override
	protected int getTitleLayoutId() {
		return -1;
	}
}
