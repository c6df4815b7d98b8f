/*
 * Shows the activity_ticket_qr layout with no further setup: it reads no extras and sends no
 * requests.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;

import com.dravirel.products.sannong.R;

/*
 * 二维码
 */

public class DetailTicketQRActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_qr);
    }
}
