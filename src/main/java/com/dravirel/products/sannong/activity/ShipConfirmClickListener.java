package com.dravirel.products.sannong.activity;

import android.view.View;

import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;

class ShipConfirmClickListener implements View.OnClickListener {
    final AddOrderShipActivity activity;
    private final String userId;
    private final String token;
    private final String signature;

    ShipConfirmClickListener(AddOrderShipActivity activity, String userId, String token, String signature) {
        this.activity = activity;
        this.userId = userId;
        this.token = token;
        this.signature = signature;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        if (v.getId() == R.id.confirmation){
            ApiRequest request = SnplatApi.getInstance().updateExpressInfo(
                    activity.orderId,
                    userId, token, signature).setRequestId(
                    117);
            activity.sendRequest(request,
                    new JsonApiRequest(request.getRequestId(),
                            activity));
        }
    }
}
