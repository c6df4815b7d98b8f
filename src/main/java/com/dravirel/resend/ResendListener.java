/*
 * Removes its queued item from ResendQueue.pending once a resent request reports success, while a
 * failure leaves the item for the next resendAll pass.
 */
package com.dravirel.resend;

import com.dravirel.net.JsonCallback;

import org.json.JSONObject;

class ResendListener implements JsonCallback {
    final ResendQueue queue;
    private final JSONObject item;

    ResendListener(ResendQueue queue, JSONObject item) {
        this.queue = queue;
        this.item = item;
    }

    @Override
    public void onSuccess(int reqId, JSONObject resp) {
        queue.pending.remove(item);
    }

    @Override
    public void onFailure(int reqId, JSONObject resp) {
    }
}
