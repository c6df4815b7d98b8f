/*
 * Opens the account-info screen from MineActivity. It passes the shown name and signature, the
 * address code and name, the avatar's remote id and a snapshot bitmap of the avatar view as intent
 * extras.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.dravirel.util.FormatUtil;

class AccountInfoClickListener implements View.OnClickListener
{
	final MineActivity activity;

	AccountInfoClickListener(MineActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity.context, AccountInfoActivity.class);

		intent.putExtra("name", activity.nameView.getText().toString());
		intent.putExtra("sign", activity.signView.getText().toString());
		intent.putExtra("addrCode", null == activity.addr ? "" : activity.addr);
		intent.putExtra("addr", null == activity.addrCname ? "" : activity.addrCname);

		if (!FormatUtil.isEmpty(activity.headerUrl))
		{
			// Keeps only what follows the last '='. For example, "x=42" gives "42"; with no '=',
			// end is -1 and the whole string is sent.
			int end = activity.headerUrl.lastIndexOf("=");
			intent.putExtra("mHeadRemoteUrl", activity.headerUrl.substring(end + 1));
		}

		activity.headView.setDrawingCacheEnabled(true);
		Bitmap bitmap = activity.headView.getDrawingCache();
		if (null != bitmap && null != activity.headerUrl)
		{
			// The bitmap is copied because turning the drawing cache off below discards the cached
			// bitmap. It is attached only when headerUrl is set.
			Bitmap thumb = bitmap.copy(bitmap.getConfig(), false);
			intent.putExtra("header", thumb);
		}
		activity.headView.setDrawingCacheEnabled(false);

		activity.startActivity(intent);
	}
}
