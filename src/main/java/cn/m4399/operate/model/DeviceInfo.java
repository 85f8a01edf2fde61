/*
 * Reports the device's Android ID, model and OS release, plus a fixed platform name; only the ID
 * is read at construction, the rest come from Build on each call.
 */
package cn.m4399.operate.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device the game runs on.
 */
public class DeviceInfo {
    private final String deviceId;

    @SuppressLint("HardwareIds")
    public DeviceInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, so it is kept as an empty string and getDeviceId never
        // returns null.
        deviceId = id == null ? "" : id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getModelVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatformType() {
        return "android";
    }
}
