/*
 * Runs the settings screen: an about page, a feedback e-mail and, when a newer version is flagged,
 * an update check. The update flag is read from SessionStore under "appUpdTp" when the screen is
 * created, and only then does the version row become clickable. The update check goes through
 * SessionStore, with UpdateCheckCallback handling the reply.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		findViewById(R.id.setting_about_us).setOnClickListener(this);
		findViewById(R.id.setting_version_image).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);

		final TextView versionText = (TextView) findViewById(R.id.version);
		// The version shown here is a fixed string and must match the one sent in checkForUpdate.
		final String versionName = "3.1.1";
		versionText.setText(versionName);
		final String updateType = SessionStore.getInstance().getString(
				"appUpdTp");
		// Update types "1" and "2" mean a newer version is available
		if (updateType != null
				&& ("2".equalsIgnoreCase(updateType) || "1"
						.equalsIgnoreCase(updateType))) {
			final TextView versionDescText = (TextView) findViewById(R.id.version_desc);
			versionDescText.setText("有更新版本");
			versionDescText.setTextColor(Color.rgb(0xff, 0x7f, 0x00));
			// Without an update type of "1" or "2", compared ignoring case, the version row gets
			// no listener and clicking it does nothing.
			findViewById(R.id.setting_version).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.setting_version:
			checkForUpdate();
			break;
		case R.id.setting_about_us:
		// The about row and the version image both open the bundled about.html in WebActivity.
		case R.id.setting_version_image:
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("title", "关于我们");
			intent.putExtra("url", "file:///android_asset/about.html");
			startActivity(intent);
			break;
		case R.id.setting_feedback:
			String[] recipients = new String[] { "feedback@mail.example" };
			String[] subject = new String[] { "" };
			// Builds a plain-text send intent with the recipient and subject as string arrays, an
			// empty CC and a prefilled body, then lets the user pick the mail app through a
			// chooser.
			Intent myIntent = new Intent(Intent.ACTION_SEND);
			myIntent.setType("plain/text");
			myIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
			myIntent.putExtra(Intent.EXTRA_CC, "");
			myIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			myIntent.putExtra(Intent.EXTRA_TEXT,
					"请在此填写您的内容。\n\n\n\n\n 发送自: 聚焦三农Android客户端。");
			startActivity(Intent.createChooser(myIntent, "发送自: 聚焦三农Android客户端。"));
			break;
		default:
			break;
		}
	}

	private void checkForUpdate() {
		final String versionName = "3.1.1";
		final ApiRequest req = SnplatApi.getInstance().getUpdate(versionName)
				.setRequestId(2001);
		final UpdateCheckCallback callback = new UpdateCheckCallback(this);
		// Sent through SessionStore with the result handled by UpdateCheckCallback, not this
		// activity's onSuccess. Request id 2001 tags this call.
		SessionStore.getInstance().execute(
				req,
				new JsonApiRequest(req.getRequestId(), null,
						callback));
	}
}
