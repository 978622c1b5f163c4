/*
 * Static entry points that build TrackEvent objects and pass them to EventReporter.report, each
 * stamped with the current time in whole seconds. activateApp and onSessionStart read a stored
 * timestamp, report only when enough time has passed, and then overwrite it. onSessionEnd only
 * records a time, so the session gap is measured from the previous onSessionEnd call.
 */
package com.qq.e.track;

import android.content.Context;

import com.qq.e.track.util.Logger;
import com.qq.e.track.util.SessionStore;
import com.qq.e.track.util.SessionTimer;

import java.net.URLEncoder;

public class GDTTracker {
    private static final String NOT_INITIALIZED_MESSAGE = "GDTTracker未进行初始化，请先调用GDTTracker.init方法初始化SDK";
    private static final String CONVERSION_EVENT_MESSAGE =
            "GDTTracker.logEvent方法的eventName参数必须是\"TrackConstants.CONVERSION_TYPE\"中预定义的字符串，才能在后台统计到对应的转化事件";
    private static final long MILLIS_PER_SECOND = 1000;

    /**
     * 初始化GDTTracker
     *
     * @param context 设备的Context对象，示例代码：context.getApplicationContext();
     * @param channel 广告投放渠道，必须是TrackConstants.APP_CHANNEL中预定义的字符串
     */
    public static void init(Context context, String channel) {
        TrackerConfig.getInstance().init(context, channel);
    }

    /**
     * Only logs when no application context is set; the calling method still goes on to report.
     */
    private static void checkInitialized() {
        if (!TrackerConfig.getInstance().isInitialized()) {
            Logger.error(NOT_INITIALIZED_MESSAGE);
        }
    }

    /**
     * 统计广告对应的激活数据
     *
     * @param context {@link Context}
     * @param value   激活事件的数值
     */
    public static void activateApp(Context context, int value) {
        checkInitialized();
        long now = System.currentTimeMillis();
        // In the 30-day threshold below, the product stays in int up to 2,592,000 and becomes long
        // only at the final factor, giving 2,592,000,000 ms without overflow.
        long last = SessionStore.getLastActivateTime(context);
        // 距上次调用超过30天才上报
        if (now - last > 30 * 24 * 3600 * MILLIS_PER_SECOND) {
            // The time string is in seconds, e.g. 1700000000123 ms becomes "1700000000".
            EventReporter.report(new TrackEvent("MOBILEAPP_ACTIVE", value, String.valueOf(now / MILLIS_PER_SECOND)));
        }

        // Saved whether or not a report was sent, so each call restarts the 30-day window: a call
        // 10 days after a report sends nothing, and the next report needs 30 days from that call.
        SessionStore.saveLastActivateTime(context, now);
    }

    /**
     * 统计广告对应的激活数据
     *
     * @param context {@link Context}
     */
    public static void activateApp(Context context) {
        activateApp(context, 0);
    }

    /**
     * 用户事件转化数据，自定义事件名称
     *
     * @param context   {@link Context}
     * @param eventName 事件名称，{@link TrackConstants.CONVERSION_TYPE}中的类型，或者自定义名称
     * @param value     事件转化的数值
     */
    public static void logEvent(Context context, String eventName, int value) {
        checkInitialized();
        // Names outside CONVERSION_TYPE are URL-encoded as UTF-8, e.g. "my event" becomes
        // "my+event"; if encoding throws, the unencoded name is reported.
        if (!isConversionType(eventName)) {
            Logger.warn(CONVERSION_EVENT_MESSAGE);
            try {
                eventName = URLEncoder.encode(eventName, "UTF-8");
            } catch (Exception ex) {
                Logger.debug("Encode eventName encountered error: " + ex.getMessage());
            }
        }

        EventReporter.report(new TrackEvent(eventName, value, String.valueOf(System.currentTimeMillis() / MILLIS_PER_SECOND)));
    }

    /**
     * equals is called on each constant, so a null type returns false instead of throwing.
     */
    private static boolean isConversionType(String type) {
        return TrackConstants.CONVERSION_TYPE.ADD_TO_CART.equals(type)
                || TrackConstants.CONVERSION_TYPE.PURCHASE.equals(type)
                || TrackConstants.CONVERSION_TYPE.REGISTER.equals(type)
                || TrackConstants.CONVERSION_TYPE.SCORE.equals(type)
                || TrackConstants.CONVERSION_TYPE.SEARCH.equals(type);
    }
    /**
     * 用户事件转化数据，自定义事件名称
     *
     * @param context   {@link Context}
     * @param eventName 事件名称，{@link TrackConstants.CONVERSION_TYPE}中的类型，或者自定义名称
     */
    public static void logEvent(Context context, String eventName) {
        logEvent(context, eventName, 0);
    }

    /**
     * 统计应用 Session 的开始, 控制Session 启动的时间间隔
     *
     * @param context 设备的Context对象
     */
    public static void onSessionStart(Context context) {
        checkInitialized();
        long now = System.currentTimeMillis();
        // MOBILEAPP_START is reported only when the gap since the stored session end exceeds
        // SessionTimer's interval; the start time is saved either way.
        long last = SessionTimer.getLastSessionEndTime(context);
        // 距上次 Session 结束超过 Session 间隔后才会触发
        if (now - last > SessionTimer.getSessionInterval(context)) {
            EventReporter.report(new TrackEvent("MOBILEAPP_START", 0, String.valueOf(now / MILLIS_PER_SECOND)));
        }
        // 记录本次 Session 开始的时间
        SessionTimer.saveSessionStartTime(context, now);
    }

    /**
     * 统计应用 Session 的结束, 记录Session 停止的时间，用于判断下次 Session 开始时的触发条件
     *
     * @param context 设备的Context对象
     */
    public static void onSessionEnd(Context context) {
        checkInitialized();
        // 记录最后一次 Session 结束的时间
        SessionTimer.saveSessionEndTime(context, System.currentTimeMillis());
    }
}
