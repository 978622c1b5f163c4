/*
 * Process-wide singleton that holds the application Context, channel and app id set by
 * GDTTracker.init. init is synchronized and fills each field at most once. The context comes from
 * the first call that passes the null and permission checks, the channel from the first non-empty
 * value, and the app id from DeviceInfo. Other classes query isInitialized and the getters.
 */
package com.qq.e.track;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.track.util.DeviceInfo;
import com.qq.e.track.util.Logger;
import com.qq.e.track.util.PermissionChecker;

public class TrackerConfig {
    private volatile Context appContext;
    private volatile String channel;
    private volatile String appId;
    private static volatile TrackerConfig instance;

    private static final String MSG_NULL_CONTEXT = "GDTTracker初始化失败，init方法的context参数不能为null";
    private static final String MSG_PERMISSION_DENIED =
            "GDTTracker初始化失败，请按照日志提示检查AndroidManifest.xml中的权限声明";
    private static final String MSG_INVALID_CHANNEL =
            "GDTTracker初始化失败，init方法的channel参数只能为\"TrackConstants.APP_CHANNEL\"类中预定义的值";
    private static final String MSG_ALREADY_INITIALIZED = "GDTTracker已经初始化过，无需再次初始化";
    private static final String MSG_INIT_SUCCESS = "GDTTracker初始化成功";

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static TrackerConfig getInstance() {
        if (instance == null) {
            synchronized (TrackerConfig.class) {
                if (instance == null) {
                    instance = new TrackerConfig();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context, String channel) {
        if (context == null) {
            Logger.error(MSG_NULL_CONTEXT);
            return;
        }
        // 如果权限校验失败，直接返回，不再进行后续的初始化工作
        if (!PermissionChecker.hasRequiredPermissions(context)) {
            Logger.error(MSG_PERMISSION_DENIED);
            return;
        }
        // validateChannel only logs, so init continues and an unlisted channel can still be stored
        // below.
        validateChannel(channel);
        if (appContext == null) {
            // Stores the application context rather than the one passed in; later calls leave it
            // unchanged and only log a warning.
            appContext = context.getApplicationContext();
            Logger.info(MSG_INIT_SUCCESS);
        } else {
            Logger.warn(MSG_ALREADY_INITIALIZED);
        }

        if (TextUtils.isEmpty(this.channel)) {
            this.channel = channel;
        }

        if (TextUtils.isEmpty(appId)) {
            appId = DeviceInfo.getAppId(appContext);
        }
    }

    private void validateChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            Logger.error(MSG_INVALID_CHANNEL);
        }
        if (!TrackConstants.APP_CHANNEL.OPEN_APP.equals(channel)
                && !TrackConstants.APP_CHANNEL.UNION_APP.equals(channel)) {
            Logger.error(MSG_INVALID_CHANNEL);
        }
    }

    /**
     * True after any init call that got past the null-context and permission checks.
     */
    public boolean isInitialized() {
        return appContext != null;
    }

    public Context getContext() {
        return appContext;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }
}
