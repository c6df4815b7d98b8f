/*
 * Click handler that asks the user to confirm before acting on the order. The prompt gets its own
 * inline listener, which closes the dialog on any button and sends a request for the order's nid
 * only when the confirmation button was pressed.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;

class DetailOrderCancelClickListener implements View.OnClickListener {
    final DetailOrderActivity activity;

    DetailOrderCancelClickListener(final DetailOrderActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        activity.showDialogWithListener("您确认要取消此订单么？", new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // The dialog closes first so that it is gone whichever button was tapped.
                activity.dialog.dismiss();

                if (view.getId() == R.id.confirmation) {

                    // Request id 100 is carried into the JsonApiRequest so that the activity
                    // receiving the response can tell it apart from its other calls.
                    final ApiRequest request = SnplatApi.getInstance().confirmOrderReceipt(activity.nid).setRequestId(100);

                    activity.sendRequest(request, new JsonApiRequest(request.getRequestId(), activity));

                }

            }

        });

    }


}
