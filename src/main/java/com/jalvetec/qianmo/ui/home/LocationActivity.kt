/*
 * Lets the user pick a location from a four-column grid of cities loaded through HomeViewModel,
 * and returns the chosen name and id to the caller as result extras. It also shows the device's
 * current city once location permission is granted. initData starts two things side by side: the
 * permission request, whose success callback starts the AMap location client, and the city fetch.
 * The citiesLiveData observer fills the grid. mLocationListener writes the located city into
 * tvLocation. onDestroy stops and releases whatever client getLocation created.
 */
package com.jalvetec.qianmo.ui.home

import android.Manifest
import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.LocationAdapter
import com.jalvetec.qianmo.vm.HomeViewModel

class LocationActivity : ViewModelActivity<HomeViewModel>(R.layout.activity_location) {
    private val locationAdapter = LocationAdapter()
    private var LOCATION_CODE = 10089
    /**
     * These strings are the extra keys for the picked item's name and id in the result intent, so
     * the calling screen must read the result with the same keys.
     */
    var LOCATION_NAME = "locationName"
    var LOCATION_ID = "locationId"
    override fun setViewModel(): HomeViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            HomeViewModel::class.java
        )
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleBarLocation)
    }

    override fun initUI() {
        val rvLocation: RecyclerView = findViewById(R.id.rvLocation)
        // Four items per row. The decoration adds 14dp of spacing, which ScreenUtil.dip converts
        // to pixels for this context.
        rvLocation.layoutManager = GridLayoutManager(rvLocation.context, 4)
        rvLocation.adapter = locationAdapter
        rvLocation.addItemDecoration(
            GridItemDecoration(
                ScreenUtil.dip(rvLocation.context, 14),
                ScreenUtil.dip(rvLocation.context, 14)
            )
        )

        // Items with a null name are ignored, so tapping them neither sets a result nor closes the
        // screen. The activity's own launching intent is reused to carry the result extras.
        locationAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>?, _: View?, i: Int ->
            if (locationAdapter.data[i].name != null) {
                intent.putExtra(LOCATION_NAME, locationAdapter.data[i].name!!)
                intent.putExtra(LOCATION_ID, locationAdapter.data[i].id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun initViewModel() {
        // handlerResponseStatus sees every status first. Only a SUCCESS with non-null data
        // replaces the grid, so a failure leaves the current items in place.
        viewModel.citiesLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.data?.let {
                        locationAdapter.setNewData(it)
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                }
                else -> {
                }
            }
        })
    }

    override fun initData() {
        // The first lambda runs when the permissions are granted and the second when they are not.
        // Location only starts on grant, but the city fetch below runs either way, so the grid
        // still fills after a denial.
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            {
                //成功
                getLocation()
            },
            {
                //失败
            }
        )
        viewModel.cities()
    }

    // 声明AMapLocationClient类对象
    var mLocationClient: AMapLocationClient? = null

    // 声明AMapLocationClientOption对象
    var mLocationOption: AMapLocationClientOption? = null

    // 声明定位回调监听器
    var mLocationListener: AMapLocationListener = object : AMapLocationListener {
        // An errorCode of 0 means AMap got a fix, and then the city name is shown. Any other code
        // is only logged, and tvLocation keeps its previous text. A null location is ignored.
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            Log.d("Location", "mLocationListener>>>>: ")
            if (aMapLocation != null) {
                if (aMapLocation.errorCode == 0) {
                    //可在其中解析aMapLocation获取相应内容。
                    findViewById<TextView>(R.id.tvLocation).text = aMapLocation.city
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e(
                        "AmapError", "location Error, ErrCode:"
                                + aMapLocation.errorCode + ", errInfo:"
                                + aMapLocation.errorInfo
                    )
                }
            }
        }
    }

    /**
     * The client is built on the application context, not on the activity. Mock locations are
     * disabled, and the SignIn purpose is applied before the first start.
     */
    private fun getLocation() {
        mLocationClient = AMapLocationClient(applicationContext);
        mLocationClient!!.setLocationListener(mLocationListener);
        // 声明mLocationOption对象
        mLocationOption = AMapLocationClientOption();
        // 初始化定位参数
        mLocationOption!!.setMockEnable(false);
        mLocationOption!!.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if (null != mLocationClient) {
            mLocationClient!!.setLocationOption(mLocationOption);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient!!.stopLocation();
            mLocationClient!!.startLocation();
        }
        // The same option object then gets high-accuracy mode, is applied again, and the client is
        // started once more with it.
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()
    }

    /**
     * The client is stopped before it is destroyed, and both calls happen before super.onDestroy.
     * The null-safe calls cover the case where getLocation never ran, for example when permission
     * was denied.
     */
    override fun onDestroy() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

}
