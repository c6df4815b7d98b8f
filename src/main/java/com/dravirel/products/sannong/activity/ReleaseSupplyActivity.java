/*
 * Lets the user post a supply listing tied to an area, with contact details and up to four photos.
 * The area path arrives as "location" names and a "code" string that is split into per-level
 * codes. The level picked in areaSelector, turned into an index by getAreaLevel, decides through
 * updateAreaText which code and name are sent. Picking a photo adds a grid item, marks it as
 * uploadingPhoto and uploads it on a background thread, with ReleaseSupplyUploadHandler taking the
 * results. Submitting is refused while uploadingPhoto is set, and a success reply is shown in a
 * dialog whose listener leaves the screen.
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
import com.dravirel.util.NetworkUtil;
import com.dravirel.widget.MultiLineRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ReleaseSupplyActivity extends BasePhotoActivity implements View.OnClickListener, AvatarPickDialog.AvatarPickCallback, AvatarPickDialog.ItemSelectedCallback{
	private EditText titleInput;
	private EditText contentInput;
	private EditText contactNameInput;
	private EditText contactPhoneInput;
	private EditText contactQqInput;
	private MultiLineRadioGroup areaSelector;
	private TextView areaDescText;
	// "" until a level is chosen: a null scope or place would fail the request before it is sent.
	private String areaCode = "";
	/**
	 * Name of the location at the chosen level, sent alongside areaCode. It stays "" until
	 * updateAreaText assigns it.
	 */
	private String selectedLocationName = "";
	private ArrayList<String> codeList;
	private String code;

	private LinearLayout photosContainer;
	PhotoGridView photoGrid;
	// 正在上传的图片
	PhotoItemView uploadingPhoto;
	private TextView photoCountText;
	private View addPhotoButton;
	String[] location;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_supply);
		
		CharSequence[] seq = getIntent().getCharSequenceArrayExtra("location");
		if (seq != null) {
			// The cast only succeeds if the extra was stored as a String array. Any other
			// CharSequence array throws ClassCastException.
			location = (String[]) seq;
		}
		code = getIntent().getStringExtra("code");
		// codeList is indexed by the same level as location in updateAreaText, so the two lists
		// must line up by level.
		codeList = LocationActivity.splitCodes(code);
		
		titleInput = (EditText) findViewById(R.id.release_title);
		contentInput = (EditText) findViewById(R.id.release_content);
		areaSelector = (MultiLineRadioGroup) findViewById(R.id.seg_release_addr);
		// Level changes go to ReleaseSupplyLevelChangeListener, which is handed this activity.
		areaSelector.setOnCheckedChangeListener(new ReleaseSupplyLevelChangeListener(this));
		areaDescText = (TextView) findViewById(R.id.relese_addr_desc);
		contactNameInput = (EditText) findViewById(R.id.release_contact_name);
		contactPhoneInput = (EditText) findViewById(R.id.release_contact_phone);
		contactQqInput = (EditText) findViewById(R.id.release_contact_QQ);
		photosContainer = (LinearLayout) findViewById(R.id.release_photos_container);
		photoGrid = new PhotoGridView(photosContainer, context);
		photoCountText = (TextView) findViewById(R.id.left_photo_count);
		addPhotoButton = findViewById(R.id.release_photo_add);
		addPhotoButton.setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		uploadHandler = new ReleaseSupplyUploadHandler(this);
		// The joined names are shown first. updateAreaText below may replace them with the text
		// for the starting level.
		areaDescText.setText(LocationActivity.joinNames(location));
		// location is read here without a null check, so the "location" extra is required. The
		// screen starts at the deepest given level: four names give level 3, one name gives 0, and
		// an empty array gives -1, which clears the area.
		final int level = location.length - 1;
		updateAreaText(level);
	}
	
	void updateAreaText(int level) {
		// With no codes, the text keeps the joined names set in onCreate, and areaCode is not
		// assigned.
		if (codeList == null || codeList.size() == 0) {
			return;
		}
		// -1 means no area restriction
		if (level == -1) {
			areaDescText.setText("");
			areaCode = "";
			return;
		}
		// The level is capped at 3, the deepest index used, so getAreaLevel's default of 4 behaves
		// as 3. Both codeList and location need at least min + 1 entries.
		final int min = Math.min(level, 3);
		areaCode = codeList.get(min);
		String desc = "";
		// For location {A, B, C, D} and level 2, the loop builds "A B C" and stores C as the
		// selected name, while areaCode takes codeList entry 2.
		for (int i = 0; i <= min; i++) {
			desc += location[i];
			if (i < min) {
				desc += " "; 
			}
			if (i == min) {
				selectedLocationName = location[i];
			}
		}
		areaDescText.setText(desc);
	}

	public int getAreaLevel(final int id) {
		// Ids not listed keep the default 4. The listed ids map from -1 for the country button up
		// to 3 for the village button.
		int level = 4;
		switch (id) {
		case R.id.seg_release_village:
			level = 3;
			break;
		case R.id.seg_release_district:
			level = 2;
			break;
		case R.id.seg_release_city:
			level = 1;
			break;
		case R.id.seg_release_province:
			level = 0;
			break;
		case R.id.seg_release_country:
			level = -1;
			break;
		}
		return level;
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
		// When NetworkUtil.isDoubleClick reports a double click, the tap returns before anything
		// is read or sent.
		if (NetworkUtil.isDoubleClick()) {
			return;
		}
		String title = this.titleInput.getText().toString();
		// Snapshot of the area fields at submit time. Both are still "" if no level was ever
		// applied.
		String areaCode = this.areaCode;
		String content = this.contentInput.getText().toString();
		String locationName = this.selectedLocationName;
		String contactName = this.contactNameInput.getText().toString();
		String contactPhone = contactPhoneInput.getText().toString();
		String contactQq = this.contactQqInput.getText().toString();
		// Slot n gets the URL of photo n in grid order, or stays null. For example, three photos
		// leave imgUrl4 and imgUrl5 null.
		ArrayList<PhotoItemView> photos = photoGrid.getPhotos();
		String imgUrl1 = null;
		String imgUrl2 = null;
		String imgUrl3 = null;
		String imgUrl4 = null;
		String imgUrl5 = null;
		
		if (photos.size() > 0) {
			imgUrl1 = photos.get(0).getUrl();
		}
		if (photos.size() > 1) {
			imgUrl2 = photos.get(1).getUrl();
		}
		if (photos.size() > 2) {
			imgUrl3 = photos.get(2).getUrl();
		}
		if (photos.size() > 3) {
			imgUrl4 = photos.get(3).getUrl();
		}
		if (photos.size() > 4) {
			imgUrl5 = photos.get(4).getUrl();
		}
		// Checked in order: title, content, contact name, phone, which map to MESSAGE_10 through
		// MESSAGE_13. QQ may be empty.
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
			// Two fixed numeric strings and a fixed "0" are passed alongside the user's fields.
			// Request id 30 tags the call, and the activity fills all three callback positions.
			ApiRequest req = SnplatApi.getInstance()
					.addInfo(title, content, areaCode, locationName, "114.356589", "30.527329", imgUrl1, imgUrl2, imgUrl3, imgUrl4, imgUrl5, "0", contactName, contactPhone, contactQq)
					.setRequestId(30);
			sendRequest(req,
					new JsonApiRequest(req.getRequestId(), this, this, this));
			// The "rsupply" event is tracked with an empty map right after the request is handed
			// off, not when the reply succeeds.
			FormatUtil.trackEvent(context, "rsupply", new HashMap<String, String>());
		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject data) {
		super.onSuccess(requestId, data);
		// Dismisses the current dialog first, then shows the reply's "msg" field, read with
		// getStringOrEmpty, with a listener that exits the screen.
		dismissDialog();
		String msg = JsonUtils.getStringOrEmpty(data, "msg");
		showConfirmDialog(msg, new ReleaseSupplyExitClickListener(this));
	}

	private void pickPhoto() {
		// At four photos the picker is not opened. The next check refuses while a photo is still
		// uploading.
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
		// No null check is made, so callers must only ask while hasPhotoPending returns true.
		return uploadingPhoto.getPath();
	}

	@Override
	protected String getImageKey() {
		// Image key handed to the base class; it differs from the question screen's "qaImg".
		return "infoImg";
	}

	@Override
	protected void addPhotoItem(Bitmap thumbnail, String path) {
		PhotoItemView item = photoGrid.addPhoto(thumbnail, path);
		item.getDeleteButton().setOnClickListener(
				new ReleaseSupplyPhotoDeleteClickListener(this, item));
		item.getCover().setOnClickListener(
				new ReleaseSupplyPhotoUploadClickListener(this, item));
		// Marks the new item as in flight and swaps its cover for the progress view before the
		// thread starts. Because of that order, pickPhoto and submit see it as pending at once.
		uploadingPhoto = item;
		uploadingPhoto.getProcess().setVisibility(View.VISIBLE);
		uploadingPhoto.getCover().setVisibility(View.GONE);
		new Thread(uploadTask).start();
	}
	
	final void updatePhotoCountText() {
		// Slots left out of four; for example, an empty grid gives 4.
		final int left = 4 - photoGrid.getCount();
		photoCountText.setText("还可以上传" + left + "张照片");
	}
}
