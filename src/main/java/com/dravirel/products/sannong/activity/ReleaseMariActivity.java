/*
 * Lets a user post a matchmaking profile with an optional head photo. Tapping the head image runs
 * pickHeadPhoto, which prepares a photo file path and opens AvatarPickDialog. When the base class
 * hands a photo to onPhotoReady, the bitmap and path are stored and uploadRunnable starts on a new
 * thread. submit derives the title from the recommendation text, reads the checked gender and the
 * other fields, and sends an insertMari request carrying iconUrl as it stands then. onSuccess
 * shows the server's msg in a dialog handled by ReleaseMariExitClickListener.
 */
package com.dravirel.products.sannong.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.Constants;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;
import com.dravirel.widget.SegmentedGroup;

import java.util.HashMap;

import org.json.JSONObject;

public class ReleaseMariActivity extends BasePhotoActivity implements
		View.OnClickListener {

	private SegmentedGroup genderGroup;
	private EditText ageInput;
	private EditText weightInput;
	private EditText heightInput;
	private EditText incomeInput; // 收入
	private EditText recommendInput;
	private EditText nameInput;
	private EditText addressInput;
	private EditText phoneInput;
	private EditText qqInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_mari);

		genderGroup = (SegmentedGroup) findViewById(R.id.segmented_gender);
		genderGroup.setAllColors(Color.rgb(93, 203, 201), Color.WHITE,
				R.color.color_gray_normal);

		ageInput = (EditText) findViewById(R.id.release_age);
		weightInput = (EditText) findViewById(R.id.release_weight);
		heightInput = (EditText) findViewById(R.id.release_tall);
		incomeInput = (EditText) findViewById(R.id.release_income);
		recommendInput = (EditText) findViewById(R.id.release_recommend);

		addressInput = (EditText) findViewById(R.id.release_contact_address);
		nameInput = (EditText) findViewById(R.id.release_contact_name);
		phoneInput = (EditText) findViewById(R.id.release_contact_phone);
		qqInput = (EditText) findViewById(R.id.release_contact_QQ);

		findViewById(R.id.btnConfirm).setOnClickListener(this);

		// The head image is both the photo preview and the tap target that starts photo picking.
		headView = (ImageView) findViewById(R.id.release_head);
		headView.setOnClickListener(this);

		// Created in onCreate, so it is already set before any photo can be picked and delivered.
		uploadHandler = new ReleaseMariUploadHandler(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnConfirm) {
			submit();
		} else if (v.getId() == R.id.release_head) {
			pickHeadPhoto();
		}
	}

	ImageView headView;
	/**
	 * Assigned only in onPhotoReady, so it is null until a photo has been delivered.
	 */
	private String headPath;
	Bitmap headBitmap;
	/**
	 * Starts null, and this class only reads it, in submit, so the post carries whatever value it
	 * holds at that moment.
	 */
	String iconUrl;

	/**
	 * Both overrides feed BasePhotoActivity: a fixed icon key, and the path of the last photo
	 * delivered to onPhotoReady (null before any).
	 */
	@Override
	protected String getIconKey() {
		return "mariIcon";
	}

	@Override
	protected String getHeadPath() {
		return headPath;
	}

	@Override
	protected void onPhotoReady(Bitmap bitmap, String path) {
		headBitmap = bitmap;
		headPath = path;
		// Each delivered photo starts its own thread running uploadRunnable, so picking a photo
		// twice starts two uploads.
		new Thread(uploadRunnable).start(); // 启动上传图像线程
	}

	private void pickHeadPhoto() {
		// The file path is prepared before the dialog opens, so it is ready before any choice in
		// the dialog runs.
		createPhotoFilePath();
		new AvatarPickDialog(ReleaseMariActivity.this, this).show();
	}

	private void submit() {

		String recommendText = recommendInput.getText().toString();
		// The title is the first 20 characters of the recommendation, or all of it if shorter. A
		// 35-character text gives characters 0–19, "abc" gives "abc", and an empty text gives "",
		// which the first check below rejects with MESSAGE_10.
		String title = recommendText.substring(0, Math.min(20, recommendText.length())); // 标题

		// Gender is the label text of the checked button, found by looking up the checked id
		// inside genderGroup.
		String sexual = ((RadioButton) genderGroup.findViewById(genderGroup
				.getCheckedRadioButtonId())).getText().toString(); // 性别

		String age = ageInput.getText().toString(); // 年龄
		String height = heightInput.getText().toString(); // 身高
		String weight = weightInput.getText().toString(); // 体重
		String income = incomeInput.getText().toString(); // 收入
		String recommend = recommendInput.getText().toString();

		String address = addressInput.getText().toString(); // 地址
		String name = nameInput.getText().toString(); // 联系人
		String phone = phoneInput.getText().toString(); // 联系电话
		String qq = qqInput.getText().toString(); // qq

		// Only the title, recommendation and contact name are checked. Phone, QQ, address and the
		// age, height, weight and income fields may be sent empty.
		if (FormatUtil.isEmpty(title)) {
			showToast(Constants.MESSAGE_10);
		} else if (FormatUtil.isEmpty(recommend)) {
			showToast(Constants.MESSAGE_11);
		} else if (FormatUtil.isEmpty(name)) {
			showToast(Constants.MESSAGE_12);
		} else {
			// 请求网络
			ApiRequest request = SnplatApi
					.getInstance()
					.insertMari(title, recommend, sexual, age, height, weight,
							income, address, iconUrl, name, phone, qq)
					.setRequestId(64);
			// The JsonApiRequest reuses the request's id and points back at this activity for the
			// reply.
			sendRequest(request, new JsonApiRequest(request.getRequestId(),
					this, this, this));

			// Logs the "marry" event with no attributes, only on the send branch.
			FormatUtil.trackEvent(context, "marry",
					new HashMap<String, String>());
		}
	}

	private JSONObject pendingResponse;

	@Override
	public void onSuccess(int requestId, JSONObject response) {
		super.onSuccess(requestId, response);
		// The progress dialog is dismissed before the confirmation dialog is shown.
		dismissDialog();
		// 弹出提示对话框
		showConfirmDialog(JsonUtils.getStringOrEmpty(response, "msg"),
				new ReleaseMariExitClickListener(this));
	}

}
