/*
 * Turns each coordinate fix into a reverse-geocoding request. onLocation builds the URL through
 * the owning LocationHelper, tags it with request ID 501 and runs it through the shared
 * SessionStore, passing the helper as the API callback and a no-op JSON listener.
 */
package com.dravirel.util;

import java.util.HashMap;

import com.dravirel.api.SessionStore;
import com.dravirel.net.ApiRequest;
import com.dravirel.net.JsonApiRequest;

class GeocodeRequester implements LocationHelper.CoordinatesCallback {
    final LocationHelper owner;

    GeocodeRequester(LocationHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onLocation(double latitude, double longitude) {
        HashMap<String, String> args = new HashMap<String, String>();
        ApiRequest request = ApiRequest.create(owner.buildGeocodeUrl(latitude, longitude), args)
                .setRequestId(501);

        SessionStore.getInstance().execute(request, new JsonApiRequest(request.getRequestId(),
                owner,
                new GeocodeNoopListener(this),
                owner));
    }
}
