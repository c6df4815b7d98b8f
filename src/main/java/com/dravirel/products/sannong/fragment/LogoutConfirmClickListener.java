/*
 * Handles the logout confirmation dialog: any button closes it, and only the confirmation button
 * sends a logout request, clears the stored session and has the hosting activity log out.
 */
package com.dravirel.products.sannong.fragment;

import android.view.View;

import com.dravirel.api.SessionStore;
import com.dravirel.api.SnplatApi;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;
import com.dravirel.products.sannong.R;
import com.dravirel.products.sannong.activity.BaseActivity;

class LogoutConfirmClickListener implements View.OnClickListener {
    final MineLogoutClickListener parent;

    LogoutConfirmClickListener(MineLogoutClickListener logoutListener) {
        parent = logoutListener;
    }

    @Override
    public void onClick(View v) {
        parent.mine.dismissDialog();
        // Any other button stops here, so the session is kept.
        if (v.getId() != R.id.confirmation) return;

        ApiRequest logoutRequest = SnplatApi.getInstance()
                .logout()
                .setRequestId(3);
        SessionStore.getInstance().execute(logoutRequest, new JsonApiRequest(logoutRequest.getRequestId()));

        // Clearing happens right after the request is handed off, without waiting for its reply.
        SessionStore.getInstance().clearAll();

        ((BaseActivity) parent.mine.getActivity()).logout();
    }
}
