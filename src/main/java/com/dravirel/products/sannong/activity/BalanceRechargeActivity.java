/*
 * Tops up the account balance in two steps. submitRecharge turns the amount into a recharge order
 * through addOrder under request id 109. onSuccess collects the new order ids and a
 * cash-on-delivery flag, starts PayActivity with them and closes this screen.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRechargeActivity extends BaseActivity {
	
	private EditText amountEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		amountEdit = (EditText)findViewById(R.id.amount);
		
		// 确认
		TextView confirmButton = (TextView)findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new BalanceRechargeSubmitClickListener(this));
	}

	// 提交充值请求
	final void submitRecharge() {

		String amountString = amountEdit.getText().toString();
		Double amount = FormatUtil.toDouble(amountString);
		// Empty text is checked first; otherwise the value must be above zero, e.g. "0" and "-5"
		// fail and "12.5" passes.
		if (FormatUtil.isEmpty(amountString) || amount <= 0.0) {
			showToast("请输入合理的金额数量");
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// The raw text is used, so "12.50" gives the title 账户充值12.50元.
		String title = "账户充值" + amountString + "元";
		params.put("result-remark",title);
		params.put("result-title", title);
		params.put("result-merId", "9999999999999999");
		params.put("result-totalPrice", amountString);
		params.put("result-type", "2"); // 2: 充值
		// One item, matching the count of 1 passed to PayActivity.
		params.put("result-totalAmount","1");

		ApiRequest request = SnplatApi.getInstance().addOrder(params).setRequestId(109);
		// The two-argument constructor makes this activity every listener, including retry.
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this));
	}

	// 添加订单完成, 开始支付的逻辑
	@Override
	public void onSuccess(int reqId, JSONObject result) {
		dismissDialog();

		try {
			if (reqId == 109) {
				JSONObject blockMap = result.getJSONObject("blockMap");
				JSONObject orderInfo = blockMap.getJSONObject("ids");
				JSONArray oidList = orderInfo.getJSONArray("dataList");

				// 处理订单列表
				ArrayList<String> gids = new ArrayList<String>();
				boolean canRealPay = false;
				for (int i = 0; i < oidList.length(); i++) {
					JSONObject order = (JSONObject) oidList.get(i);
					gids.add(JsonUtils.getStringOrEmpty(order, "id"));
					// 只要有一个订单是COD类型, canRealPay 就为 true
					String isCOD = JsonUtils.getStringOrEmpty(order, "isCod");
					// Any single order with isCod "1" enables real payment.
					if (isCOD.equals("1")) {
						canRealPay = true;
					}
				}

				Intent i = new Intent(context, PayActivity.class);
				i.putStringArrayListExtra("gids", gids);
				i.putExtra("title", "账户充值" + amountEdit.getText().toString() + "元");
				i.putExtra("count", 1);
				// The amount is re-read from the field when the reply arrives rather than kept
				// from submission.
				i.putExtra("amount", FormatUtil.toDouble(amountEdit.getText().toString()));
				i.putExtra("canRealPay", canRealPay);
				startActivity(i);
				// Finishing keeps this screen out of the back stack behind payment.
				finish();

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
