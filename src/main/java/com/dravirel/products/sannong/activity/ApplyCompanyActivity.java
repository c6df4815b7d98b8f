/*
 * Shows the user's merchant application and lets them file or change it. onCreate asks for
 * merchant info under request id 103. onSuccess fills the form from the first dataList entry and
 * sets the status text and button label from its status code. Submitting validates the form and
 * sends applyMerchant under id 104, whose reply shows the server message with an exit listener.
 * The address code comes either from the picker through onActivityResult or from the stored
 * "scope" field, and submission needs it.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.Constants;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyCompanyActivity extends BaseActivity {
	
	/**
	 * Status codes are strings because they are compared with the "status" text of the merchant
	 * record.
	 */
	public static final String STATUS_NONE = "0"; // 从来没有提交过申请
	public static final String STATUS_REVIEWING = "1"; // 审核中
	public static final String STATUS_APPROVED = "2"; // 审核通过
	public static final String STATUS_REJECTED = "3"; // 审核被拒绝
	
	private TextView statusView;
	private TextView statusDetailView;
	private Button confirmButton;
	private EditText companyNameEdit;
	private EditText addressEdit;
	private ImageView addressSelectView;
	private EditText contactNameEdit;
	private EditText phoneEdit;
	private EditText descEdit;
	String[] addressParts;
	String addressCode;
	
	private String currentStatus = STATUS_NONE;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_company);
		
		statusView = (TextView)findViewById(R.id.status);
		statusDetailView = (TextView)findViewById(R.id.statusDetail);
		
		confirmButton = (Button)findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new ApplyCompanySubmitClickListener(this));
		
		companyNameEdit = (EditText)findViewById(R.id.cname);
		addressEdit = (EditText)findViewById(R.id.address);
		contactNameEdit = (EditText)findViewById(R.id.uname);
		phoneEdit = (EditText)findViewById(R.id.phone);
		descEdit = (EditText)findViewById(R.id.desc);
		addressSelectView = (ImageView)findViewById(R.id.addrSelect);
		addressSelectView.setOnClickListener(new ApplyCompanyLocationClickListener(this));
		
		// 获取商家信息
		ApiRequest request = SnplatApi.getInstance().getMerchantInfo(null).setRequestId(103);
		sendRequest(request, new JsonApiRequest(request.getRequestId(), this, this, this));
	}
	
	/**
	 * The description stays editable because descEdit is not disabled, matching the approved
	 * message that only the description can be edited.
	 */
	private void lockFields() {
		companyNameEdit.setEnabled(false);
		addressEdit.setEnabled(false);
		contactNameEdit.setEnabled(false);
		phoneEdit.setEnabled(false);
		addressSelectView.setEnabled(false);
		
		this.setNavTitle("修改商户信息");
		statusDetailView.setVisibility(View.GONE);
		
		confirmButton.setText("修改商户信息");
	}
	
	public void submitApplication() {
		
		String name = companyNameEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String contactName = contactNameEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		String desc = descEdit.getText().toString(); 
		
		if (FormatUtil.isEmpty(name)) {
			showToast("请正确填写商家名称");
			return;
		}
		
		// The picked code is checked, not the address text, so a typed address without a code is
		// refused.
		if (FormatUtil.isEmpty(addressCode)) {
			showToast("请选择商家地址");
			return;
		}
		
		if (FormatUtil.isEmpty(contactName)) {
			showToast("请正确填写联系人");
			return;
		}
		
		// 验证手机
		if (FormatUtil.isEmpty(phone) || phone.length() < 11 || phone.length() > 16) {
			showToast(Constants.MESSAGE_13);
			return;
		}
		
		if (FormatUtil.isEmpty(desc)) {
			showToast("请正确填写商家简介");
			return;
		}
		
		ApiRequest request = SnplatApi.getInstance().applyMerchant(name,
				address, addressCode, contactName, phone, desc).setRequestId(104);
		SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId(), this, this, this));

	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == 0) {
    		if(resultCode == 0 && data != null) {
    			// 选择值 : 省 市 县 镇 乡
    			addressCode = data.getStringExtra("code");
    			// Values come from LocationActivity and are joined by its joinNames for display.
    			addressParts = (String[]) data.getCharSequenceArrayExtra("location");
    			addressEdit.setText(LocationActivity.joinNames(addressParts));
    		}
    	}
    }

	@Override
	public void onSuccess(int reqId, JSONObject result) {
		dismissDialog();
		if (reqId == 103) {
			try {
				// Missing keys throw JSONException, which the catch below absorbs, leaving the
				// form as it was.
				JSONObject blockMap = result.getJSONObject("blockMap");
				JSONObject merchant = blockMap.getJSONObject("merchant");
				
				if (merchant != null) {
					JSONArray data = merchant.getJSONArray("dataList");
					// Only the first record is used; an empty list leaves the form blank.
					if (data.length() >= 1) {
						JSONObject merchantInfo = (JSONObject)data.get(0);
						companyNameEdit.setText(JsonUtils.getStringOrEmpty(merchantInfo, "name"));
						contactNameEdit.setText(JsonUtils.getStringOrEmpty(merchantInfo, "responser"));
						addressEdit.setText(JsonUtils.getStringOrEmpty(merchantInfo, "address"));
						phoneEdit.setText(JsonUtils.getStringOrEmpty(merchantInfo, "phone"));
						descEdit.setText(JsonUtils.getStringOrEmpty(merchantInfo, "content"));
						// Keeping "scope" as the code lets a resubmit pass the address check
						// without picking again.
						addressCode = JsonUtils.getStringOrEmpty(merchantInfo, "scope");
						
						String status = JsonUtils.getStringOrEmpty(merchantInfo, "status");
						
						statusDetailView.setVisibility(View.VISIBLE);
						if (status.equals(STATUS_REVIEWING)) {
							statusDetailView.setText("审核中，请耐心等待，如果发现内容有错误。请修改并重新提交");
							confirmButton.setText("修改申请资料");
						} else if (status.equals(STATUS_REJECTED)) {
							// Orange text (255, 127, 0) marks a rejection.
							statusDetailView.setTextColor(Color.rgb(0xff, 0x7f, 0x00));
							statusDetailView.setText("审核失败，具体原因：\n" + JsonUtils.getStringOrEmpty(merchantInfo, "auditResult"));
							confirmButton.setText("重新提交申请资料");
						} else if (status.equals(STATUS_APPROVED)) {
							statusDetailView.setText("审核成功。您可以编辑公司描述信息。");
							// The merchant id is kept in SessionStore so other screens can read
							// it.
							SessionStore.getInstance().putValue("merchantId", JsonUtils.getStringOrEmpty(merchantInfo, "id"));
							lockFields();
							// lockFields hides the detail view, so it is shown again here to keep
							// the approval message visible.
							statusDetailView.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (reqId == 104) { // 商户申请结果
			try {
				showConfirmDialog(JsonUtils.getStringOrEmpty(result, "msg"), new ApplyCompanyExitClickListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
