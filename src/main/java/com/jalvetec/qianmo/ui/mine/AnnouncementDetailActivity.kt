/*
 * Shows one service order's detail screen and lets the viewer clock in with their current location
 * or open a chat with the other party. The order id arrives as an Intent extra under TYPE and is
 * sent to CircularViewModel on every resume. The circularDtlLiveData observer clears the
 * container, fills the text fields and rebuilds two child views. It also stores the order status
 * in noticeStatus and the chat account in yx_accid, which decide what the two buttons do when
 * tapped. Clocking in goes from popup, to permission request, to AMap location fix, to
 * noticeClockIn, and a successful clockLiveData result reloads the detail.
 */
package com.jalvetec.qianmo.ui.mine

import android.Manifest
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationClientOption.AMapLocationPurpose.SignIn
import com.amap.api.location.AMapLocationListener
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.CircularViewModel
import com.jalvetec.qianmo.widget.detail.CircularDetailChildUIEntity
import com.jalvetec.qianmo.widget.detail.CircularDetailUIView
import com.jalvetec.qianmo.widget.detail.CircularIssuerUIEntity
import com.jalvetec.qianmo.widget.detail.CircularIssuerUIView

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo

import kotlinx.android.synthetic.main.activity_announcement_detail.*

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

/**
 * Button handlers read noticeStatus and yx_accid when tapped, not when a response arrives, so a
 * tap always acts on the most recent successful detail response.
 */
class AnnouncementDetailActivity : ViewModelActivity<CircularViewModel>(R.layout.activity_announcement_detail) {

    /**
     * Holds the status code from the last detail response. It stays 0 until the first success and
     * is left unchanged when a response has a null status, so taps before loading fall into the
     * empty else branches.
     */
    var noticeStatus = 0

    var yx_accid: String? = null // 云信accid
    /**
     * Recreated by each getLocation call and released in onDestroy.
     */
    var mLocationClient: AMapLocationClient? =
        null //声明AMapLocationClient类对象

    var mLocationOption: AMapLocationClientOption? =
        null //声明mLocationOption对象


    // 打卡弹框
    private var finishQuickPopup: QuickPopup? = null



    //声明定位回调监听器
    private var mLocationListener: AMapLocationListener =
        AMapLocationListener { location ->
            Log.d("Location", "mLocationListener>>>>: ")
            // A null location or a nonzero errorCode only logs. No clock-in is sent and the popup
            // is already dismissed, so the user has to tap the button again.
            if (null != location) {
                if(location.errorCode == 0){
                    // Stopping after the first good fix keeps later callbacks from sending the
                    // clock-in more than once.
                    mLocationClient?.stopLocation()
                    // This is the same extra used to load the detail; a missing extra yields 0.
                    val id = intent.getIntExtra(TYPE,0)
                    // Coordinates are sent as "latitude,longitude" text; for example, 30.5 and
                    // 114.3 give "30.5,114.3".
                    val address = location.latitude.toString()+","+location.longitude.toString()
                    val addressName = location.address
                    viewModel.noticeClockIn(id, address, addressName)
                }else{
                    //定位失败
                    Log.e(
                        "AmapError",
                        "location Error, ErrCode:"
                                + location.errorCode
                                + ", errInfo:"
                                + location.errorInfo
                    )
                }
            }

        }


    override fun setViewModel(): CircularViewModel {
        // The application-backed factory is scoped to this activity, so the view model outlives
        // configuration changes.
        val viewModelProvider = ViewModelProvider.AndroidViewModelFactory(application)
        return ViewModelProvider(this, viewModelProvider)[CircularViewModel::class.java]
    }

    override fun statusTitleBar(): View? {
        return titleAnnouncementDetail
    }

    override fun initUI() {
        btnOrderOne.setOnClickListener {

            // Branches key on the status code from the last detail response, not on the button's
            // current label.
            when(noticeStatus){
                // 打卡
                11 ->{
                    // 提交弹框打卡
                    if (finishQuickPopup == null) {
                        // Built on the first tap only and reused afterwards. Outside taps don't
                        // close it, but back press and tvCancel do.
                        finishQuickPopup = QuickPopupBuilder.with(this@AnnouncementDetailActivity)
                            .contentView(R.layout.popup_notice_clock)
                            .config(
                                QuickPopupConfig.generateDefault()
                                    .withDismissAnimation(null)
                                    .withShowAnimation(null)
                                    .backpressEnable(true)
                                    .outSideDismiss(false)
                                    .withClick(R.id.tvCancel, View.OnClickListener { finishQuickPopup?.dismiss() })
                                    .withClick(R.id.btnZhao, View.OnClickListener {
                                        // The denial callback is empty, so the popup stays open
                                        // and nothing else happens.
                                        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION), {
                                                finishQuickPopup?.dismiss()
                                                // The popup is dismissed first, then a fresh
                                                // location request starts; the clock-in itself is
                                                // sent from mLocationListener once a fix arrives.
                                                getLocation()
                                            }, {

                                            })
                                    })

                            )
                            .build()
                    }

                    finishQuickPopup?.showPopupWindow()

                }

                // 联系用户
                2 ->{
                    // If already logged in to NIM, the chat opens directly. Otherwise the code
                    // logs in with the account stored in AccountManager and opens the chat in
                    // onSuccess.
                    if(NIMClient.getStatus() == StatusCode.LOGINED){

                        // yx_accid is the publisher's chat account from the last detail response.
                        NimUIKit.startP2PSession(this, yx_accid);
                    }else{
                        // With no stored user info the tap does nothing. The onFailed and
                        // onException callbacks are empty, so a failed login also ends silently.
                        AccountManager.getUserInfo()?.let { userInfo ->
                            NimUIKit.login(LoginInfo(userInfo.yx_accid, userInfo.yx_token), object :
                                RequestCallback<LoginInfo> {
                                override fun onSuccess(param: LoginInfo?) {
                                    NimUIKit.startP2PSession(this@AnnouncementDetailActivity, yx_accid);
                                }

                                override fun onFailed(code: Int) {

                                }

                                override fun onException(exception: Throwable?) {

                                }
                            })
                        }

                    }
                }

                // 定位权限
                3 -> {
                    // The grant callback is empty, so granting only returns to the screen. Denial
                    // shows a toast and closes the activity.
                    requestPermissions(arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                    , {

                        },{
                            toast("没有定位权限，打卡失败")
                            finish()
                        })

                }
                else -> {}

            }


        }


        // The second button acts only in status 11, where it runs the same chat flow as status 2
        // on the first button.
        btnOrderTwo.setOnClickListener {
            when(noticeStatus){
                11 ->{
                    if(NIMClient.getStatus() == StatusCode.LOGINED){

                        NimUIKit.startP2PSession(this, yx_accid);
                    }else{
                        AccountManager.getUserInfo()?.let { userInfo ->
                            NimUIKit.login(LoginInfo(userInfo.yx_accid, userInfo.yx_token), object :
                                RequestCallback<LoginInfo> {
                                override fun onSuccess(param: LoginInfo?) {
                                    NimUIKit.startP2PSession(this@AnnouncementDetailActivity, yx_accid);
                                }

                                override fun onFailed(code: Int) {

                                }

                                override fun onException(exception: Throwable?) {

                                }
                            })
                        }

                    }
                }
                else -> {}
            }
        }

    }



    override fun initData() {
        // Requests the detail for the intent id; the observer in initViewModel renders what
        // circularDtlLiveData then delivers.
        intent.getIntExtra(TYPE,0).let { viewModel.myJoinInfoJoinInfo(it) }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from a chat or the permission dialog refreshes the
        // status and buttons.
        initData()
    }

    override fun onDestroy() {
        // The client is stopped, destroyed and nulled before super, so it is released together
        // with the activity.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }


    override fun initViewModel() {
        viewModel.circularDtlLiveData.observe(this, Observer {

            // Runs for every status, including loading and errors, before the success check.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS){
                it.response?.let { response->
                    response.data?.let { data ->
                        data.status?.toInt()?.let { status -> noticeStatus = status }
                        yx_accid = data.yx_accid
                        // Cleared first because this observer runs after every reload; without it,
                        // issuer and order views would pile up.
                        container.removeAllViews()

                        tvServiceDate.text = "${data.serve_time_start}~${data.serve_time_end}"
                        tvNameMobile.text = "${data.user_name}  ${data.user_mobile}"
                        tvAddress.text = data.address

                        // Codes not listed here, such as 4 or 7, leave the status text and buttons
                        // as an earlier response or the layout set them.
                        when(data.status){
                            1 ->{
                                tvOrderStatus.text = "报名中"
                            }
                            2 ->{
                                tvOrderStatus.text = "待服务"
                                tvSurplusTime.text = "需在服务日期内打卡，超时不打卡视为未到场"
                            }
                            3 ->{
                                tvOrderStatus.text = "待用户确认"
                                tvSurplusTime.text = ""
                                btnOrderOne.text = "联系用户"

                                // 用户漏打卡状态
                                if(data.missed_clock_in == 1){
                                    btnOrderTwo.visibility = View.VISIBLE
                                    btnOrderTwo.text = "处理申诉"
                                }

                            }
                            5 ->{
                                tvOrderStatus.text = "订单已完成"
                            }
                            6 ->{
                                tvOrderStatus.text = "用户申诉中"
                            }
                            9 ->{
                                tvOrderStatus.text = "用户已取消"
                            }
                            // Status 11 labels the first button for clock-in and shows the second
                            // for chat, matching the 11 branches in initUI.
                            11 ->{
                                tvOrderStatus.text = "待打卡"
                                tvSurplusTime.text = "需在服务日期内打卡，超时不打卡视为未到场"

                                btnOrderTwo.visibility = View.VISIBLE
                                btnOrderTwo.text = "联系用户"

                                btnOrderOne.text = "打卡"
                            }
                        }

                        // 发布人信息
                        container.let {

                            // The issuer card is added first and the order card second, so they
                            // appear in that order in the container.
                            val dynamicUIView = CircularIssuerUIView(this)
                            dynamicUIView.setDate(
                                CircularIssuerUIEntity(
                                    data.name,
                                    "${data.gold}模币",
                                    data.avatar,
                                    data.content,
                                    data.create_time
                                )
                            )
                            it.addView(dynamicUIView)
                        }
                        // 订单信息
                        container.let {
                            val dynamicUIView = CircularDetailUIView(this)
                            // 0未支付1余额支付2微信支付3支付宝支付
                            var payMethodStr = ""
                            // A pay_type outside 0..3, or null, leaves the payment method blank.
                            when(data.pay_type){
                                0 ->{
                                    payMethodStr = "未支付"
                                }
                                1 ->{
                                    payMethodStr = "余额支付"
                                }
                                2 ->{
                                    payMethodStr = "微信支付"
                                }
                                3 ->{
                                    payMethodStr = "支付宝支付"
                                }
                            }
                            // Four label/value rows, shown in the order listed.
                            dynamicUIView.setDate(mutableListOf(
                                CircularDetailChildUIEntity("订单编号", data.order_number),
                                CircularDetailChildUIEntity("支付方式", payMethodStr),
                                CircularDetailChildUIEntity("创建时间", data.create_time),
                                CircularDetailChildUIEntity("付款时间", data.pay_time)))
                            it.addView(dynamicUIView)
                        }
                    }
                }
            }
        })


        viewModel.clockLiveData.observe(this, Observer {

            // Error and loading states are handled by handlerResponseStatus alone; only success
            // reloads the screen.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS){
                toast("打卡成功")
                // The container is cleared here and again by the detail observer, and the reload
                // redraws the cards with the new status.
                container.removeAllViews()
                initData()
            }

        })
    }

    //初始化定位
    private fun getLocation() {
        //初始化client
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        // Any earlier client is stopped and destroyed just above, so only one client holds
        // mLocationListener at a time.
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationClient?.setLocationListener(mLocationListener)
        mLocationOption = AMapLocationClientOption()
        // Mock locations are turned off and the purpose is set to SignIn on the option before it
        // is applied.
        mLocationOption?.isMockEnable = false
        mLocationOption?.locationPurpose = SignIn
        if (null != mLocationClient) {
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.stopLocation()
            mLocationClient?.startLocation()
        }
        // The mode is applied by the second setLocationOption, followed by another startLocation
        // call.
        mLocationOption?.locationMode = AMapLocationMode.Hight_Accuracy
        //设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
        // 启动定位
        mLocationClient?.startLocation()
    }

    companion object {
        /**
         * Key for the order id extra, shared by start, initData and the location listener.
         */
        private var TYPE = "type"

        fun start(context: Context, id: Int) {
            val intent =  Intent(context, AnnouncementDetailActivity::class.java)
                .putExtra(TYPE, id)
            // The id is attached under TYPE, and the intent passes through singleTop before
            // launch.
            context.startActivity(intent.singleTop())
        }
    }
}
