/*
 * Handles the app-update reply for MainActivity. It reads url, detail and type from the reply's
 * attrMap and hands them to AppUpdater under the appUpd* keys when a url is present. It then
 * records the type in SessionStore. A failed request does nothing.
 */
package com.dravirel.products.sannong.activity;

import org.json.JSONObject;

import com.dravirel.api.SessionStore;
import com.dravirel.net.JsonCallback;
import com.dravirel.util.AppUpdater;
import com.dravirel.util.JsonUtils;

class AppUpdateCallback implements JsonCallback
{
	final MainActivity activity;

	AppUpdateCallback(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(int requestId, JSONObject object)
	{
		JSONObject updateInfo = new JSONObject();

		try
		{
			JSONObject attrMap = JsonUtils.getJsonObject(object, "attrMap");

			String url = JsonUtils.getStringOrEmpty(attrMap, "url");
			String detail = JsonUtils.getStringOrEmpty(attrMap, "detail");
			String type = JsonUtils.getStringOrEmpty(attrMap, "type");

			// A blank or whitespace-only url means no download starts, but the type is still
			// stored below.
			if (url.trim().length() > 0)
			{
				updateInfo.put("appUpdTp", type);
				updateInfo.put("appUpdInfo", detail);
				updateInfo.put("appUpdUrl", url);
				AppUpdater downloader = new AppUpdater(activity.context);
				downloader.handleUpdate(updateInfo, "sannong.apk");
			}
			// Reached whether or not an update was started; an exception thrown above skips this
			// step.
			SessionStore.getInstance().putValue("appUpdTp", type);
		}
		catch (Exception e){}
	}

	@Override
	public void onFailure(int requestId, JSONObject object) {}
}
