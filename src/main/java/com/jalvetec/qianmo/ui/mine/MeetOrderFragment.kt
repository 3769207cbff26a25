/*
 * Shows one tab of meet orders, filtered by a server status code taken from the "type" argument,
 * and loads its pages through this fragment's OrderViewModel into MeetOrderAdapter inside a
 * SmartRefreshLayout. The buttons on each row act according to that order's status. They can
 * accept or decline the order through ordersAccept, open an NIM P2P chat (logging in first when
 * the client is not logged in), open the appeal progress, or run a clock-in that asks for location
 * permission, takes one AMap fix and sends ordersClockIn. Results come back through LiveData
 * observed in initViewModel, where a successful accept or clock-in reloads the first page. orderId
 * is shared between row clicks, the reused popups and getLocation, which copies it into
 * clockOrderId for the location listener.
 */
package com.jalvetec.qianmo.ui.mine

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.MeetOrderAdapter
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.vm.OrderViewModel
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

/*************************************************************************************
 * MeetOrderFragment:
 *      综合见面订单：待服务，已完成，已中止
 *************************************************************************************/

class MeetOrderFragment : ViewModelFragment<OrderViewModel>(R.layout.fragment_meet_order) {


    /**
     * Created in init, before the view exists. Its load-more listener reads viewModel only when
     * load-more fires, not at construction.
     */
    private val myAdapter: MeetOrderAdapter
    /**
     * The option object and the client are both recreated on every getLocation call and released
     * in onDestroy.
     */
    var mLocationOption: AMapLocationClientOption? = null
    var mLocationClient: AMapLocationClient? = null

    //finishQuickPopup 完结订单
    //clockQuickPopup  定位
    var finishQuickPopup: QuickPopup? = null
    /**
     * Each popup is built on its first use and then reused. Their button handlers read orderId
     * when clicked rather than capturing it, so a reused popup acts on the row that was tapped
     * most recently.
     */
    var clockQuickPopup: QuickPopup? = null

    /**
     * The id of the last row that opened a popup: tvOrderOne with status 11, or tvOrderTwo with
     * status 1. It is read by the decline confirm handler and by getLocation.
     */
    var orderId: Int? = null
    /**
     * Server-side status filter sent with every list request. null means no filter (type 0). It is
     * set from the arguments in initData and set again by matching search events.
     */
    var status: Int? = null
    /**
     * Search keyword for list requests. It is "" after initData and after pull-to-refresh, and
     * replaced by a matching search event. Reloads after accept or clock-in pass null instead of
     * this value, but the field itself stays unchanged.
     */
    var keyWord: String? = null
    /**
     * Non-null only between getLocation and the first successful fix. That makes it the guard that
     * lets at most one clock-in go out per location start.
     */
    private var clockOrderId: Int? = null

    /**
     * The first successful fix after getLocation sends one clock-in for the order held when
     * location started, as "latitude,longitude", and stops location. Later fixes are ignored.
     * Fixes with a non-zero errorCode are only logged.
     */
    var mLocationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            if (location != null) {
                if (location.errorCode == 0) {
                    // clockOrderId is taken from orderId when location starts and is used once.
                    clockOrderId?.let {
                        // Cleared before stopping and sending, so any fix delivered after this one
                        // finds null and does nothing.
                        clockOrderId = null
                        mLocationClient?.stopLocation()
                        // The location string joins the two Double values with a comma. For
                        // example, latitude 31.2 and longitude 121.5 give "31.2,121.5". The reply
                        // arrives on clockLiveData.
                        viewModel.ordersClockIn(
                            order_id = it,
                            order_type = 1,
                            location = location.latitude.toString() +  "," + location.longitude.toString(),
                            address = location.getAddress()
                        )
                    }
                } else {
                    //错误信息参考错误码说明表
                    Log.e(
                        "AmapError", "location Error, ErrCode:"
                                + location.errorCode + ", errInfo:"
                                + location.errorInfo
                    )
                }
            }
        }
    }
    /**
     * Runs at construction, so the adapter exists before initUI attaches it to the RecyclerView.
     */
    init {
        //适配器
        myAdapter = MeetOrderAdapter().apply {
            loadMoreModule?.isEnableLoadMore = true
            // Fetches the next page with the current status and keyWord. Unlike the first-page
            // loads elsewhere, it omits the trailing true argument.
            loadMoreModule?.setOnLoadMoreListener { viewModel.orderList(status, keyWord, 2) }
        }
    }


    /**
     * Scoped to this fragment through AndroidViewModelFactory over BaseApplication.INSTANCE. Each
     * tab instance therefore has its own OrderViewModel, with its own paging state and LiveData.
     */
    override fun setViewModel(): OrderViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(OrderViewModel::class.java)
    }

    override fun initData() {
        keyWord = ""
        // Maps the tab type to a status code: 0→null, 1→1, 2→2, 3→11, 4→3, 5→5, 6→9. A missing key
        // reads as 0, so status is null. With no arguments at all, the when gets null and falls to
        // else, which keeps the current status (initially null).
        status = when (arguments?.getInt(TYPE, 0)) {
            0 -> null
            1 -> 1
            2 -> 2
            3 -> 11
            4 -> 3
            5 -> 5
            6 -> 9
            else -> status
        }

        // The first-page load for this tab. The trailing true marks it as a fresh list, whose
        // result replaces the adapter data.
        viewModel.orderList(status,keyWord, 2, true)
    }

    override fun initUI() {
        // Pull-to-refresh drops any search keyword and reloads the first page with the same status
        // filter.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshOrder)
            .setOnRefreshListener {
                //页面刷新的时候 需要搜索关键字 keyWord ,清空 keyWord
                keyWord = ""
                viewModel.orderList(status, keyWord, 2, true)
            }
        var position = arguments?.getInt(TYPE, 0)
        requireView().findViewById<RecyclerView>(R.id.rvOrder).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = myAdapter
        }



        myAdapter.apply {
            // Dispatches first on the clicked child view id, then on that row's status. position
            // indexes the adapter's data list.
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.tvOrderOne -> {
                        when (data[position].status) {
                            1 -> {
                                // Status 1 on the first button accepts the order with flag 1. The
                                // result arrives on acceptLiveData, which reloads the list on
                                // success.
                                data[position].id?.let { viewModel.ordersAccept(it, 1) }
                            }
                            //去聊天
                            2, 3, 4, 5, 8, 9, 10 -> {
                                // Inside apply, this is the row's yx_accid, the peer to chat with.
                                // If NIM is logged in, the session opens at once. Otherwise it
                                // logs in with the current account's own yx_accid and yx_token and
                                // opens the session on success. Failure, an exception or a missing
                                // account leaves the tap with no visible effect.
                                data[position].yx_accid?.apply {
                                    if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                        NimUIKit.startP2PSession(requireContext(), this)
                                    } else {
                                        val userInfo = AccountManager.getUserInfo()

                                        userInfo?.let {
                                            NimUIKit.login(
                                                LoginInfo(
                                                    it.yx_accid,
                                                    it.yx_token
                                                ), object : RequestCallback<LoginInfo> {
                                                    override fun onSuccess(param: LoginInfo?) {
                                                        NimUIKit.startP2PSession(
                                                            requireContext(),
                                                            this@apply
                                                        )
                                                    }

                                                    override fun onFailed(code: Int) {

                                                    }

                                                    override fun onException(exception: Throwable?) {

                                                    }

                                                })
                                        }

                                    }

                                }
                            }
                            // Opens the appeal progress only when order_number, status and
                            // appeal_status are all non-null. A fixed 2 is passed as the second
                            // argument.
                            6 -> {
                                data[position].order_number?.let {
                                    data[position].status?.let { status ->
                                        data[position].appeal_status?.let { appeal_status ->
                                            AppealProgressActivity.start(
                                                requireContext(),
                                                it,
                                                2,
                                                appeal_status
                                            )
                                        }
                                    }
                                }
                            }
                            // Stores the row id in orderId and shows the clock-in confirmation.
                            // Location starts only after the user confirms and the permission is
                            // granted.
                            11 -> { //上报位置

                                data[position].id?.let {
                                    orderId = it
                                    if (clockQuickPopup == null) {
                                        clockQuickPopup =
                                            QuickPopupBuilder.with(requireContext())
                                                .contentView(R.layout.popup_notice_clock)
                                                .config(
                                                    QuickPopupConfig.generateDefault()
                                                        .withDismissAnimation(null)
                                                        .withShowAnimation(null)
                                                        .backpressEnable(true)
                                                        .outSideDismiss(false)
                                                        .withClick(R.id.tvCancel,
                                                            View.OnClickListener {
                                                                // Cancel only dismisses. orderId keeps the tapped
                                                                // row's id until another row overwrites it.
                                                                clockQuickPopup?.dismiss()
                                                            })
                                                        .withClick(R.id.tvClock,
                                                            View.OnClickListener {
                                                                // Asks for both fine and coarse location. On grant,
                                                                // the popup closes and getLocation snapshots
                                                                // orderId. On deny, a toast is shown and the popup
                                                                // stays open.
                                                                requestPermissions(
                                                                    arrayOf(
                                                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                                                    ),
                                                                    onGrant = {
                                                                        clockQuickPopup?.dismiss()
                                                                        getLocation()
                                                                    },
                                                                    onDeny = {
                                                                        toast("没有定位权限，打卡失败")
                                                                    })
                                                            })
                                                ).build()
                                    }
                                    // Runs on every tap, including the first, right after the
                                    // popup is built.
                                    clockQuickPopup?.showPopupWindow()
                                }
                            }
                        }
                    }

                    // On the third button, only status 1 does anything: it opens the same chat
                    // flow with the row's yx_accid.
                    R.id.tvOrderThree -> {
                        when (data[position].status) {
                            1 -> {
                                data[position].yx_accid?.apply {
                                    if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                        NimUIKit.startP2PSession(requireContext(), this)
                                    } else {
                                        val userInfo = AccountManager.getUserInfo()

                                        userInfo?.let {
                                            NimUIKit.login(
                                                LoginInfo(
                                                    it.yx_accid,
                                                    it.yx_token
                                                ), object : RequestCallback<LoginInfo> {
                                                    override fun onSuccess(param: LoginInfo?) {
                                                        NimUIKit.startP2PSession(
                                                            requireContext(),
                                                            this@apply
                                                        )
                                                    }

                                                    override fun onFailed(code: Int) {

                                                    }

                                                    override fun onException(exception: Throwable?) {

                                                    }

                                                })
                                        }

                                    }
                                }
                            }

                        }
                    }
                    // On the second button, status 1 asks to decline the order through a confirm
                    // popup. Statuses 6 and 11 open the chat with the row's peer.
                    R.id.tvOrderTwo -> {
                        when (data[position].status) {
                            //取消这单款
                            1 -> {
                                data[position].id?.let {
                                    orderId = it
                                    if (finishQuickPopup == null) {
                                        finishQuickPopup =
                                            QuickPopupBuilder.with(requireContext())
                                                .contentView(R.layout.popup_no_order)
                                                .config(
                                                    QuickPopupConfig.generateDefault()
                                                        .withDismissAnimation(null)
                                                        .withShowAnimation(null)
                                                        .backpressEnable(true)
                                                        .outSideDismiss(false)
                                                        .withClick(
                                                            R.id.tvCancel,
                                                            View.OnClickListener {
                                                                finishQuickPopup?.dismiss()
                                                            })
                                                        .withClick(
                                                            R.id.tvClock,
                                                            View.OnClickListener {
                                                                finishQuickPopup?.dismiss()
                                                                // Flag 0 sends the decline for whichever id orderId
                                                                // holds at click time. Success reloads the list
                                                                // through acceptLiveData.
                                                                orderId?.let { id -> viewModel.ordersAccept(id, 0) }
                                                            })
                                                ).build()
                                    }
                                    finishQuickPopup?.showPopupWindow()

                                }
                            }
                            // Same chat flow as the other buttons: open directly if logged in,
                            // otherwise log in with the current account and open on success.
                            6, 11 -> {
                                data[position].yx_accid?.apply {
                                    if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                        NimUIKit.startP2PSession(requireContext(), this)
                                    } else {
                                        val userInfo = AccountManager.getUserInfo()

                                        userInfo?.let {
                                            NimUIKit.login(
                                                LoginInfo(
                                                    it.yx_accid,
                                                    it.yx_token
                                                ), object : RequestCallback<LoginInfo> {
                                                    override fun onSuccess(param: LoginInfo?) {
                                                        NimUIKit.startP2PSession(
                                                            requireContext(),
                                                            this@apply
                                                        )
                                                    }

                                                    override fun onFailed(code: Int) {

                                                    }

                                                    override fun onException(exception: Throwable?) {

                                                    }

                                                })
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // The header opens order details by order_number. Rows with no number do
                    // nothing.
                    R.id.tvHender -> {
                        data[position].order_number?.let {
                            MeetOrderDetailActivity.start(
                                requireContext(),
                                it
                            )
                        }
                    }
                    // Opens the model page when is_model is 1 and the ordinary user profile for
                    // any other value. Nothing happens if user_id is null.
                    R.id.ivAvatar -> {
                        //点击头像 查看个人信息
                        data[position]?.let {
                            val user_id =
                                it.user_id
                            if (user_id != null) {
                                if (data[position].is_model == 1) {
                                    ModelDetailActivity.open(requireContext(), user_id)
                                } else {
                                    UserProfileActivity.open(requireContext(), user_id)
                                }
                            }
                        }
                    }
                }
            }
            //跳转订单详情
            setOnItemClickListener { _, view, position ->
                data[position].order_number?.let {
                    // Tapping the row body opens the same detail screen as the header.
                    MeetOrderDetailActivity.start(
                        requireContext(),
                        it
                    )
                }
            }
        }
    }



    /***********************************************************************
     *
     * 初始化ViewModel
     *
     ***********************************************************************/
    override fun initViewModel() {
        viewModel.orderListLiveData.observe(this, Observer {
            // Runs for every status before the branch below, so any generic loading or error
            // handling in the base class happens first.
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {

                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { response ->

                        if (!response.loadMore) {
                            // response.loadMore false means a first-page load, so only the refresh
                            // spinner is finished. On a load-more, hasMore chooses between
                            // complete (more pages may follow) and end (no more pages).
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshOrder)
                                .finishRefresh()
                        } else {
                            if (response.hasMore) {
                                myAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                myAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }

                        // A load-more appends the new page's rows. A first-page load replaces the
                        // whole list with response.data?.data.
                        if (response.loadMore) {
                            response.data?.let { orderListEntity ->
                                orderListEntity.data?.let {
                                    myAdapter.addData(
                                        it
                                    )
                                }
                            }
                        } else {
                            myAdapter.setNewData(response.data?.data)
                        }

                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Failures are routed by viewModel.page. Above 1, the load-more footer shows a
                    // failure. At page 1, the refresh is finished with false, so the header shows
                    // a failed refresh.
                    if (viewModel.page > 1) {
                        myAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshOrder)
                            .finishRefresh(false)
                    }
                }
                else -> {
                }
            }
        })
        // A successful clock-in reloads the first page with this tab's status and a null keyword,
        // so the reload is not filtered by any search.
        viewModel.clockLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    viewModel.orderList(status, null, 2, true)
                }
                else -> {
                }
            }
        })

        // A successful accept or decline reloads the first page in the same way, with status kept
        // and the keyword dropped from the request.
        viewModel.acceptLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    viewModel.orderList(status, null, 2, true)
                }
                else -> {
                }
            }
        })

        viewModel.meetOrderSearchSubscribe().observe(this, Observer {
            //position 切哪一个 tab
            //type 表明那个tab列表的数
            //keyWord 表搜索关键字
            //修改列表状态
            if (it.position != (arguments?.getInt(TYPE, 0))) return@Observer
            keyWord = it.keyWord
            // Uses the same type-to-status table as initData. A position outside 0..6 leaves
            // status unchanged but still reloads with the new keyword.
            when (it.position) {
                0 -> {
                    status = null
                }
                1 -> {
                    status = 1
                }
                2 -> {
                    status = 2
                }
                3 -> {
                    status = 11
                }
                4 -> {
                    status = 3
                }
                5 -> {
                    status = 5
                }
                6 -> {
                    status = 9
                }
            }
            // Every instance receives the search event, but only the fragment whose own tab index
            // equals it.position (checked above) reloads its list. The others ignore it and keep
            // their own keyWord and status.
            viewModel.orderList(status, keyWord, 2, true)
        })
    }

    /**
     * A new AMapLocationClient is created on every call and replaces the previous one, which is
     * stopped and destroyed first. startLocation is called twice, first with the SignIn purpose and again
     * after the mode is switched to high accuracy.
     */
    private fun getLocation() {
        // Stopping and destroying the old client before replacing it keeps two clients from
        // delivering fixes to the same listener.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        // Copies orderId so that later row taps, which overwrite orderId, do not change which
        // order this location run clocks in. It also re-arms the listener's one-shot guard.
        clockOrderId = orderId
        mLocationClient = AMapLocationClient(requireContext());
        //设置定位回调监听
        mLocationClient?.setLocationListener(mLocationListener);


        //初始化定位参数
        mLocationOption = AMapLocationClientOption();
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption!!.isMockEnable = false;
        //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
        mLocationOption!!.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //给定位客户端对象设置定位参数
        mLocationClient?.setLocationOption(mLocationOption);


        //启动定位
        mLocationClient!!.stopLocation();
        mLocationClient!!.startLocation();

        //设置定位模式为高精度模式
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The same option object, still carrying the SignIn purpose, is updated with high-accuracy
        // mode and applied again before the second start.
        mLocationClient!!.setLocationOption(mLocationOption);
        mLocationClient!!.startLocation();

    }

    override fun onDestroy() {
        // Stops and destroys the client and drops the reference before super.onDestroy, so no
        // further fixes reach the listener, which calls viewModel, once the fragment is gone.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    companion object {
        /**
         * The argument key shared by newInstance, initData and the search-event filter.
         */
        private var TYPE: String = "type"
        /**
         * type:
         * 全部     0
         * 待服务   1
         * 已见面   2
         * 已中止   3
         * 待结算   4
         * 已结算   5
         * 申诉中   6
         *
         */
        fun newInstance(type: Int): MeetOrderFragment {
            // Stores the tab type in the arguments. initData later turns it into a status code;
            // for example, type 4 becomes status 3.
            val args = Bundle()
            val fragment = MeetOrderFragment()
            args.putInt(TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }

}
