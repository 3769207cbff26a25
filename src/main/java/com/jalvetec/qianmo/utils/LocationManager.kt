/*
 * Turns a single location fix from the AMap location client into an RxJava Observable, reusing a
 * recent successful fix when one exists. The client is created lazily on first use and shared by
 * all subscriptions, as is the cached fix that each successful callback stores. Work starts on the
 * IO scheduler, and results reach subscribers on the main thread.
 */
package com.jalvetec.qianmo.utils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.http.HttpResponseException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object LocationManager {

    /**
     * Created on first access with the application instance, so it outlives any screen that
     * subscribes.
     */
    private val mapClient by lazy {
        AMapLocationClient(BaseApplication.INSTANCE)
    }

    /**
     * Shared cache of the last fix; it is written only on a callback with errorCode 0.
     */
    private var location: AMapLocation? = null

    fun startLocation(): Observable<AMapLocation> {
        return Observable.create<AMapLocation> {
            // reuse a successful fix that is at most 15 seconds old
            if (location != null && location?.errorCode == 0 && (System.currentTimeMillis() - (location?.time
                            ?: 0)) <= 15 * 1000
            ) {
                // Example: a fix stamped at 10000 ms is reused for a subscription at 24000 ms (age
                // 14000), while one at 26000 ms (age 16000) starts a new request.
                it.onNext(location!!)
                it.onComplete()
            } else {
                val option = AMapLocationClientOption()
                option.isMockEnable = false
                option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                // 设置仅单次定位
                option.isOnceLocation = true
                mapClient.locationOption = option
                // The listener unregisters itself on its first callback, so this emitter receives
                // only that one result.
                mapClient.setLocationListener(object : AMapLocationListener {
                    override fun onLocationChanged(aMapLocation: AMapLocation?) {
                        mapClient.unRegisterLocationListener(this)
                        if (aMapLocation != null && aMapLocation.errorCode == 0) {
                            location = aMapLocation
                            mapClient.stopLocation()
                            it.onNext(aMapLocation)
                            it.onComplete()
                        } else {
                            it.onError(HttpResponseException(0, "定位失败"))
                            it.onComplete()
                        }
                    }
                })
                // Stopping first ends any request that is already running, so the new option and
                // listener apply to a fresh fix.
                mapClient.stopLocation()
                mapClient.startLocation()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
