/*
 * Collects static device helpers: device ID, storage and Bluetooth state, camera launch, screen
 * size, shared image-loading options and country or operator codes. readScreenSize must run before
 * screenWidth and screenHeight are read, since until then they hold 0. Each DisplayImageOptions is
 * built on its first request and the same instance is returned afterwards. getCountryInfo looks up
 * a country from the code found by getOperatorCode and falls back to the default code 86.
 */
package com.dravirel.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.smssdk.SMSSDK;

import com.dravirel.products.sannong.R;

public class DeviceUtils {
    public static int screenWidth;
    public static int screenHeight;
    private static final String DEFAULT_COUNTRY_CODE = "86";
    private static DisplayImageOptions leftPlaceholderOptions;
    private static DisplayImageOptions loadingOptions;
    private static String countryCode;

    public static String getDeviceId(Context context) {
        // "phone" is the string value of Context.TELEPHONY_SERVICE.
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        String deviceId = tm.getDeviceId();
        // A null ID is returned as an empty string, so a returned ID is never null.
        if(deviceId == null || deviceId.length() == 0) {
            deviceId = "";
        }
        return deviceId;
    }

    public static boolean isSdCardMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equalsIgnoreCase(Environment.getExternalStorageState());
    }

    public static void startImageCapture(Activity activity, int requestCode) {
        // requestCode is handed back to onActivityResult.
        activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), requestCode);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no default adapter and report false.
        return (adapter != null) && (adapter.isEnabled());
    }

    public static void readScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public static DisplayImageOptions getLeftPlaceholderOptions() {
        if (leftPlaceholderOptions == null) {
            // One placeholder serves loading, empty URI and failure; images are cached in memory
            // and on disk, follow EXIF rotation and get corners rounded with a radius of 6.
            leftPlaceholderOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_placeholder_left)
                    .showImageForEmptyUri(R.drawable.icon_placeholder_left)
                    .showImageOnFail(R.drawable.icon_placeholder_left)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(6))
                    .build();
        }
        return leftPlaceholderOptions;
    }


    public static DisplayImageOptions getLoadingOptions() {
        if (loadingOptions == null) {
            // Fades each loaded image in over 300 milliseconds.
            loadingOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_image_loading_big)
                    .showImageForEmptyUri(R.drawable.ic_image_loading_big)
                    .showImageOnFail(R.drawable.ic_image_loading_big)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
        return loadingOptions;
    }

    public static String getCountryCode(Context context) {
        // The context is not consulted; the default code is returned every time.
        return DEFAULT_COUNTRY_CODE;
    }

    private static String[] getCountryInfo(Context context) {
        String operatorCode = getOperatorCode(context);
        if (!TextUtils.isEmpty(operatorCode)) {
            // Falls back to the default country when the code is empty or this lookup returns
            // null.
            String[] country = SMSSDK.getCountryByMCC(operatorCode);
            if (country != null) {
                return country;
            }
        }
        return SMSSDK.getCountry(DEFAULT_COUNTRY_CODE);
    }

    private static String getOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        // The network operator is preferred; the SIM operator is used only when the network
        // operator is empty.
        String operator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(operator)) {
            return operator;
        }
        return tm.getSimOperator();
    }
}
