/*
 * Fills the JsonCallback slot of a geocoding request with handlers that ignore both success and
 * failure; the owner reference is only stored.
 */
package com.dravirel.util;

import org.json.JSONObject;

import com.dravirel.net.JsonCallback;

class GeocodeNoopListener implements JsonCallback {
    final GeocodeRequester owner;

    GeocodeNoopListener(GeocodeRequester owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int requestId, JSONObject result) {
    }

    @Override
    public void onFailure(int requestId, JSONObject result) {
    }
}
