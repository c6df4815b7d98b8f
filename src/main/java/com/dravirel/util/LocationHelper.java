/*
 * Single shared entry point for network-based location and reverse geocoding. locate starts
 * location updates with a GeocodeRequester, which turns each fix into a request built by
 * buildGeocodeUrl, with this helper as the ApiCallback for that request. startLocationUpdates
 * keeps one LocationUpdateListener and the LocationManager it was registered with, removing that
 * listener before registering a new one.
 */
package com.dravirel.util;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

import java.util.HashMap;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.dravirel.net.ApiCallback;

/**
 * 定位管理器
 *
 */
public class LocationHelper implements ApiCallback {
    private static final String TAG = "LocationManagerWrapper";

    /**
     * Created lazily by getInstance; the constructor is private, so no other code can make an
     * instance.
     */
    private static LocationHelper instance = null;

    public class GeoPoint {
        private double longitude;
        private double latitude;

        GeoPoint(double latitude, double longitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        @Override
        public String toString() {
            // Longitude comes first, e.g. latitude 30.5 and longitude 114.3 give "114.3,30.5".
            return longitude + "," + latitude;
        }
    }

    private LocationManager locationManager;
    private LocationUpdateListener listener;

    private LocationHelper() {

    }

    public String buildGeocodeUrl(double latitude, double longitude) {
        // Latitude precedes longitude here, the reverse of GeoPoint.toString.
        return "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location="
                + latitude + "," + longitude + "&output=json&pois=1";
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public static interface CoordinatesCallback {
        public void onLocation(double latitude, double longitude);
    }

    public static interface AddressCallback {
        public void onResult(HashMap<String, String> infos);
    }

    /**
     * 开始定位,结果将通过回调方式获取
     */
    final public void startLocationUpdates(Context context, CoordinatesCallback callback) {
        // Each call replaces the listener of the call before it.
        if (listener != null) {
            // Unregistering the old listener keeps two listeners from both delivering callbacks.
            locationManager.removeUpdates(listener);
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        listener = new LocationUpdateListener(this, callback);
        // Minimum time 0 and distance 0 ask for every update the network provider produces.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, listener);
    }

    public void locate(Context context) {
        startLocationUpdates(context, new GeocodeRequester(this));
    }

    @Override
    public boolean check(int requestId, JSONObject result) {
        // Returns false for every request and result.
        return false;
    }

    @Override
    public void onSuccess(int requestId, JSONObject result) {
        // Null when the response has no result object, in which case nothing more is read.
        JSONObject resultObject = JsonUtils.getJsonObject(result, "result");
        if(resultObject != null) {
            JsonUtils.getStringOrEmpty(resultObject, "formatted_address");
            JsonUtils.getJsonObject(result, "addressComponent");
        }
    }

    @Override
    public void onFailure(int requestId, JSONObject result) {

    }

    @Override
    public void onError(int requestId, VolleyError volleyError) {

    }

    @Override
    public void onFinish() {

    }
}
