/*
 * Reads the update check response for the settings screen and, when attrMap has a non-blank url,
 * repacks url, detail and type under appUpd keys and hands them to AppUpdater with the file name
 * sannong.apk.
 */
package com.dravirel.products.sannong.activity;

import org.json.JSONObject;

import com.dravirel.net.JsonCallback;
import com.dravirel.util.AppUpdater;
import com.dravirel.util.JsonUtils;

class UpdateCheckCallback implements JsonCallback {
    final SettingsActivity activity;

    UpdateCheckCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int requestId, JSONObject resp) {
        JSONObject updateinfo = new JSONObject();
        // Any exception while reading the response or starting the update is swallowed, so a bad
        // response leaves the screen unchanged.
        try {
            JSONObject attr = JsonUtils.getJsonObject(resp, "attrMap");
            String url = JsonUtils.getStringOrEmpty(attr, "url");
            String detail = JsonUtils.getStringOrEmpty(attr, "detail");
            String type = JsonUtils.getStringOrEmpty(attr, "type");

            // A url of only spaces counts as no update, e.g. "  " trims to length 0 and nothing is
            // passed on.
            if (url.trim().length() > 0) {
                updateinfo.put("appUpdTp", type);
                updateinfo.put("appUpdInfo", detail);
                updateinfo.put("appUpdUrl", url);

                new AppUpdater(activity.context).handleUpdate(updateinfo, "sannong.apk");
            }
        } catch (Exception e) {
        }
    }

    /**
     * A failed check does nothing, so the settings screen shows no error from this callback.
     */
    @Override
    public void onFailure(int requestId, JSONObject resp) {
    }
}
