/*
 * Starts the contact action chosen by the clicked view's id: an SMS draft to the stored phone, the
 * dialer with that number, or a chat opened through the mqqwpa uri for the stored qq value. A view
 * with any other id does nothing.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dravirel.products.sannong.R;

/**
 * 联系单击事件
 */
class ContactClickListener implements View.OnClickListener {
    
    final BaseDetailActivity activity;
    private final String phone;
    private final String qq;
    
    ContactClickListener(BaseDetailActivity activity, String phone, String qq) {
        this.activity = activity;
        this.phone = phone;
        this.qq = qq;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detail_contact_message) {
            Uri uri = Uri.parse("smsto:" + phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // The SMS body quotes the activity's shareContent inside a fixed prompt, so
            // shareContent should be set before the click.
            intent.putExtra("sms_body", "我对您在三农宝上发布的信息‘" + activity.shareContent + "’感兴趣，请问：");
            activity.startActivity(intent);
        } else if (v.getId() == R.id.detail_contact_phone) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            activity.startActivity(intent);
        } else if (v.getId() == R.id.detail_contact_qq) {
            // The qq value is inserted unescaped as the uin parameter of the uri.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
    }

}
