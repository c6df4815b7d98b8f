/*
 * Collects carrier name, tracking number and a note for the order whose id arrives as the "nid"
 * extra. The carrier can be picked from a list and the number scanned; both answers return through
 * onActivityResult under request code 0. Confirming validates the fields and opens a confirmation
 * dialog whose ShipConfirmClickListener carries the values on. A successful reply shows the server
 * message with a listener that leads back to the orders.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import org.json.JSONObject;

public class AddOrderShipActivity extends BaseActivity {
	
	String orderId;
	
	private TextView expressNameView;
	private TextView expressNumberView;
	private TextView expressDescView;
	private TextView confirmButton;
	private TextView chooseButton;
	private View scanButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_order_ship);
		
		this.orderId = this.getIntent().getStringExtra("nid");

		chooseButton = (TextView) findViewById(R.id.express_choose);
		// The null checks let the activity run with layouts that omit the choose or scan button.
		if (chooseButton != null) {
			chooseButton.setOnClickListener(new AddOrderShipExpressListener(this));
		}
		
		expressNameView = (TextView) findViewById(R.id.express_name);
		expressNumberView = (TextView) findViewById(R.id.express_number);
		expressDescView = (TextView)findViewById(R.id.express_desc);
		
		confirmButton = (TextView)findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(new AddOrderShipClickListener(this));
		
		scanButton = findViewById(R.id.express_scan);
		if (scanButton != null) {
			scanButton.setOnClickListener(new AddOrderScanClickListener(this));
		}
		
	}

	// 提交
	final void submitShipment() {
		String name =expressNameView.getText().toString();
		String number =expressNumberView.getText().toString();
		String desc = expressDescView.getText().toString();
		
		if (FormatUtil.isEmpty(name)) {
			showToast("请正确填写快递名称");
			return;
		}
		
		// The note is optional; only name and number are required.
		if (FormatUtil.isEmpty(number)) {
			showToast("请正确填写快递单号");
			return;
		}

		// 显示提示信息
		showDialogWithListener("请确认快递信息填写正确，填写完成后，不支持修改。", 
				new ShipConfirmClickListener(this, name, number, desc));

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both sub-screens use request code 0, so resultCode tells them apart: 1 for the carrier
		// list, RESULT_OK (-1) for the scanner.
		if (requestCode == 0 && 1 == resultCode && data != null) {
			// 得到选择的快递
			String name =data.getStringExtra("name");
			if(!FormatUtil.isEmpty(name)) {
				expressNameView.setText(name);
			}
		} else if(requestCode == 0 && RESULT_OK == resultCode && data != null){
			//处理扫描结果（在界面上显示）
            String content = data.getStringExtra("SCAN_RESULT");
            data.getStringExtra("SCAN_RESULT_TYPE");

            expressNumberView.setText(content);
		}
	}

	@Override
	public void onSuccess(int reqId, JSONObject result) {
		dismissDialog();
		showConfirmDialog(JsonUtils.getStringOrEmpty(result, "msg"), new ShipBackToOrdersClickListener(this));
	}
}
