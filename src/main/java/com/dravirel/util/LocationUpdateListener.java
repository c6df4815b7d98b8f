/*
 * Adapts Android location events to a CoordinatesCallback: each fix forwards its latitude and
 * longitude, and a disabled provider forwards negative infinity for both. Status and enable events
 * are only logged, and a null callback receives nothing.
 */
package com.dravirel.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationUpdateListener implements LocationListener {
    private final LocationHelper.CoordinatesCallback callback;
    final LocationHelper owner;

    LocationUpdateListener(LocationHelper owner, LocationHelper.CoordinatesCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onStatusChanged(String provider, int status,
                                Bundle extras) {
        AppLog.log("LocationManagerWrapper", "onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        AppLog.log("LocationManagerWrapper", "onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        AppLog.log("LocationManagerWrapper", "onProviderDisabled");
        if (callback != null) {
            // Negative infinity is not a valid coordinate, so a receiver can tell a disabled
            // provider from a real fix by checking for it.
            callback.onLocation(Double.NEGATIVE_INFINITY,
                    Double.NEGATIVE_INFINITY);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        AppLog.log("LocationManagerWrapper", "onLocationChanged");
        if (callback != null) {
            callback.onLocation(location.getLatitude(),
                    location.getLongitude());
        }
    }

}
