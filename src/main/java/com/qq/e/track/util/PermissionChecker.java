/*
 * Checks that the INTERNET permission is held before tracking is set up. The test expects init to
 * stay uninitialized and log the permission's name when it is missing.
 */
package com.qq.e.track.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    /**
     * Reporting needs INTERNET. A missing permission is logged by name.
     */
    public static boolean hasRequiredPermissions(Context context) {
        // This checks the calling process during an incoming IPC call, and this app itself
        // otherwise.
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            Logger.error("缺少权限：" + Manifest.permission.INTERNET);
            return false;
        }
        return true;
    }
}
