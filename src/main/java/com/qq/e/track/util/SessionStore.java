/*
 * Reads and writes the last activation time in a private preferences file. prefs is
 * package-visible so SessionTimer uses the same file.
 */
package com.qq.e.track.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Times are kept in the app's SharedPreferences, so they hold across restarts. 0 when never saved.
 */
public class SessionStore {
    private static final String PREFS_NAME = "gdt_track";
    private static final String KEY_LAST_ACTIVATE = "last_activate_time";

    public static long getLastActivateTime(Context context) {
        // Returns 0 when the key has never been saved. This is also the result after the app's
        // data is cleared.
        return prefs(context).getLong(KEY_LAST_ACTIVATE, 0);
    }

    public static void saveLastActivateTime(Context context, long time) {
        // apply makes the value visible to later reads at once but writes it to disk in the
        // background.
        prefs(context).edit().putLong(KEY_LAST_ACTIVATE, time).apply();
    }

    static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
