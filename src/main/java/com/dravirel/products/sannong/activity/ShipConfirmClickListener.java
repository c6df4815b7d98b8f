/*
 * Handles the buttons of the shipping dialog: every click closes the dialog, and only the
 * confirmation button sends the stored express name, number and description for activity.orderId
 * through SnplatApi.updateExpressInfo.
 */
package com.dravirel.products.sannong.activity;

import android.view.View;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;

class ShipConfirmClickListener implements View.OnClickListener {
    final AddOrderShipActivity activity;
    /**
     * The express values are fixed when the listener is built, so edits made after that are not
     * sent.
     */
    private final String expressName;
    private final String expressNumber;
    private final String expressDesc;

    ShipConfirmClickListener(AddOrderShipActivity activity, String expressName, String expressNumber, String expressDesc) {
        this.activity = activity;
        this.expressName = expressName;
        this.expressNumber = expressNumber;
        this.expressDesc = expressDesc;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        // Any other button only dismisses the dialog, so it acts as a cancel.
        if (v.getId() == R.id.confirmation){
            ApiRequest request = SnplatApi.getInstance().updateExpressInfo(
                    activity.orderId,
                    expressName, expressNumber, expressDesc).setRequestId(
                    117);
            // The JsonApiRequest gets the same request id 117 and the activity, so the response
            // can be matched to this update by that id.
            activity.sendRequest(request,
                    new JsonApiRequest(request.getRequestId(),
                            activity));
        }
    }
}
