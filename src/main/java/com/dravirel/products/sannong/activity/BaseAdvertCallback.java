/*
 * Handles the advert API response for a detail page. On success it reads the first entry of
 * blockMap.advert.dataList, loads that entry's picture into the activity's advertImage and
 * attaches an AdvertClickListener carrying its title and url. An empty list or a blank picture
 * hides the image instead. check accepts every response, and the failure, error and finish
 * callbacks are empty, so only onSuccess changes the screen.
 */
package com.dravirel.products.sannong.activity;

import com.android.volley.VolleyError;
import com.dravirel.api.SnplatApi;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.net.ApiCallback;
import com.dravirel.util.DeviceUtils;
import com.dravirel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 显示广告
 */
class BaseAdvertCallback implements ApiCallback {

    final BaseDetailActivity activity;

    BaseAdvertCallback(BaseDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Never rejects a response; every request id and body passes this check.
     */
    @Override
    public boolean check(int requestId, JSONObject json) {
        return true;
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        // Any exception, including a missing key such as picture whose toString is then called on
        // null, is caught and ignored; any view changes made before it stay.
        try {
            JSONObject blocks = json.getJSONObject("blockMap");
            JSONObject advert = blocks.getJSONObject("advert");
            if (advert != null) {
                ArrayList<HashMap<String, Object>> items = JsonUtils.toMapList(advert.getJSONArray("dataList"));
                if (items != null && items.size() > 0) {
                    HashMap<String, Object> data = items.get(0);
                    String picture = data.get("picture").toString();
                    if (picture == null || picture.trim().length() <= 0) {
                        activity.advertImage.setVisibility(View.GONE);
                    } else {
                        // The image address is SnplatApi.imagesUrl with the picture value appended
                        // as is, loaded with the shared loading options.
                        ImageLoader.getInstance().displayImage(
                                SnplatApi.imagesUrl + picture, activity.advertImage,
                                DeviceUtils.getLoadingOptions());
                        String url = data.get("url").toString();
                        String title = data.get("title").toString();
                        if (url == null || url.trim().length() > 0) {
                            activity.advertImage.setOnClickListener(new AdvertClickListener(this, title, url));
                        }
                    }
                } else {
                    activity.advertImage.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(int requestId, JSONObject json) {
    }

    @Override
    public void onError(int requestId, VolleyError error) {
    }

    @Override
    public void onFinish() {
    }

}
