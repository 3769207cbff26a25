/*
 * Shows a paged list of the user's notice enrollments, filtered by a status code that is chosen
 * from the fragment's tab index, with pull-to-refresh and load-more both going through
 * CircularViewModel.myJoinNoticeList and coming back through myJoinLiveData. The row buttons
 * branch on each row's status: they open a cancel popup that ends in modelCancelJoin, open a NIM
 * chat (logging in first when needed), open appeal progress, or start a clock-in. A clock-in asks
 * for location permission, takes an AMap fix and posts noticeClockIn. The fields keyWord, status,
 * noticeId and the cancel counters are shared between the click handlers, the observers and the
 * location listener. A successful cancel or clock-in reloads the first page with the current
 * status.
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
import com.jalvetec.lib.http.HttpResponseStatus.Status
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.MyAnnounceAdapter
import com.jalvetec.qianmo.popup.CancelPopupWindow
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.vm.CircularViewModel
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class MyAnnounceFragment : ViewModelFragment<CircularViewModel>(R.layout.fragment_my_announce) {

    companion object {
        private var TYPE = "type"
        /**
         * Stores the tab index under the TYPE key. initData and the search observer later read it
         * back to choose the status filter.
         */
        fun newInstance(type: Int) = MyAnnounceFragment().apply {
            arguments = Bundle().apply {
                putInt(TYPE, type)
            }
        }
    }

    override fun setViewModel(): CircularViewModel {
        // Builds the ViewModel with an AndroidViewModelFactory over the application instance,
        // scoped to this fragment, so each tab page gets its own CircularViewModel and its own
        // paging state.
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(CircularViewModel::class.java)
    }

    private val myAdapter = MyAnnounceAdapter().apply {
        loadMoreModule?.isEnableLoadMore = true
        // Load-more asks for the next page with the current keyWord and status and leaves out the
        // refresh flag. Refresh and the other reloads pass true instead.
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.myJoinNoticeList(keyWord, status)
        }
    }

    /**
     * keyWord and status together make up this page's query. Refresh, load-more, search, cancel
     * and clock-in all send them to myJoinNoticeList, except that cancel and clock-in send a null
     * keyword.
     */
    var keyWord: String? = null
    var status: Int? = null

    internal val cancelPopupWindow by lazy {
        // Created on first use. The value the popup hands back to this callback is sent to
        // modelCancelJoin, and modelCancelLiveData then reloads the list.
        CancelPopupWindow(requireContext()) {
            viewModel.modelCancelJoin(it)
        }
    }

    override fun initUI() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshAnnounce)
            .setOnRefreshListener {
                // A pull-to-refresh clears any search keyword but keeps the status filter, so
                // after a search the list returns to the unfiltered text results for this tab.
                keyWord = ""
                viewModel.myJoinNoticeList(keyWord, status, true)
            }

        requireView().findViewById<RecyclerView>(R.id.rvOrder).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = myAdapter
        }

        with(myAdapter) {
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    // Only acts when the row has an id. is_model == 1 opens the model detail
                    // screen, and any other value opens the user profile. Both get the id as a
                    // Long.
                    com.netease.nim.uikit.R.id.ivAvatar -> {
                        (myAdapter.data[position]?.id)?.let {
                            if (myAdapter.data[position].is_model == 1) {
                                ModelDetailActivity.open(requireContext(), it.toLong())
                            } else {
                                UserProfileActivity.open(requireContext(), it.toLong())
                            }
                        }
                    }
                    R.id.tvOrderTwo -> {
                        // For status 1 the counters shown in the rule text come from the latest
                        // successful list response (see the observer), so they reflect the last
                        // load, not a live count.
                        if (myAdapter.data[position].status == 1) {
                            myAdapter.data[position].id?.let {
                                cancelPopupWindow.setData(
                                    it,
                                    "取消规则：每天累计取消${canCancelNumber}次再次报名\n将不可取消\n已取消${todayCancelNumber}次",
                                    getString(R.string.cancel_enroll)
                                )
                            }
                            cancelPopupWindow.showPopupWindow()
                        } else if (myAdapter.data[position].status == 11) {
                            myAdapter.data[position].yx_accid?.let {
                                // If NIM is already logged in, the chat opens at once. Otherwise
                                // it logs in with the stored account's yx_accid and yx_token and
                                // opens the chat only in onSuccess. On failure or exception no
                                // chat is opened.
                                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                    NimUIKit.startP2PSession(requireContext(), it)
                                } else {
                                    AccountManager.getUserInfo()?.apply {
                                        NimUIKit.login(LoginInfo(this.yx_accid, this.yx_token), object :
                                            RequestCallback<LoginInfo> {
                                            override fun onSuccess(p0: LoginInfo?) {
                                                NimUIKit.startP2PSession(requireContext(), it)
                                            }

                                            override fun onFailed(p0: Int) {
                                            }

                                            override fun onException(p0: Throwable?) {
                                            }

                                        })
                                    }
                                }
                            }
                        } else if (myAdapter.data[position].status == 3 || myAdapter.data[position].status == 6) {
                            AppealProgressActivity.start(
                                requireContext(),
                                myAdapter.data[position].appeal_id.toString(),
                                3,
                                myAdapter.data[position].appeal_status
                            )
                        }
                    }
                    R.id.tvOrderOne -> {
                        // On the first button, statuses 1, 2, 3, 5, 6 and 9 all open a chat with
                        // the row's yx_accid, using the same login-then-open flow as the second
                        // button's status 11 case.
                        if (myAdapter.data[position].status == 1 || myAdapter.data[position].status == 2 ||
                            myAdapter.data[position].status == 3 || myAdapter.data[position].status == 5 ||
                            myAdapter.data[position].status == 6 || myAdapter.data[position].status == 9
                        ) {
                            myAdapter.data[position].yx_accid?.let {
                                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                    NimUIKit.startP2PSession(requireContext(), it)
                                } else {
                                    AccountManager.getUserInfo()?.apply {
                                        NimUIKit.login(LoginInfo(this.yx_accid, this.yx_token), object :
                                            RequestCallback<LoginInfo> {
                                            override fun onSuccess(p0: LoginInfo?) {
                                                NimUIKit.startP2PSession(requireContext(), it)
                                            }

                                            override fun onFailed(p0: Int) {
                                            }

                                            override fun onException(p0: Throwable?) {
                                            }

                                        })
                                    }
                                }
                            }
                        } else if (myAdapter.data[position].status == 11) {
                            // The notice id is saved in a field because the location listener,
                            // which runs after permission and a GPS fix, reads it from there to
                            // post the clock-in.
                            noticeId = myAdapter.data[position].id
                            // The popup is built once and reused. Because its OK handler reads
                            // noticeId only when a location arrives, tapping a different row
                            // before confirming clocks in that later row.
                            if (finishQuickPopup == null) {
                                finishQuickPopup = QuickPopupBuilder.with(requireContext())
                                    .contentView(R.layout.popup_notice_clock)
                                    .config(
                                        QuickPopupConfig.generateDefault()
                                            .withShowAnimation(null)
                                            .withDismissAnimation(null)
                                            .backpressEnable(true)
                                            .outSideDismiss(false)
                                            .withClick(
                                                R.id.tvCancel,
                                                View.OnClickListener {
                                                    finishQuickPopup?.dismiss()
                                                }
                                            ).withClick(R.id.tvOK,
                                                View.OnClickListener {

                                                    // On a grant the popup is closed before getLocation
                                                    // starts, so a second OK cannot be pressed while a
                                                    // fix is pending.
                                                    val onSucceed = {
                                                        finishQuickPopup?.dismiss()
                                                        getLocation()
                                                    }
                                                    val onDenieds = {
                                                        toast("没有定位权限，打卡失败")
                                                    }
                                                    // Fine and coarse location are requested together,
                                                    // and the two lambdas above are passed for the two
                                                    // outcomes.
                                                    requestPermissions(
                                                        arrayOf(
                                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                                        ), onSucceed, onDenieds
                                                    )
                                                }
                                            )
                                    )
                                    .build()
                            }
                            finishQuickPopup?.showPopupWindow()
                        }
                    }
                }
            }


            // Tapping a row whose status equals ONE (1) opens the publish-detail screen. Every
            // other status, including null, opens the announcement-detail screen. Rows without an
            // id do nothing.
            setOnItemClickListener { adapter, view, position ->
                if (myAdapter.data[position].status == ONE) {
                    myAdapter.data[position].id?.let {
                        AnnouncePublishDetailActivity.start(requireContext(), it)
                    }
                } else {
                    myAdapter.data[position].id?.let {
                        AnnouncementDetailActivity.start(requireContext(), it)
                    }
                }


            }
        }
    }

    override fun initData() {
        keyWord = ""
        // Map the tab index to the notice status filter
        when (arguments?.getInt(TYPE, 0)) {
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

        // The first page is loaded with the refresh flag, so its response replaces the adapter
        // data instead of appending to it.
        viewModel.myJoinNoticeList(keyWord, status, true)
    }

    override fun initViewModel() {
        viewModel.myJoinLiveData.observe(
            this,
            Observer {
                // handlerResponseStatus runs for every state before the branch-specific handling,
                // including loading states that only reach the empty else.
                handlerResponseStatus(it.status, it.statusTip)
                when (it.status) {
                    Status.SUCCESS -> {
                        it.response?.let { response ->
                            if (!response.loadMore) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshAnnounce)
                                    .finishRefresh()
                            } else {
                                if (response.hasMore) {
                                    myAdapter.loadMoreModule?.loadMoreComplete()
                                } else {
                                    myAdapter.loadMoreModule?.loadMoreEnd()
                                }
                            }

                            // Pages are appended and first-page results replace the list. If a
                            // page's data is null nothing is added, while a null first-page result
                            // is passed to setNewData as it is.
                            if (response.loadMore) {
                                response.data?.data?.let { models ->
                                    myAdapter.addData(models)
                                }
                            } else {
                                myAdapter.setNewData(response.data?.data)
                            }
                        }
                    }
                    Status.FAILURE -> {
                        it.exception?.printStackTrace()

                        toast(it.statusTip)

                        // The failure path uses the ViewModel's page counter to pick the control.
                        // For example, with page 1 the refresh header finishes as failed, and with
                        // page 3 the load-more footer shows its failure state.
                        if (viewModel.page > 1) {
                            myAdapter.loadMoreModule?.loadMoreFail()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshAnnounce)
                                .finishRefresh(false)
                        }
                    }
                    else -> {
                    }
                }

                if (it.status == Status.SUCCESS) {
                    // Only successful responses update the cancel counters. If today_cancel_number
                    // is absent, the previous count is kept.
                    canCancelNumber = it.response?.data?.can_cancel_number.toString()
                    it.response?.data?.today_cancel_number?.let { count -> todayCancelNumber = count }
                }
            })

        viewModel.modelCancelLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == Status.SUCCESS) {
                // After a successful cancel the first page reloads with this tab's status and no
                // keyword, so the row shows its new status.
                viewModel.myJoinNoticeList(null, this@MyAnnounceFragment.status, true)
            }
        }

        viewModel.clockLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == Status.SUCCESS) {
                toast("打卡成功")
                viewModel.myJoinNoticeList(null, this@MyAnnounceFragment.status, true)
            }
        }

        // Search events are shared by all tab pages and carry a tab position and a keyword.
        viewModel.announceSearchSubscribe().observe(this) {
            if (arguments?.getInt(TYPE, 0) != it.position) return@observe
            keyWord = it.keyWord
            // The same index-to-status table as in initData; both must stay in step. Only the page
            // whose own tab index matches the searched position updates its keyWord and status
            // from the search event.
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
            // Only the page whose own tab index matches the searched position (checked above)
            // reloads. The others keep their own filter.
            viewModel.myJoinNoticeList(keyWord, status, true)
        }
    }

    /**
     * The item-click handler compares against this value to choose the publish-detail screen.
     */
    var ONE = 1
    /**
     * Filled from each successful list response and placed into the cancel-rule text of the
     * status-1 popup.
     */
    var canCancelNumber = ""
    var todayCancelNumber = 0
    /**
     * Set when a status-11 clock-in is tapped. Stays null until then, so a location fix with no
     * tapped row posts nothing.
     */
    var noticeId: Int? = null
    private var finishQuickPopup: QuickPopup? = null

    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null


    /**
     * A fix with errorCode 0 posts the clock-in with the coordinates joined as
     * "latitude,longitude" (for example "31.2,121.5") and the fix's address. Any other code shows
     * a toast and logs the code and info. A null location is ignored.
     */
    var mLocationListener: AMapLocationListener = AMapLocationListener { location ->
        if (null != location) {
            if (location.errorCode == 0) {
                noticeId?.let {
                    viewModel.noticeClockIn(
                        it,
                        "${location.latitude},${location.longitude}",
                        location.address
                    )
                }
            } else {
                toast("没有定位权限，打卡失败")
                Log.e(
                    "AmapError",
                    "location Error, ErrCode:" + location.errorCode + ", errInfo:" + location.errorInfo
                )
            }
        }
    }


    /**
     * Each call releases any earlier client and creates a new client and option. Mock locations
     * are turned off, the purpose is set to sign-in and high-accuracy mode is set before the start.
     */
    internal fun getLocation() {
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(requireContext())
        mLocationClient?.setLocationListener(mLocationListener)
        mLocationOption = AMapLocationClientOption()
        mLocationOption?.isMockEnable = false
        mLocationOption?.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationClient?.let {
            it.setLocationOption(mLocationOption)
            // The fix is not returned here. It reaches mLocationListener, which turns it into a
            // noticeClockIn call.
            mLocationClient!!.stopLocation()
            mLocationClient!!.startLocation()
        }
    }

    override fun onDestroy() {
        // Releases the client created by the last getLocation. Clearing the field means a later
        // getLocation does not call onDestroy a second time on a client that is already released.
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

}
