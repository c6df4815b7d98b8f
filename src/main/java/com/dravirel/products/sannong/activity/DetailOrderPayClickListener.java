/*
 * Click handler that starts payment for the shown order. It packs the order id, title, item count,
 * amount and the real-pay flag into the PayActivity intent, and it sets where the pay result
 * screen goes next.
 */
package com.dravirel.products.sannong.activity;

import android.content.Intent;
import android.view.View;

import com.dravirel.util.FormatUtil;

import java.util.ArrayList;

class DetailOrderPayClickListener implements View.OnClickListener {
    final DetailOrderActivity activity;

    DetailOrderPayClickListener(final DetailOrderActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        final ArrayList<String> gids = new ArrayList<String>();

        // The list holds only this order's nid, so the payment covers one order.
        gids.add(activity.nid);

        final Intent intent = new Intent(activity.context, PayActivity.class);

        intent.putStringArrayListExtra("gids", gids);

        // This static is set before the launch. Because it is static, it keeps whichever class the
        // most recent pay flow assigned.
        PayResultActivity.nextActivityClass = DetailOrderActivity.class;

        intent.putExtra("title", activity.title);

        intent.putExtra("count", FormatUtil.toInteger(activity.totalCount));

        intent.putExtra("amount", FormatUtil.toDouble(activity.totalPrice));

        // canRealPay takes its value from the activity's canRealPay field.
        intent.putExtra("canRealPay", activity.canRealPay);

        activity.startActivity(intent);
    }
}
