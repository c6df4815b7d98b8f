/*
 * Lets the user create or edit one delivery address. onCreate reads the "nid" and "isAdd" extras
 * and wires listeners for the region row, the default toggle, delete and save; in edit mode it
 * also prefills the fields from extras. The screen opened from the region row reports back through
 * onActivityResult, which stores the region code and fills both address lines. addAddress and
 * updateAddress run the same checks and send request 89 or 90. Any response except ids 21 and 22
 * ends in a confirm dialog showing the server's "msg".
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.FormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAddressActivity extends BaseActivity {
	/**
	 * Address id read from the "nid" extra; only updateAddress sends it.
	 */
	String nid;
	private TextView saveView;
	private TextView deleteView;
	/**
	 * Chooses the nav title and whether fillFields runs; false when the "isAdd" extra is absent.
	 */
	boolean addMode;
	private TextView address1View;
	private EditText address2View;
	private EditText nameView;
	private EditText zipCodeView;
	TextView defaultAddressView;
	private EditText phoneView;

	/**
	 * Region code set by fillFields or by onActivityResult; while it is null both submit methods
	 * stop at the first check and send nothing.
	 */
	String code;
	/**
	 * Last array returned by the region screen.
	 */
	String[] locations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_detail_address);

		nid = this.getIntent().getStringExtra("nid");
		addMode = this.getIntent().getBooleanExtra("isAdd", false);

		address1View = (TextView) findViewById(R.id.address1);
		address1View.setOnClickListener(new LocationOpenListener(this));

		address2View = (EditText) findViewById(R.id.address2);
		nameView = (EditText) findViewById(R.id.name);
		phoneView = (EditText) findViewById(R.id.phone);
		zipCodeView = (EditText) findViewById(R.id.zipCode);
		defaultAddressView = (TextView) findViewById(R.id.defaultAddress);
		// The tag holds Integer 0 or 1, and its toString() is sent as the isDefault flag, so it
		// must be set before any submit; starting at 0 makes a new address non-default.
		defaultAddressView.setTag(0);
		defaultAddressView.setOnClickListener(new AddressToggleListener(this));

		deleteView = (TextView) findViewById(R.id.delete);
		deleteView.setOnClickListener(new AddressDeleteListener(this));

		saveView = (TextView) findViewById(R.id.save);
		saveView.setOnClickListener(new AddressSubmitListener(this));

		if (addMode) {
			this.setNavTitle("新增地址");
		} else {
			this.setNavTitle("修改地址");
			// Only edit mode prefills; in add mode code stays null until a region is picked.
			fillFields();
		}
	}

	// Lets the toggle listener update the private checkbox state.
	static void setDefault(DetailAddressActivity activity, boolean isDefault) {
		activity.updateDefaultCheckbox(isDefault);
	}

	/**
	 * Keeps the tag and the check icon in step, with tag 1 meaning default. setBounds is required
	 * because setCompoundDrawables draws with the drawable's existing bounds.
	 */
	private void updateDefaultCheckbox(boolean isDefault) {
		defaultAddressView.setTag(isDefault ? 1 : 0);
		int res = isDefault ? R.drawable.checkbox_checked
				: R.drawable.checkbox_normal;
		Drawable checkboxIcon = context.getResources().getDrawable(res);
		checkboxIcon.setBounds(0, 0, checkboxIcon.getMinimumWidth(),
				checkboxIcon.getMinimumHeight());
		defaultAddressView.setCompoundDrawables(null, null, checkboxIcon, null);
	}

	private void fillFields() {
		address1View.setText(this.getIntent().getStringExtra("address1"));
		address2View.setText(this.getIntent().getStringExtra("address2"));
		nameView.setText(this.getIntent().getStringExtra("name"));
		phoneView.setText(this.getIntent().getStringExtra("phone"));
		zipCodeView.setText(this.getIntent().getStringExtra("zip"));
		address1View.setText(this.getIntent().getStringExtra("address1"));
		address1View.setText(this.getIntent().getStringExtra("address1"));
		code = this.getIntent().getStringExtra("code");

		// Any flag ending in "1" counts as default: "1" gives true, "0" gives false.
		updateDefaultCheckbox(this.getIntent().getStringExtra("isDefault")
				.endsWith("1"));
	}

	/**
	 * Checks run in order and the first failure shows its toast and sends nothing: detailed
	 * address 1 to 40 chars, contact 1 to 10, phone 1 to 11, with emptiness judged by
	 * FormatUtil.isEmpty. A 12-digit phone fails the length test; address1 and zip code are not
	 * checked.
	 */
	protected void addAddress() {
		String address1 = address1View.getText().toString();
		String address2 = address2View.getText().toString();
		String name = nameView.getText().toString();
		String zipCode = zipCodeView.getText().toString();
		String tel = phoneView.getText().toString();
		String isDefault = defaultAddressView.getTag().toString();

		if (code == null) {
			this.showToast("请输入地址信息");
		} else if (FormatUtil.isEmpty(address2) || address2.length() > 40) {
			this.showToast("详细地址信息输入不合法");
		} else if (FormatUtil.isEmpty(name) || name.length() > 10) {
			this.showToast("联系人信息输入不合法");
		} else if (FormatUtil.isEmpty(tel) || tel.length() > 11) {
			this.showToast("电话信息输入不合法");
		} else {
			// Id 89 is neither 21 nor 22, so its success lands in the message dialog in onSuccess.
			ApiRequest req = SnplatApi
					.getInstance()
					.addAddress(name, address1, address2, tel, zipCode,
							isDefault, code).setRequestId(89);
			SessionStore.getInstance().execute(req,
					new JsonApiRequest(req.getRequestId(), this, this, this));
		}
	}

	/**
	 * Same checks as addAddress; differs only in sending nid and using request id 90.
	 */
	protected void updateAddress() {
		String address1 = address1View.getText().toString();
		String address2 = address2View.getText().toString();
		String name = nameView.getText().toString();
		String zipCode = zipCodeView.getText().toString();
		String tel = phoneView.getText().toString();
		String isDefault = defaultAddressView.getTag().toString();

		if (code == null) {
			this.showToast("请输入地址信息");
		} else if (FormatUtil.isEmpty(address2) || address2.length() > 40) {
			this.showToast("详细地址信息输入不合法");
		} else if (FormatUtil.isEmpty(name) || name.length() > 10) {
			this.showToast("联系人信息输入不合法");
		} else if (FormatUtil.isEmpty(tel) || tel.length() > 11) {
			this.showToast("电话信息输入不合法");
		} else {
			ApiRequest req = SnplatApi
					.getInstance()
					.updateAddress(nid, name, address1, address2, tel, zipCode,
							isDefault, code).setRequestId(90);
			SessionStore.getInstance().execute(req,
					new JsonApiRequest(req.getRequestId(), this, this, this));
		}
	}

	/**
	 * Only asks the question; what happens on confirmation is up to DetailAddressConfirmListener.
	 */
	protected void confirmDelete() {
		super.showDialogWithListener("您确认要删除该地址么?",
				new DetailAddressConfirmListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// The region screen is expected to answer requestCode 0 with resultCode 0 and a non-null
		// Intent; anything else is ignored.
		if (requestCode == 0 && resultCode == 0 && result != null) {
			code = result.getStringExtra("code");
			CharSequence[] line = result.getCharSequenceArrayExtra("location");
			// The cast needs the sender to have stored a String[]; a different CharSequence[] type
			// throws ClassCastException.
			locations = (String[]) line;
			// Example: {"P","C","D","T","V"} sets address1 to "P C D" and add2 to "T V"; with four
			// entries add2 is "T"; fewer than three leaves address1 unchanged.
			if (locations.length >= 3) {
				address1View.setText(locations[0] + " " + locations[1] + " "
						+ locations[2]);
			}
			String add2 = "";
			if (locations.length >= 4) {
				add2 += locations[3];
			}
			if (locations.length >= 5) {
				add2 += " " + locations[4];
			}
			// The new parts go in front of whatever address2 already holds, separated by a space.
			if (add2.length() > 0) {
				address2View.setText(add2 + " "
						+ address2View.getText().toString());
			}
		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject responseJson) {
		dismissDialog();
		// Ids 21 and 22 are left to the base class; others, such as 89 and 90, show "msg" with
		// DetailAddressBackListener, and a missing "msg" is only logged.
		if (requestId == 21 || requestId == 22) {
			super.onSuccess(requestId, responseJson);
		} else {
			try {
				showConfirmDialog(responseJson.getString("msg"),
						new DetailAddressBackListener(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
