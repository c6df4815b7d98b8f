/*
 * Receives coordinates from LocationHelper and records on the activity whether a location was
 * obtained, uploading it when it was.
 */
package com.dravirel.products.sannong.activity;

import com.dravirel.util.LocationHelper;

class BaseLocationCallback implements LocationHelper.CoordinatesCallback {
    
    final BaseActivity activity;
    
    BaseLocationCallback(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onLocation(double latitude, double longitude) {
         // both coordinates at negative infinity mean no location was obtained
         if (Double.compare(Double.NEGATIVE_INFINITY, latitude) == 0 && Double.compare(Double.NEGATIVE_INFINITY, longitude) == 0) {
            activity.noLocation = true;
        } else {
            // Only the pair of negative infinities counts as no location. If only one coordinate
            // is negative infinity, noLocation is cleared and the pair is still uploaded.
            activity.noLocation = false;
            activity.uploadLocation(latitude, longitude);
        }
    }

}
