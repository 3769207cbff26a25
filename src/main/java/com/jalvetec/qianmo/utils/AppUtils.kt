/*
 * Reads facts about installed packages through PackageManager; a lookup that fails because the
 * package is unknown is caught and turned into a fallback result.
 */
package com.jalvetec.qianmo.utils

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {
    /**
     * 判断某个app是否安装
     */
    fun isApplicationInstall(context: Context, packageName: String): Boolean {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // becomes false.
        return try {
            context.packageManager
                .getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 获取应用版本代码
     */
    fun getAppVersionCode(context: Context): Int {
        // Starts at 1 and keeps that value when the lookup throws or returns null.
        var versionCode = 1
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = pi?.versionCode ?: 1;
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    /**
     * 获取应用的版本
     */
    fun getApplicationVersion(context: Context): String {
        // Returned unchanged when the lookup throws.
        var version = ""
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            version = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return version
    }
}
