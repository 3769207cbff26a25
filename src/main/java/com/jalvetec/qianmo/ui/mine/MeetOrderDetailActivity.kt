/*
 * Shows one meet order's details and lets the user act on it according to its numeric status.
 * initData asks OrderViewModel for the order, and the orderDetailLiveData observer fills the
 * views, stores the order in datas, relabels the two action buttons and restarts a one-second
 * countdown. The click handlers read datas.status again to choose between accepting or rejecting,
 * opening an NIM chat, opening the appeal screen or clocking in. Clocking in runs from a popup to
 * a location permission request, then getLocation, then the AMap listener and ordersClockIn. The
 * clockLiveData observer then reloads the order through initData and tears down the location
 * client.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.entity.node.BaseNode
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.OrderSkillAdapter
import com.jalvetec.qianmo.entity.order.OrderDetailEntity
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.OrderViewModel
import com.jalvetec.qianmo.widget.detail.CircularDetailChildUIEntity
import com.jalvetec.qianmo.widget.detail.CircularDetailUIView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup
import java.util.concurrent.TimeUnit

class MeetOrderDetailActivity : ViewModelActivity<OrderViewModel>(R.layout.activity_meet_order_detail) {
    /**
     * Last order loaded by the detail observer; it stays null until the first successful response,
     * so taps before then reach the else branches and do nothing.
     */
    var datas: OrderDetailEntity? = null
    /**
     * Reject-confirmation popup, built on the first tap of btnOrderTwo while the status is 1 and
     * reused afterwards.
     */
    private var finishQuickPopup: QuickPopup? = null
    /**
     * Clock-in popup, built on the first tap of btnOrderOne while the status is 11 and reused
     * afterwards.
     */
    private var clockQuickPopup: QuickPopup? = null
    /**
     * A new client is created on each getLocation call; the clock success observer and onDestroy
     * release it.
     */
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * Subscription of the running countdown; it is kept so a reload or onDestroy can stop the
     * previous timer.
     */
    private var countdownDisposable: Disposable? = null

    val vocationAdapter = OrderSkillAdapter()

    /**
     * Receives fixes from the client started in getLocation. On a fix with errorCode 0 it stops
     * locating and sends the clock-in as a "latitude,longitude" string plus the address, for
     * example "30.25,120.16". Any other code shows a failure toast, and a null location is
     * ignored.
     */
    var mLocationListener: AMapLocationListener = AMapLocationListener { location ->
        if (null != location) {
            if (location.errorCode == 0) {
                // Location is stopped before the request is sent, so further fixes from the same
                // client do not trigger more clock-in calls.
                mLocationClient?.stopLocation()
                // Without a loaded order there is no id and no clock-in is sent.
                datas?.id?.let {
                    viewModel.ordersClockIn(it, 1, "${location.latitude},${location.longitude}", location.address)
                }
            } else {
                toast("定位失败，打卡失败")
            }
        }
    }

    companion object {
        /**
         * Intent extra key shared by start and initData; both must use the same key for the order
         * id to arrive.
         */
        private var ORDER_ID = "order_id"
        /**
         * Opens the detail screen for the order id passed in; the intent goes through singleTop
         * before it is started.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, MeetOrderDetailActivity::class.java)
                .putExtra(ORDER_ID, id)
            context.startActivity(intent.singleTop())
        }
    }

    override fun setViewModel(): OrderViewModel {
        // Uses the AndroidViewModelFactory with the application, so the view model receives the
        // application instance.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(OrderViewModel::class.java)
    }

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleMeetOrderDetail)

    /**
     * Wires the skill list and the three click targets. The handlers do not capture any order
     * themselves; they read datas at tap time, so they follow whatever the latest reload stored.
     */
    override fun initUI() {
        findViewById<Group>(R.id.groupOne).visibility = View.VISIBLE
        val recyclerView = findViewById<RecyclerView>(R.id.rvSkill)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = vocationAdapter
        findViewById<TextView>(R.id.btnOrderOne).setOnClickListener {
            // The status codes here mirror the labels set in the detail observer: 1 accepts, most
            // active states open a chat, 6 opens the appeal, and 11 starts clocking in.
            when (datas?.status) {

                0 -> {

                }

                1 -> {
                    datas?.id?.let {
                        // The second argument 1 accepts the order; the reject path in btnOrderTwo
                        // sends 0 for the same call.
                        viewModel.ordersAccept(it, 1)
                    }
                }

                2, 3, 4, 5, 8, 9, 10 -> {
                    // Chat goes to the order's yx_accid. If NIM is not logged in, it first logs in
                    // with the current account's yx_accid and token and opens the session only in
                    // onSuccess.
                    datas?.yx_accid?.let { yxAccid ->
                        if (NIMClient.getStatus() == StatusCode.LOGINED) {
                            NimUIKit.startP2PSession(this, yxAccid)
                        } else {
                            AccountManager.getUserInfo()?.let { userInfo ->
                                NimUIKit.login(LoginInfo(userInfo.yx_accid, userInfo.yx_token), object : RequestCallback<LoginInfo> {
                                    override fun onSuccess(loginInfo: LoginInfo?) {
                                        NimUIKit.startP2PSession(this@MeetOrderDetailActivity, yxAccid)
                                    }

                                    override fun onFailed(code: Int) {

                                    }

                                    override fun onException(throwable: Throwable?) {

                                    }
                                })
                            }
                        }
                    }
                }
                6 -> {
                    // Needs order_number, status and appeal_status all to be non-null; if any is
                    // missing the appeal screen is not opened.
                    datas?.order_number?.let { orderNumber ->
                        datas?.status?.let { status ->
                            datas?.appeal_status?.let { appealStatus ->
                                AppealProgressActivity.start(this, orderNumber, 2, appealStatus)
                            }
                        }

                    }
                }
                11 -> {

                    // The popup is built only once. Its confirm button asks for fine and coarse
                    // location, and only when both are granted does it close the popup and call
                    // getLocation.
                    if (clockQuickPopup == null) {
                        clockQuickPopup = QuickPopupBuilder.with(this)
                            .contentView(R.layout.popup_notice_clock)
                            .config(QuickPopupConfig.generateDefault()
                                .withDismissAnimation(null)
                                .withShowAnimation(null)
                                .backpressEnable(true)
                                .outSideDismiss(false)
                                .withClick(R.id.tvCancel, {
                                    clockQuickPopup?.dismiss()
                                })
                                .withClick(R.id.tvCommit, {
                                    this.requestPermissions(
                                        permissions = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
                                        onGrant = {
                                            clockQuickPopup?.dismiss()
                                            getLocation()
                                        },
                                        onDeny = {
                                            toast("没有定位权限，打卡失败")
                                        }
                                    )
                                })

                            ).build()
                    }

                    clockQuickPopup?.showPopupWindow()

                }
                else -> {

                }
            }
        }
        // Secondary action. For status 1 it confirms before rejecting. For 6 and 11 it opens a
        // chat, but only when NIM is already logged in; unlike btnOrderOne, it does not log in
        // first.
        findViewById<TextView>(R.id.btnOrderTwo).setOnClickListener {
            when (datas?.status) {

                0 -> {

                }

                1 -> {
                    if (finishQuickPopup == null) {
                        finishQuickPopup = QuickPopupBuilder.with(this)
                            .contentView(R.layout.popup_no_order)
                            .config(QuickPopupConfig.generateDefault()
                                .withDismissAnimation(null)
                                .withShowAnimation(null)
                                .backpressEnable(true)
                                .outSideDismiss(false)
                                .withClick(R.id.tvCancel, {
                                    finishQuickPopup?.dismiss()
                                })
                                .withClick(R.id.tvCommit, {
                                    // The popup is dismissed before the request is sent, so the
                                    // reject call goes out with the dialog already closed.
                                    finishQuickPopup?.dismiss()
                                    datas?.id?.let {
                                        viewModel.ordersAccept(it, 0)
                                    }

                                })

                            ).build()
                    }

                    finishQuickPopup?.showPopupWindow()
                }

                2, 3, 4, 5, 8, 9, 10 -> {

                }

                6, 11 -> {
                    datas?.yx_accid?.let { yxAccid ->
                        if (NIMClient.getStatus() == StatusCode.LOGINED) {
                            NimUIKit.startP2PSession(this, yxAccid)
                        }
                    }
                }

                else -> {

                }
            }
        }
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            // Opens the profile of the order's user_id; nothing happens before an order has
            // loaded.
            datas?.user_id?.let { it1 -> ModelDetailActivity.open(this, it1) }
        }

    }

    /**
     * Also called again after a successful clock-in, so it must stay free of one-time setup. The
     * id comes from the intent extra written by start.
     */
    override fun initData() {
        val id = intent.getStringExtra(ORDER_ID)
        viewModel.orderDetail(id, 2)
    }

    /**
     * Registers both observers; each one first passes the status and tip to handlerResponseStatus
     * and then branches on the status itself.
     */
    override fun initViewModel() {
        viewModel.orderDetailLiveData.observe(this, Observer { response ->
            handlerResponseStatus(response.status, response.statusTip)
            when (response.status) {
                HttpResponseStatus.Status.START -> {

                }
                HttpResponseStatus.Status.SUCCESS -> {
                    response.response?.data?.let { data ->
                        findViewById<LinearLayout>(R.id.container).removeAllViews()
                        // Stored before the buttons are relabelled, so a tap always acts on the
                        // same status the labels reflect.
                        datas = data
                        // Takes the first ten characters of the start and end times as the dates,
                        // joined with "~".
                        findViewById<TextView>(R.id.tvServiceDate).text = "${data.serve_time_start?.substring(0, 10)}~${data.serve_time_end?.substring(0, 10)}"
                        findViewById<TextView>(R.id.tvNameMobile).text = "${data.user_name} ${data.user_mobile}"
                        findViewById<TextView>(R.id.tvAddress).text = data.serve_address
                        findViewById<TextView>(R.id.tvOrderMoney).text = "${data.gold}模币"
                        findViewById<TextView>(R.id.tvMessageBox).text = data.remark
                        findViewById<Group>(R.id.groupOne).visibility = View.VISIBLE
                        // The items list is cast straight to MutableList<BaseNode> for the
                        // node-based adapter.
                        vocationAdapter.setNewData(data.items as MutableList<BaseNode>)
                        findViewById<ImageView>(R.id.ivAvatar).loadCircleImage("${data.avatar}")
                        findViewById<TextView>(R.id.tvName).text = data.nickname
                        // Hidden first; textGrade receives the view and decides what it shows from
                        // level and star.
                        findViewById<TextView>(R.id.tvGrade).visibility = View.GONE
                        TextUtils.textGrade(data.level, data.star, 1, findViewById<TextView>(R.id.tvGrade))
                        findViewById<LinearLayout>(R.id.container).addView(CircularDetailUIView(this).apply {
                            setDate(
                                mutableListOf(
                                    CircularDetailChildUIEntity("订单编号", data.order_number),
                                    CircularDetailChildUIEntity("支付方式", data.pay_type_text),
                                    CircularDetailChildUIEntity("创建时间", data.create_time),
                                    CircularDetailChildUIEntity("付款时间", data.pay_time),
                                    CircularDetailChildUIEntity("服务时间", data.serve_time_start)
                                ),
                                "订单信息"
                            )
                        })
                        // Sets the button labels per status: 1 accept or reject, 2–5 and 8–10 a
                        // single contact button, 6 appeal plus contact, and 11 clock-in plus
                        // contact. Any other value hides btnOrderOne (INVISIBLE) and btnOrderTwo
                        // (GONE).
                        when (data.status) {

                            1 -> {
                                findViewById<TextView>(R.id.btnOrderOne).text = "接单"
                                findViewById<TextView>(R.id.btnOrderTwo).text = "拒单"
                            }
                            2, 3, 4, 5, 8, 9, 10 -> {
                                findViewById<TextView>(R.id.btnOrderOne).text = "联系用户"
                                findViewById<TextView>(R.id.btnOrderTwo).visibility = View.GONE
                            }
                            6 -> {
                                findViewById<TextView>(R.id.btnOrderOne).text = "处理申诉"
                                findViewById<TextView>(R.id.btnOrderTwo).text = "联系用户"
                                findViewById<TextView>(R.id.btnOrderTwo).visibility = View.VISIBLE
                            }
                            11 -> {
                                findViewById<TextView>(R.id.btnOrderOne).text = "打卡"
                                findViewById<TextView>(R.id.btnOrderTwo).text = "联系用户"
                            }
                            else -> {
                                findViewById<TextView>(R.id.btnOrderOne).visibility = View.INVISIBLE
                                findViewById<TextView>(R.id.btnOrderTwo).visibility = View.GONE
                            }
                        }

                        // Status text: 5 and 8 share one label, 10 uses the server's status_text,
                        // and any unlisted code leaves the previous text in place.
                        when (data.status) {
                            0 -> {
                                findViewById<TextView>(R.id.tvOrderStatus).text = "待支付"
                            }
                            1 -> {
                                findViewById<TextView>(R.id.tvOrderStatus).text = "报名中"
                            }
                            2 -> {
                                findViewById<TextView>(R.id.tvOrderStatus).text = "待服务"
                            }
                            3 -> {
                                findViewById<TextView>(R.id.tvOrderStatus).text = "待确认完成"
                            }
                            4 -> {
                                findViewById<TextView>(R.id.tvOrderStatus).text = "待评价"
                            }
                            5, 8 -> {
                                findViewById<TextView>(R.id.tvOrderStatus).text = "已完成"
                            }
                            6 -> {
                                findViewById<TextView>(R.id.tvOrderStatus).text = "申诉中"
                            }
                            9 -> {
                                findViewById<TextView>(R.id.tvOrderStatus).text = "已取消"
                            }
                            10 -> {
                                findViewById<TextView>(R.id.tvOrderStatus).text = data.status_text
                            }
                            11 -> {
                                findViewById<TextView>(R.id.tvOrderStatus).text = "待打卡"
                            }
                            else -> {

                            }
                        }
                        // Any earlier timer is disposed before a new one starts, so after a reload
                        // only one timer updates tvSurplusTime.
                        countdownDisposable?.dispose()
                        // Interval emits 0, 1, 2, … starting one second after subscription, and
                        // the map shifts these values to 1, 2, 3, …. With countdown 100, the view
                        // shows 99 after one second, then 98, and so on; nothing is shown before
                        // the first tick.
                        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it -> (it + 1) }
                            .subscribe({
                                findViewById<TextView>(R.id.tvSurplusTime)
                                    .text = data.countdown?.minus(it)?.buildDate()
                            }, {

                            })
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {

                }
            }
        })
        viewModel.clockLiveData.observe(this, Observer { response ->
            handlerResponseStatus(response.status, response.statusTip)
            when (response.status) {
                HttpResponseStatus.Status.START -> {

                }
                // Reloads the order so the status and buttons move past the clock-in state, then
                // stops and destroys the client that getLocation created.
                HttpResponseStatus.Status.SUCCESS -> {
                    toast("打卡成功")
                    initData()
                    mLocationClient?.stopLocation()
                    mLocationClient?.onDestroy()
                }
                HttpResponseStatus.Status.FAILURE -> {

                }
            }
        })
    }

    /**
     * The timer is disposed and the location client destroyed before super, so neither keeps
     * running after the screen is gone.
     */
    override fun onDestroy() {
        countdownDisposable?.dispose()
        mLocationClient?.onDestroy()
        super.onDestroy()
    }

    /**
     * Formats seconds as zero-padded hh:mm:ss. For example, 3725 gives hour 1, minute 2 and second
     * 5, which becomes "01:02:05". Hours are only padded below 10, so 360000 becomes "100:00:00".
     */
    private fun Long.buildDate(): SpannedString {
        val builder = SpannableStringBuilder()
        val sizeSpan = RelativeSizeSpan(1.25f)
        // Both start offsets are read while the builder is still empty, so they are 0 and the
        // color and size spans cover the whole text.
        val startEndLength = builder.length
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FAE1B0"))
        val startColorLength = builder.length
        // Minutes and seconds come from the remainder after whole hours, which keeps both of them
        // in the range 0–59 for non-negative input.
        val hour = this / 3600
        val minute = this % 3600 / 60
        val second = this % 3600 % 60
        if (hour < 10) {
            builder.append("0")
        }
        builder.append(hour.toString()).append(":")
        if (minute < 10) {
            builder.append("0")
        }
        builder.append(minute.toString()).append(":")
        if (second < 10) {
            builder.append("0")
        }
        builder.append(second.toString())
        // The spans are attached to the builder, and the result is copied into an immutable
        // SpannedString for the TextView.
        return SpannedString(
            builder.apply {
                setSpan(
                    colorSpan,
                    startColorLength,
                    this.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    sizeSpan,
                    startEndLength,
                    this.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
    }

    /**
     * Builds a fresh client wired to mLocationListener, with mock locations disabled and the
     * sign-in purpose set. It applies the option and starts locating, then switches the option to
     * high-accuracy mode, applies it again and starts again. Results arrive only through the
     * listener.
     */
    private fun getLocation() {
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位监听
        mLocationClient?.setLocationListener(mLocationListener)
        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        mLocationOption?.isMockEnable = false
        mLocationOption?.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        if (null != mLocationClient) {
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.stopLocation()
            //启动定位
            mLocationClient?.startLocation()
        }
        //使用高精度定位
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient?.startLocation()
    }

}
