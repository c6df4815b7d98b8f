/*
 * On click, opens WebActivity with this advert's title and url as extras. It is started from the
 * detail activity held by the callback that created the listener.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

/**
 * 打开广告链接
 */
class AdvertClickListener implements View.OnClickListener {

    final BaseAdvertCallback callback;
    private final String title;
    private final String url;
    
    AdvertClickListener(BaseAdvertCallback callback, String title, String url) {
        this.callback = callback;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(callback.activity.context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        callback.activity.startActivity(intent);
    }

}
