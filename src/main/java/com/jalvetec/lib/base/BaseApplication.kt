/*
 * Application base that stores itself in INSTANCE and then runs prepareOnAllThread in every
 * process. prepareOnMainThread runs only when isMainThread finds this pid among the running
 * processes with a name equal to the package name, so it compares processes, not threads. If the
 * pid is not listed, it returns false.
 */
package com.jalvetec.lib.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

abstract class BaseApplication : Application() {

    abstract fun prepareOnAllThread()
    abstract fun prepareOnMainThread()

    companion object {
        // Set first in onCreate; reading it before then throws, since it is lateinit.
        lateinit var INSTANCE: Application
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        prepareOnAllThread()
        if(isMainThread()) prepareOnMainThread()
    }

    private fun isMainThread(): Boolean {
        var isMainThread: Boolean
        val pid = Process.myPid()
        val mActivityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        run breaking@ {
            for (appProcess in mActivityManager.runningAppProcesses) {
                if (appProcess.pid == pid) {
                    isMainThread = this.applicationInfo.packageName == appProcess.processName
                    return@breaking
                }
            }
            isMainThread = false
        }

        return isMainThread
    }
}
