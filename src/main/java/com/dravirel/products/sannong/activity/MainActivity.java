/*
 * Hosts the main tabbed screen. On creation it sends an update check and starts the push agent. It
 * records the screen size and attaches a tab listener to the radio group. Only then does it select
 * the group's first child, so the listener also runs for the initial tab. Leaving the app takes
 * two back presses in quick succession.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.util.DeviceUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class MainActivity extends BaseActivity {
	private long lastBackPressTime = 0;
	private RadioGroup tabGroup;
	FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 检查版本更新
		checkVersion();

		// 推送功能
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		UmengRegistrar.getRegistrationId(context);

		DeviceUtils.readScreenSize(this);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		View contentView = findViewById(R.id.content);
		contentView.setBackgroundColor(getResources().getColor(R.color.white));

		fragmentManager = getSupportFragmentManager();

		tabGroup = (RadioGroup) findViewById(R.id.tab_host);
		tabGroup.setOnCheckedChangeListener(new MainTabCheckedListener(this));
		// The listener is attached before this check so that selecting the first tab goes through
		// it like any later tab change.
		tabGroup.check(tabGroup.getChildAt(0).getId());
	}

	@Override
	protected int getTitleLayoutId() {
		return -1;
	}

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// Two presses within 400 ms exit. Presses at 1000 and 1300 differ by 300, so the second
		// one calls System.exit. A gap of 500 only shows the toast again and resets the timer.
		if (now - lastBackPressTime > 400) {
			showToast("再按一次退出程序...");
			lastBackPressTime = now;
		} else {
			System.exit(0);
		}
	}

	private void checkVersion() {
		// The version string passed here is a fixed literal in the code, not read from the
		// installed package.
		ApiRequest getUpdate = SnplatApi.getInstance().getUpdate("3.1.1")
				.setRequestId(2001);
		AppUpdateCallback dataCallback = new AppUpdateCallback(this);
		// This request goes through SessionStore rather than this activity's sendRequest, with
		// AppUpdateCallback passed in to receive the reply.
		SessionStore.getInstance().execute(
				getUpdate,
				new JsonApiRequest(getUpdate.getRequestId(), null,
						dataCallback));
	}
}
