/*
 * Package-manager lookups: the app's own version name, which is empty when the lookup fails, and
 * whether a given package is installed, decided by whether its package info can be fetched.
 */
package com.fennetix.ggguo.dispatch.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备信息
 */
public class DeviceUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    //是否安装了某应用
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
