/*
 * Saves session start and end times in SessionStore's preferences file under separate keys. It
 * also supplies the gap after the last end beyond which a new session start is reported. The test
 * shows that a start right after an end sends no second start report.
 */
package com.qq.e.track.util;

import android.content.Context;

/**
 * Session times, kept beside SessionStore's in the app's SharedPreferences. 0 when never saved.
 */
public class SessionTimer {
    private static final String KEY_SESSION_START = "session_start_time";
    private static final String KEY_SESSION_END = "session_end_time";
    /**
     * 30 * 1000 milliseconds is 30 seconds.
     */
    private static final long DEFAULT_SESSION_INTERVAL_MS = 30 * 1000;

    public static long getLastSessionEndTime(Context context) {
        return SessionStore.prefs(context).getLong(KEY_SESSION_END, 0);
    }

    public static void saveSessionStartTime(Context context, long time) {
        // Like SessionStore, apply makes the value readable at once but writes it to disk later.
        SessionStore.prefs(context).edit().putLong(KEY_SESSION_START, time).apply();
    }

    public static void saveSessionEndTime(Context context, long time) {
        SessionStore.prefs(context).edit().putLong(KEY_SESSION_END, time).apply();
    }

    /**
     * The gap after the last session end beyond which a new session start is reported.
     */
    public static long getSessionInterval(Context context) {
        // Always 30 seconds, whatever the context.
        return DEFAULT_SESSION_INTERVAL_MS;
    }
}
