/*
 * Applies the result of a head-photo upload to an AccountInfoActivity. A failure shows a toast; a
 * success keeps the returned server path and shows the picked bitmap.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the result of the avatar upload: on success the server path becomes the head sent
 * with updateUser, and the picked photo is shown.
 */
class AccountInfoHandler extends Handler {
    final AccountInfoActivity activity;

    AccountInfoHandler(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();

        // Any value other than "0" counts as success; the bundle must carry "result", since equals
        // is called on it.
        if (bundle.getString("result").equals("0")) {
            activity.showToast("图片上传失败，请重新上传");
        } else {
            activity.mHeadRemoteUrl = bundle.getString("value"); // save the head
            // picture address
            activity.headImage.setImageBitmap(activity.mHeadBitmap);
        }
    }
}
