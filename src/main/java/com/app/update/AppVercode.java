/*
 * Looks up this app's own PackageInfo with flags 0. It returns null when the lookup throws
 * NameNotFoundException, so callers must check for null.
 */
package com.app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class AppVercode {

    /**
     * 当前应用的 PackageInfo (versionName, versionCode)
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }
}
