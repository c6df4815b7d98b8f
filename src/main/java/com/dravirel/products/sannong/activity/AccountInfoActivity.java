/*
 * Edits the user's profile: name, signature, region and avatar. Starting values arrive as intent
 * extras. The region comes back from LocationActivity through onActivityResult. A new avatar
 * reaches onPhotoReady from the inherited photo flow, which starts the upload on a background
 * thread. The confirm button validates the fields and sends updateUser through SessionStore, with
 * this activity acting as filter, result and error callback. onSuccess flags the mine fragment for
 * reload, then shows the server message.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.fragment.FragmentMine;
import com.dravirel.util.Constants;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import org.json.JSONObject;

public class AccountInfoActivity extends BasePhotoActivity implements View.OnClickListener {
	
	private EditText nameEdit;
	private EditText signEdit;
	private EditText addressEdit;
	
	/** 该项目选中的照片  */
	String mHeadRemoteUrl;
	Bitmap mHeadBitmap;
	/**
	 * Set in onPhotoReady and handed back to the base class through getHeadPath.
	 */
	private String               mHeadLocalPath;
	ImageView headImage;
	private String[] location;
	private String locationCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.activity_account_info);
		
		// 得到控件
		headImage = (ImageView)findViewById(R.id.account_head);
		nameEdit =(EditText)findViewById(R.id.account_name);
		signEdit =(EditText)findViewById(R.id.account_sign);
		addressEdit =(EditText)findViewById(R.id.account_addr);
		
		// 设置初始数据
		String name=getIntent().getStringExtra("name");
		String sign=getIntent().getStringExtra("sign");
		String addr=getIntent().getStringExtra("addr");
    	locationCode = getIntent().getStringExtra("addrCode");
		// Split on single spaces so location has the same shape as the picker's array; submit
		// later needs at least five parts.
		location = addr.split(" ");
		Bitmap header=getIntent().getParcelableExtra("header");
		mHeadRemoteUrl = getIntent().getStringExtra("mHeadRemoteUrl");
				
		if(header!=null) {
    		headImage.setImageBitmap(header);
    	}
		
		if(name!=null){
			nameEdit.setText(name);
		}
		if(sign!=null) {
			signEdit.setText(sign);
		}
		if(addr!=null) {
			addressEdit.setText(addr);
		}
		
		//绑定事件监听
		findViewById(R.id.address_btn).setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		headImage.setOnClickListener(this);
		
		uploadHandler = new AccountInfoHandler(this);
	}
	
	// 处理位置选择逻辑
    private void openLocationPicker() {
    	Intent i = new Intent(this, LocationActivity.class);
    	i.putExtra("from", "com.dravirel.products.sannong.activity.RegistActivity");
    	// The previous choice and code are passed so the picker can start from them.
    	if (location != null) {
    		i.putExtra("location", location);
    	}
    	
    	if (locationCode != null) {
    		i.putExtra("code", locationCode);
    	}
		startActivityForResult(i, 0);
	}
    
    // 处理返回的位置 从定位活动
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode == 0) {
    		// Only resultCode 0 with data is taken as a choice; the null check rejects a return
    		// that carries no data.
    		if(resultCode == 0 && data != null) {
    			// 选择值 : 省 市 县 镇 乡
    			location = (String[]) data.getCharSequenceArrayExtra("location");
    			// Joined with a space, the same separator onCreate splits on.
    			addressEdit.setText(FormatUtil.join(location, " "));
    			// 位置代码
    			locationCode = data.getStringExtra("code");
    		}
    	}
    }
	
    @Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnConfirm) {
			// 确认
			submitAccountInfo();
		} else if (v.getId() == R.id.account_head) {
			// 选择头像
			showHeadDialog();
		} else if (v.getId() == R.id.address_btn) {
			// 定位
            openLocationPicker();
		}
		
	}

	/** Photo Taker Implement start. **/
	@Override
	protected String getHeadPath() {
		return mHeadLocalPath;
	}

	@Override
	protected String getIconKey() {
		return "userImage";
	}
	
	@Override
	protected void onPhotoReady(Bitmap result, String path) {
		mHeadBitmap = result;
		mHeadLocalPath = path;
		// The upload runs off the UI thread so the network call does not block it.
		new Thread(this.uploadRunnable).start();
	}
	
	// 生成对话框
	private void showHeadDialog() {
		createPhotoFilePath();
		AvatarPickDialog dialog = new AvatarPickDialog(this, this);
		dialog.show();
	}
	
	/** Photo Taker Implement end. **/

    // 提交账户信息 
    private void submitAccountInfo() {
    	String name = nameEdit.getText().toString();
		String description =signEdit.getText().toString();
		String address =addressEdit.getText().toString();
		
		// The name must be 1 to 16 characters, e.g. a 17-character name is rejected.
		if (FormatUtil.isEmpty(name) || name.length() > 16) {
			showToast(Constants.MESSAGE_08);
			return;
		}
		// The description may be empty but not longer than 100 characters.
		if (description.length() > 100) {
			showToast(Constants.MESSAGE_09);
			return;
		}
		
		// Needs a region code and at least five parts, e.g. a four-part address stops here.
		if (FormatUtil.isEmpty(locationCode) || location.length < 5) {
			showToast(Constants.MESSAGE_26);
			return;
		}
				
		// 更新账户的名称和地区
		ApiRequest request = SnplatApi.getInstance().updateUser(name, description, locationCode,mHeadRemoteUrl).setRequestId(5);

		// No retry listener is given, so a timeout reaches onError like any other failure.
		SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId(), this, this, this));
    }

    
    @Override
    public void onSuccess(int reqId, JSONObject result) {
    	super.onSuccess(reqId, result);
    	dismissDialog();

    	FragmentMine.needReload = true;
    	showConfirmDialog(JsonUtils.getStringOrEmpty(result, "msg"), new AccountInfoFinishListener(this));
    	
    }

    
}
