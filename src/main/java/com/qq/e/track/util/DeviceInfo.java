/*
 * Supplies the app id that goes with each report, taken from the given context.
 */
package com.qq.e.track.util;

import android.content.Context;

public class DeviceInfo {

    /**
     * The application's id is its package name.
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
