/*
 * Lets the user post a question-and-answer entry with contact details and up to four photos.
 * Photos are picked through AvatarPickDialog and then uploaded one at a time on a background
 * thread through the BasePhotoActivity hooks this class overrides, with ReleaseQaUploadHandler
 * receiving the results. The uploadingPhoto field marks the one photo in flight, and while it is
 * set, both picking another photo and submitting are refused. Submitting checks the required
 * fields and sends an insertQa request with the photo URLs. onSuccess then shows the server's
 * message in a dialog whose listener leaves the screen.
 */
package com.dravirel.products.sannong.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.PhotoGridView.PhotoItemView;
import com.dravirel.util.Constants;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReleaseQaActivity extends BasePhotoActivity implements
		View.OnClickListener {
	private EditText titleInput;
	private EditText contentInput;
	private EditText contactNameInput;
	private EditText contactPhoneInput;
	private EditText contactQqInput;

	private LinearLayout photosContainer;
	/**
	 * Package-private, so listener and handler classes in this package that are given this
	 * activity can reach the grid.
	 */
	PhotoGridView photoGrid;
	// 正在上传的图片
	PhotoItemView uploadingPhoto;
	private TextView photoCountText;
	private View addPhotoButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_qa);
		titleInput = (EditText) findViewById(R.id.release_title);
		contentInput = (EditText) findViewById(R.id.release_content);
		contactNameInput = (EditText) findViewById(R.id.release_contact_name);
		contactPhoneInput = (EditText) findViewById(R.id.release_contact_phone);
		contactQqInput = (EditText) findViewById(R.id.release_contact_QQ);
		photosContainer = (LinearLayout) findViewById(R.id.release_photos_container);
		photoGrid = new PhotoGridView(photosContainer, context);
		photoCountText = (TextView) findViewById(R.id.left_photo_count);
		addPhotoButton = findViewById(R.id.release_photo_add);
		addPhotoButton.setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		// uploadHandler is inherited from BasePhotoActivity. It is created here in onCreate, so it
		// exists before any upload thread can be started from addPhotoItem.
		uploadHandler = new ReleaseQaUploadHandler(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			submit();
			break;
		case R.id.release_photo_add:
			pickPhoto();
			break;
		}
	}

	private void submit() {
		String title = titleInput.getText().toString();
		String content = contentInput.getText().toString();
		String contactName = contactNameInput.getText().toString();
		String contactPhone = contactPhoneInput.getText().toString();
		String contactQq = contactQqInput.getText().toString();
		// Checks run in a fixed order and only the first failing field's message is shown. QQ is
		// optional and never checked.
		if (FormatUtil.isEmpty(title)) {
			showToast(Constants.MESSAGE_10);
		} else if (FormatUtil.isEmpty(content)) {
			showToast(Constants.MESSAGE_11);
		} else if (FormatUtil.isEmpty(contactName)) {
			showToast(Constants.MESSAGE_12);
		} else if (FormatUtil.isEmpty(contactPhone)) {
			showToast(Constants.MESSAGE_13);
		} else if (uploadingPhoto != null) {
			showToast("有图片正在上传中,请等待.");
		} else {
			// Each of the five URL slots takes the photo at that grid position or stays null. For
			// example, two photos fill imgUrl1 and imgUrl2 and leave imgUrl3 to imgUrl5 null.
			ArrayList<PhotoItemView> photos = photoGrid.getPhotos();
			String imgUrl1 = photos.size() > 0 ? photos.get(0).getUrl() : null;
			String imgUrl2 = photos.size() > 1 ? photos.get(1).getUrl() : null;
			String imgUrl3 = photos.size() > 2 ? photos.get(2).getUrl() : null;
			String imgUrl4 = photos.size() > 3 ? photos.get(3).getUrl() : null;
			String imgUrl5 = photos.size() > 4 ? photos.get(4).getUrl() : null;
			// Request id 82 tags this call, and the activity itself is passed in all three
			// callback positions of the JsonApiRequest.
			ApiRequest req = SnplatApi.getInstance()
					.insertQa(title, content, imgUrl1, imgUrl2, imgUrl3, imgUrl4, imgUrl5, contactName, contactPhone, contactQq)
					.setRequestId(82);
			sendRequest(req,
					new JsonApiRequest(req.getRequestId(), this, this, this));
		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject data) {
		super.onSuccess(requestId, data);
		// Dismisses the current dialog before showing the reply's "msg" field, read with
		// getStringOrEmpty, together with a listener that exits the screen.
		dismissDialog();
		String msg = JsonUtils.getStringOrEmpty(data, "msg");
		showConfirmDialog(msg, new ReleaseQaExitClickListener(this));
	}
	
	private void pickPhoto() {
		// At a count of four the picker is not opened. The next check refuses while a photo is
		// still uploading.
		if (photoGrid.getCount() >= 4) {
			showToast("最多只能上传四张图片");
			return;
		}
		if (uploadingPhoto != null) {
			showToast("有图片正在上传中,请等待.");
			return;
		}
		hideKeyboard();
		AvatarPickDialog dialog = new AvatarPickDialog(this, this);
		dialog.show();
	}

	@Override
	protected boolean hasPhotoPending() {
		return uploadingPhoto != null;
	}
	
	@Override
	protected String getLocalPath() {
		// Reads uploadingPhoto without a null check, so this must only be called while
		// hasPhotoPending returns true.
		return uploadingPhoto.getPath();
	}

	@Override
	protected String getImageKey() {
		// Image key handed to the base class; the supply screen uses "infoImg" instead.
		return "qaImg";
	}
	
	@Override
	protected void addPhotoItem(Bitmap thumbnail, String path) {
		// The new item becomes the photo in flight: its progress view is shown and its cover
		// hidden before the upload thread starts. Because of that order, pickPhoto and submit
		// already see it as pending while the thread runs.
		PhotoItemView item = photoGrid.addPhoto(thumbnail, path);
		item.getDeleteButton().setOnClickListener(
				new ReleaseQaPhotoDeleteClickListener(this, item));
		item.getCover().setOnClickListener(
				new ReleaseQaPhotoUploadClickListener(this, item));
		uploadingPhoto = item;
		uploadingPhoto.getProcess().setVisibility(View.VISIBLE);
		uploadingPhoto.getCover().setVisibility(View.GONE);
		new Thread(uploadTask).start();
	}
	
	final void updatePhotoCountText() {
		// Remaining slots out of four; for example, one photo in the grid gives 3.
		final int left = 4 - photoGrid.getCount();
		photoCountText.setText("还可以上传" + left + "张照片");
	}
}
