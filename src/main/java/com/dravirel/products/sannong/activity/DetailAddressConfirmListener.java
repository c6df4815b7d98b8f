package com.dravirel.products.sannong.activity;

import android.view.View;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;

/**
 * Confirm button of the address-detail delete dialog. It removes the address with id nid.
 */
class DetailAddressConfirmListener implements View.OnClickListener {

    final DetailAddressActivity activity;

    DetailAddressConfirmListener(final DetailAddressActivity theActivity) {

        activity = theActivity;

    }

    @Override
    public void onClick(final View view) {

        // The dialog's confirm and cancel buttons share this listener: both close the dialog, and
        // only the confirm button removes the address.
        activity.dismissDialog();
        if (view.getId() != R.id.confirmation) return;

        final ApiRequest request = SnplatApi.getInstance().removeAddress(activity.nid).setRequestId(91);

        // The request id is handed to JsonApiRequest so the response can be matched to this call.
        // The activity fills all three callback slots.
        SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId(), activity, activity, activity));

    }


}
