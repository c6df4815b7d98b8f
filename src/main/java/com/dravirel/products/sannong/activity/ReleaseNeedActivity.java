package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.Constants;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.util.NetworkUtil;
import com.dravirel.widget.MultiLineRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Demand post form. Its area comes from the "location" names and "code" extras passed in the
 * intent.
 */
public class ReleaseNeedActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText titleInput;
	private EditText contentInput;
	private MultiLineRadioGroup addressGroup;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText qqInput;

	// "" until a level is chosen: a null place would fail the request before it is sent.
	private String selectedArea = "";
	private String areaCode;

	private TextView addressDesc; // 地址描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_need);
		// location[i] and codeList.get(i) are read together by the same level index in
		// updateAddress.
		CharSequence[] locationExtra = getIntent().getCharSequenceArrayExtra("location");
		if (locationExtra != null) {
			location = (String[]) locationExtra;
		}

		code = getIntent().getStringExtra("code");
		codeList = LocationActivity.splitCodes(code);

		titleInput = (EditText) findViewById(R.id.release_title);
		contentInput = (EditText) findViewById(R.id.release_content);
		addressGroup = (MultiLineRadioGroup) findViewById(R.id.seg_release_addr);
		addressGroup.setOnCheckedChangeListener(new ReleaseNeedLevelChangeListener(this));

		addressDesc = (TextView) findViewById(R.id.relese_addr_desc);

		nameInput = (EditText) findViewById(R.id.release_contact_name);
		phoneInput = (EditText) findViewById(R.id.release_contact_phone);
		qqInput = (EditText) findViewById(R.id.release_contact_QQ);

		addressDesc.setText(LocationActivity.joinNames(location));
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		// Starts at the deepest level supplied. For example, 5 names give level 4, which
		// updateAddress caps to 3. An empty array gives -1, which clears the area.
		updateAddress(location.length - 1);
	}

	/**
	 * A level of -1 clears the description and area code. Any other value is capped at
	 * 3, then the area code is the codeList entry at that level, and names 0..level are joined with
	 * spaces. For example, with names A, B, C and level 2 the description is "A B C" and
	 * selectedArea is "C". location and codeList need at least level+1 entries.
	 */
	void updateAddress(int level) {
		// No codes (no region in the session, or 全国 picked) gives no level to restrict to.
		if (level == -1 || codeList.isEmpty()) {
			addressDesc.setText("");
			areaCode = "";
		} else {
			level = Math.min(level, 3);

			areaCode = codeList.get(level);
			String desc = "";
			for (int i = 0; i <= level; i++) {

				desc += location[i];
				if (i < level) {
					desc += " ";
				}

				if (i == level) {
					selectedArea = location[i];
				}
			}
			addressDesc.setText(desc);
		}
	}

	/**
	 * Maps a segment view id to the level used by updateAddress: country -1, province 0, city 1,
	 * district 2, village 3. Any other id gives 4, which updateAddress would cap to 3.
	 */
	public int levelOf(int viewId) {
		int retval;
		switch (viewId) {
		case R.id.seg_release_country:
			retval = -1;
			break;
		case R.id.seg_release_province:
			retval = 0;
			break;
		case R.id.seg_release_city:
			retval = 1;
			break;
		case R.id.seg_release_district:
			retval = 2;
			break;
		case R.id.seg_release_village:
			retval = 3;
			break;
		default:
			retval = 4;
			break;
		}
		return retval;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnConfirm) {
			submit();
		}
	}

	/**
	 * Returns silently on a repeated tap within 500 ms. Title, content, contact name and phone are
	 * required in that order. The area code and area name are sent as last set by updateAddress.
	 */
	private void submit() {

		if (NetworkUtil.isDoubleClick()) {
			return;
		}

		String title = titleInput.getText().toString(); // 标题

		String areaCode = this.areaCode;
		String content = contentInput.getText().toString(); // 详情
		String area = selectedArea;
		String name = nameInput.getText().toString(); // 联系人
		String phone = phoneInput.getText().toString(); // 联系电话
		String qq = qqInput.getText().toString(); // qq

		if (FormatUtil.isEmpty(title)) {
			showToast(Constants.MESSAGE_10);
		} else if (FormatUtil.isEmpty(content)) {
			showToast(Constants.MESSAGE_11);
		} else if (FormatUtil.isEmpty(name)) {
			showToast(Constants.MESSAGE_12);
		} else if (FormatUtil.isEmpty(phone)) {
			showToast(Constants.MESSAGE_13);
		} else {
			// 请求网络
			ApiRequest request = SnplatApi.getInstance()
					.addInfo(title, content, areaCode, area, "", "", null,
							null, null, null, null, "1", name, phone, qq)
					.setRequestId(30);
			sendRequest(request, new JsonApiRequest(request.getRequestId(),
					this, this, this));

			FormatUtil.trackEvent(context, "rrequire",
					new HashMap<String, String>());
		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject response) {
		super.onSuccess(requestId, response);
		dismissDialog();
		// 弹出提示对话框
		showConfirmDialog(JsonUtils.getStringOrEmpty(response, "msg"),
				new ReleaseNeedExitClickListener(this));
	}

	String[] location; // 位置名称
	private ArrayList<String> codeList;
	private String code; // 地址代码
}
