/*
 * Shows the withdrawal screen, whose confirm button is handled by BalanceWithdrawClickListener.
 * Replies for request ids 21 and 22 go to the base class. Any other reply is read as one record
 * from blockMap.result.dataList: its text fields are written to the views, and each non-blank ext1
 * to ext4 image path is shown as a thumbnail in attachmentsLayout. The full image URLs are
 * collected in attachmentUrls for the shared thumbnail click listener.
 */
package com.dravirel.products.sannong.activity;

import com.dravirel.api.SnplatApi;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.products.sannong.R;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.FormatUtil;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceWithdrawActivity extends BaseActivity {
	
	private TextView titleView;
	private TextView releaseTimeView;
	private TextView detailView;
	private TextView contactTelView;
	private TextView contactQqView;
	private TextView placeView;
	private TextView contactUserView;
	private LinearLayout attachmentsLayout;
	ArrayList<String> attachmentUrls;
	
	
	/**
	 * One listener serves every thumbnail; the view tag tells it which slot was tapped.
	 */
	private View.OnClickListener attachmentClickListener = new BalanceWithdrawImageClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);

		// 绑定我们的提现操作
		((TextView)findViewById(R.id.confirm)).setOnClickListener(new BalanceWithdrawClickListener(this));

	}

	@Override
	public void onSuccess(int reqId, JSONObject result) {
		dismissDialog();
		// These two ids are left to the base class's handling.
		if(reqId == 21 || reqId == 22) {
			super.onSuccess(reqId, result);
			return;
		}
		
		try {
			JSONObject blockMap = result.getJSONObject("blockMap");
			JSONObject jsonObject = blockMap.getJSONObject("result");
			
			// Only the first record of dataList is used.
			HashMap ad = (HashMap) JsonUtils.toMapList(jsonObject.getJSONArray("dataList")).get(0);
			
			// releaseTime is shown as a relative time rather than the raw value.
			releaseTimeView.setText(FormatUtil.formatRelativeTime((String)ad.get("releaseTime")));
			placeView.setText((String)ad.get("place"));
			contactUserView.setText("联系人:  "+((String)ad.get("infoContactUser")));
			contactTelView.setText("电  话:  "+(String)ad.get("infoContactTel"));
			contactQqView.setText("Q     Q:  "+(String)ad.get("infoContactQQ"));
			// infoDetail is rendered as HTML, so markup in it is formatted, not printed.
			detailView.setText(Html.fromHtml((String)ad.get("infoDetail")));
			// The URL list is rebuilt on each reply.
			attachmentUrls = new ArrayList<String>();
			// An ext slot counts only if the key exists and its value is non-blank after trimming,
			// e.g. "  " is skipped.
			if(ad.containsKey("ext1") && ad.get("ext1").toString().trim().length() > 0) {
				String thumb = ad.get("ext1").toString();
				UrlPhotoItemView header = new UrlPhotoItemView(this);
				attachmentsLayout.addView(header);
				// Tags 0 to 3 follow the ext slot number.
				header.setTag(0);
				header.setOnClickListener(attachmentClickListener);
				// The path is joined to SnplatApi.baseUrl by plain concatenation, both for display
				// and for the stored URL.
				ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + thumb , header.getPhotoView(), DeviceUtils.getLeftPlaceholderOptions());
				attachmentUrls.add(SnplatApi.baseUrl + thumb);
			}
			if(ad.containsKey("ext2") && ad.get("ext2").toString().trim().length() > 0) {
				String thumb = ad.get("ext2").toString();
				UrlPhotoItemView header = new UrlPhotoItemView(this);
				attachmentsLayout.addView(header);
				header.setTag(1);
				header.setOnClickListener(attachmentClickListener);
				ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + thumb, header.getPhotoView(),DeviceUtils.getLeftPlaceholderOptions());
				attachmentUrls.add(SnplatApi.baseUrl + thumb);
			}
			if(ad.containsKey("ext3") && ad.get("ext3").toString().trim().length() > 0) {
				
				String thumb = ad.get("ext3").toString();
				UrlPhotoItemView header = new UrlPhotoItemView(this);
				attachmentsLayout.addView(header);
				header.setTag(2);
				header.setOnClickListener(attachmentClickListener);
				ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + thumb , header.getPhotoView(), DeviceUtils.getLeftPlaceholderOptions());
				attachmentUrls.add(SnplatApi.baseUrl + thumb);
			}
			if( ad.containsKey("ext4") && ad.get("ext4").toString().trim().length() > 0) {
				
				String thumb = ad.get("ext4").toString();
				UrlPhotoItemView header = new UrlPhotoItemView(this);
				header.setTag(3);
				attachmentsLayout.addView(header);
				header.setOnClickListener(attachmentClickListener);
				ImageLoader.getInstance().displayImage(SnplatApi.baseUrl + thumb , header.getPhotoView(), DeviceUtils.getLeftPlaceholderOptions());
				attachmentUrls.add(SnplatApi.baseUrl + thumb);
			} 
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
