/*
 * Shows one tab's list of the user's orders and turns taps on each row's buttons into the next
 * step for that order's status. The list is filtered by an order status derived from the tab
 * position stored in the fragment arguments. Every load goes through OrderViewModel.orderList, and
 * results come back on orderListLiveData, whose observer either replaces the list after a refresh
 * or appends a page after load-more. The status and keyWord fields are the filter state shared by
 * the first load, pull-to-refresh, load-more and search reloads. Cancel and complete confirmations
 * call the view model, and their success LiveData starts a fresh first-page reload.
 */
package com.jalvetec.qianmo.ui.mine

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.OrderAdapter
import com.jalvetec.qianmo.entity.order.OrderEntity
import com.jalvetec.qianmo.ui.home.CheckStandActivity
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.vm.OrderViewModel
import kotlinx.android.synthetic.main.fragment_order.*
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class OrderFragment : ViewModelFragment<OrderViewModel>(R.layout.fragment_order) {
    companion object {
        private const val TYPE = "type"

        /**
         * Stores the tab position under the "type" key. Both initData and the search observer read
         * it back, so it must be the same position index the search events use.
         */
        fun newInstance(type: Int): OrderFragment {
            val currentFragment = OrderFragment()

            val intent = Bundle()
            intent.putInt(TYPE, type)
            currentFragment.arguments = intent
            return currentFragment
        }
    }

    /**
     * The provider is scoped to this fragment, so each tab instance gets its own OrderViewModel,
     * with its own LiveData and page counter, built by the application-backed factory.
     */
    override fun setViewModel(): OrderViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)).get(
            OrderViewModel::class.java
        )
    }

    override fun initData() {
        // Defaults to 0 when the key is absent. If arguments is null, type is null and falls to
        // the else branch, which keeps the current status (null at first).
        val type = arguments?.getInt(TYPE, 0)
        keyWord = ""
        // Tab position to order status filter; unknown positions keep the current filter
        status = when (type) {
            0 -> null
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            5 -> 4
            6 -> 5
            7 -> 9
            else -> status
        }
        // The first load always asks for page 1 with the trailing true flag. This is the same
        // shape used by pull-to-refresh, search and the post-action reloads.
        viewModel.orderList(status, keyWord, 1, true)
    }

    override fun initUI() {
        // Pull-to-refresh clears any search keyword but keeps the tab's status filter, then
        // reloads from page 1.
        refreshOrder.setOnRefreshListener {
            keyWord = ""
            viewModel.orderList(status, keyWord, 1, true)
        }

        rvOrder.layoutManager = LinearLayoutManager(requireContext())
        rvOrder.adapter = myAdapter
        // A tap anywhere on a row opens the order detail by order_number. Rows without an order
        // number do nothing.
        myAdapter.setOnItemClickListener { adapter, view, position ->
            val item: OrderEntity = adapter.data[position] as OrderEntity
            item.order_number?.let {
                OrderDetailActivity.start(requireContext(), it)
            }
        }
        // Child clicks are routed by view id. For the two action buttons, the row's numeric status
        // picks the action, so the same button does different things per status. A null status or
        // an unlisted value does nothing.
        myAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvDetail -> {
                    val item: OrderEntity = adapter.data[position] as OrderEntity
                    item.order_number?.let {
                        OrderDetailActivity.start(requireContext(), it)
                    }
                }
                R.id.ivAvatar -> {
                    val item: OrderEntity = adapter.data[position] as OrderEntity
                    item.model?.let {
                        ModelDetailActivity.open(requireContext(), it)
                    }
                }
                // First action button, by status: 0 pay, 1 cancel confirm, 2 chat, 3 and 11
                // complete confirm, 4, 7 and 8 evaluate, 5, 9 and 10 model detail, 6 appeal
                // progress.
                R.id.tvOrderOne -> {
                    val item: OrderEntity = adapter.data[position] as OrderEntity
                    when (item.status) {
                        0 -> {
                            // Payment opens CheckStandActivity only when both gold and
                            // order_number are present, passing the literal 1 as the last
                            // argument.
                            item.gold?.let { gold ->
                                item.order_number?.let { orderNumber ->
                                    CheckStandActivity.open(requireActivity(), gold, orderNumber, 1)
                                }
                            }
                        }
                        1 -> {
                            val id = item.id
                            // The id is captured now, so confirming later closes this row's order
                            // even if the list has been refreshed meanwhile.
                            if (id != null) {
                                // Each tap builds a new popup and overwrites finishQuickPopup. The
                                // button lambdas read the field when clicked, so they dismiss
                                // whichever popup is stored at that moment. With
                                // outSideDismiss(false), only the back key or a button closes it.
                                finishQuickPopup = QuickPopupBuilder.with(requireContext())
                                    .contentView(R.layout.popup_cancel_order)
                                    .config(
                                        QuickPopupConfig.generateDefault()
                                            .withDismissAnimation(null)
                                            .withShowAnimation(null)
                                            .backpressEnable(true)
                                            .outSideDismiss(false)
                                            .withClick(R.id.tvCancel, {
                                                finishQuickPopup?.dismiss()
                                            })
                                            .withClick(R.id.tvSubmit, {
                                                finishQuickPopup?.dismiss()
                                                // The popup is dismissed before the request. The
                                                // list is reloaded only when closeLiveData reports
                                                // SUCCESS.
                                                viewModel.ordersUserClose(id)
                                            })
                                    )
                                    .build()
                                finishQuickPopup?.showPopupWindow()
                            }
                        }
                        2 -> {
                            // Chat needs the order's yx_accid. If the NIM client is already logged
                            // in, the session opens at once.
                            item.yx_accid?.let { accid ->
                                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                    NimUIKit.startP2PSession(
                                        requireContext(),
                                        accid
                                    )
                                } else {
                                    // If not logged in, the app logs in to NIM with the stored
                                    // account's yx_accid and yx_token, then opens the session on
                                    // success. With no stored user info, nothing happens.
                                    AccountManager.getUserInfo()?.let { userInfo ->
                                        val info = LoginInfo(
                                            userInfo.yx_accid,
                                            userInfo.yx_token
                                        )
                                        NimUIKit.login(info, object : RequestCallback<LoginInfo> {
                                            override fun onSuccess(param: LoginInfo?) {
                                                NimUIKit.startP2PSession(
                                                    requireContext(),
                                                    accid
                                                )
                                            }

                                            // Login failure and exception callbacks take no
                                            // action, so the tap leaves the screen unchanged in
                                            // those cases.
                                            override fun onFailed(code: Int) {
                                            }

                                            override fun onException(exception: Throwable?) {

                                            }

                                        })
                                    }
                                }
                            }
                        }
                        3 -> {
                            val id = item.id
                            if (id != null) {
                                // Same popup pattern as the cancel flow, but stored in
                                // completeQuickPopup and confirming via ordersComplete.
                                completeQuickPopup = QuickPopupBuilder.with(requireContext())
                                    .contentView(R.layout.popup_complete_order)
                                    .config(
                                        QuickPopupConfig.generateDefault()
                                            .withDismissAnimation(null)
                                            .withShowAnimation(null)
                                            .backpressEnable(true)
                                            .outSideDismiss(false)
                                            .withClick(R.id.tvCancel, {
                                                completeQuickPopup?.dismiss()
                                            })
                                            .withClick(R.id.tvSubmit, {
                                                completeQuickPopup?.dismiss()
                                                // A completeLiveData SUCCESS triggers the reload in
                                                // initViewModel.
                                                viewModel.ordersComplete(id)
                                            })
                                    )
                                    .build()
                                completeQuickPopup?.showPopupWindow()
                            }
                        }
                        4 -> {
                            // Evaluation opens only when id, avatar and nickname are all non-null.
                            // Any missing one makes the tap do nothing.
                            item.id?.let { id ->
                                item.avatar?.let { avatar ->
                                    item.nickname?.let { nickname ->
                                        OrderEvaluateActivity.start(
                                            requireContext(),
                                            id,
                                            nickname,
                                            avatar
                                        )
                                    }
                                }
                            }
                        }
                        5 -> {
                            item.model?.let {
                                ModelDetailActivity.open(requireContext(), it)
                            }
                        }
                        6 -> {
                            // Appeal progress needs order_number and appeal_status, and passes the
                            // literal 1 between them.
                            item.order_number?.let { orderNumber ->
                                item.status?.let {
                                    item.appeal_status?.let { appealStatus ->
                                        AppealProgressActivity.start(
                                            requireContext(),
                                            orderNumber,
                                            1,
                                            appealStatus
                                        )
                                    }
                                }
                            }
                        }
                        7 -> {
                            item.id?.let { id ->
                                item.avatar?.let { avatar ->
                                    item.nickname?.let { nickname ->
                                        OrderEvaluateActivity.start(
                                            requireContext(),
                                            id,
                                            nickname,
                                            avatar
                                        )
                                    }
                                }
                            }
                        }
                        8 -> {
                            item.id?.let { id ->
                                item.avatar?.let { avatar ->
                                    item.nickname?.let { nickname ->
                                        OrderEvaluateActivity.start(
                                            requireContext(),
                                            id,
                                            nickname,
                                            avatar
                                        )
                                    }
                                }
                            }
                        }
                        9 -> {
                            item.model?.let {
                                ModelDetailActivity.open(requireContext(), it)
                            }
                        }
                        10 -> {
                            item.model?.let {
                                ModelDetailActivity.open(requireContext(), it)
                            }
                        }
                        11 -> {
                            // Status 11 offers the same completion confirmation as status 3, built
                            // the same way.
                            item.id?.let { id ->
                                completeQuickPopup = QuickPopupBuilder.with(requireContext())
                                    .contentView(R.layout.popup_complete_order)
                                    .config(
                                        QuickPopupConfig.generateDefault()
                                            .withDismissAnimation(null)
                                            .withShowAnimation(null)
                                            .backpressEnable(true)
                                            .outSideDismiss(false)
                                            .withClick(R.id.tvCancel, {
                                                completeQuickPopup?.dismiss()
                                            })
                                            .withClick(R.id.tvSubmit, {
                                                completeQuickPopup?.dismiss()
                                                viewModel.ordersComplete(id)
                                            })
                                    )
                                    .build()
                                completeQuickPopup?.showPopupWindow()
                            }
                        }
                    }
                }
                // Second action button, by status: 0 and 2 open the cancel confirmation, 3 and 11
                // open the appeal screen. Other statuses do nothing.
                R.id.tvOrderTwo -> {
                    val item: OrderEntity = adapter.data[position] as OrderEntity
                    when (item.status) {
                        0 -> {
                            val id = item.id
                            if (id != null) {
                                finishQuickPopup = QuickPopupBuilder.with(requireContext())
                                    .contentView(R.layout.popup_cancel_order)
                                    .config(
                                        QuickPopupConfig.generateDefault()
                                            .withDismissAnimation(null)
                                            .withShowAnimation(null)
                                            .backpressEnable(true)
                                            .outSideDismiss(false)
                                            .withClick(R.id.tvCancel, {
                                                finishQuickPopup?.dismiss()
                                            })
                                            .withClick(R.id.tvSubmit, {
                                                finishQuickPopup?.dismiss()
                                                viewModel.ordersUserClose(id)
                                            })
                                    )
                                    .build()
                                finishQuickPopup?.showPopupWindow()
                            }
                        }
                        2 -> {
                            val id = item.id
                            if (id != null) {
                                finishQuickPopup = QuickPopupBuilder.with(requireContext())
                                    .contentView(R.layout.popup_cancel_order)
                                    .config(
                                        QuickPopupConfig.generateDefault()
                                            .withDismissAnimation(null)
                                            .withShowAnimation(null)
                                            .backpressEnable(true)
                                            .outSideDismiss(false)
                                            .withClick(R.id.tvCancel, {
                                                finishQuickPopup?.dismiss()
                                            })
                                            .withClick(R.id.tvSubmit, {
                                                finishQuickPopup?.dismiss()
                                                viewModel.ordersUserClose(id)
                                            })
                                    )
                                    .build()
                                finishQuickPopup?.showPopupWindow()
                            }
                        }
                        3 -> {
                            val item = adapter.data[position] as OrderEntity
                            // The appeal screen opens only when id, items, user_name, avatar, gold
                            // and order_number are all non-null.
                            item.id?.let { id ->
                                item.items?.let { items ->
                                    item.user_name?.let { userName ->
                                        item.avatar?.let { avatar ->
                                            item.gold?.let { gold ->
                                                item.order_number?.let { orderNumber ->
                                                    AppealActivity.start(
                                                        requireContext(),
                                                        id,
                                                        items,
                                                        userName,
                                                        avatar,
                                                        gold,
                                                        orderNumber
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        11 -> {
                            val item = adapter.data[position] as OrderEntity
                            item.id?.let { id ->
                                item.items?.let { items ->
                                    item.user_name?.let { userName ->
                                        item.avatar?.let { avatar ->
                                            item.gold?.let { gold ->
                                                item.order_number?.let { orderNumber ->
                                                    AppealActivity.start(
                                                        requireContext(),
                                                        id,
                                                        items,
                                                        userName,
                                                        avatar,
                                                        gold,
                                                        orderNumber
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initViewModel() {
        // Every emission first goes to handlerResponseStatus with its status and tip, then is
        // handled here by status. Any status other than SUCCESS or FAILURE is ignored.
        viewModel.orderListLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { response ->
                        if (response.loadMore) {
                            if (response.hasMore) {
                                myAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                myAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        } else {
                            refreshOrder.finishRefresh()
                        }
                        // A load-more page is appended only when its list is non-null. A refresh
                        // replaces the adapter data with response.data?.data, which may be null
                        // and is passed as-is.
                        if (response.loadMore) {
                            response.data?.data?.let { list ->
                                myAdapter.addData(list)
                            }
                        } else {
                            myAdapter.setNewData(response.data?.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Failure handling keys off viewModel.page rather than the response. For
                    // example, page 2 marks load-more as failed, while page 1 ends the refresh
                    // with a failure state.
                    if (viewModel.page > 1) {
                        myAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        refreshOrder.finishRefresh(false)
                    }
                }
                else -> {
                }
            }
        })
        viewModel.completeLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // After a successful complete, the reload passes null as keyword instead of
                // keyWord, so it is not narrowed by the search term, though the keyWord field
                // itself keeps its value.
                viewModel.orderList(status, null, 1, true)
            }
        })
        viewModel.closeLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // A successful cancel reloads the same way, from page 1 with null keyword and the
                // current status.
                viewModel.orderList(status, null, 1, true)
            }
        })
        viewModel.orderSearchSubscribe().observe(this, {
            // Position is compared with the stored tab type. If arguments is null, the right side
            // is null and any event is skipped.
            if (it.position != arguments?.getInt(TYPE, 0)) return@observe
            keyWord = it.keyWord
            // This is the same position-to-status table as initData, so a search on tab 3, for
            // example, filters by status 2.
            status = when (it.position) {
                0 -> null
                1 -> 0
                2 -> 1
                3 -> 2
                4 -> 3
                5 -> 4
                6 -> 5
                7 -> 9
                else -> status
            }
            // Every order tab sees each search event, but only the tab whose type matches the
            // event's position (checked above) takes the new keyword and filter and reloads. The
            // others keep their own filter.
            viewModel.orderList(status, keyWord, 1, true)
        })
    }

    /**
     * The adapter is created as the fragment is constructed. Its load-more listener reads status
     * and keyWord when it fires, so it follows the latest filter and search term.
     */
    private val myAdapter = OrderAdapter().apply {
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more passes the current filter and keyword with 1 as the third argument and
                // leaves out the trailing true flag that every refresh call passes.
                viewModel.orderList(status, keyWord, 1)
            }
        })
    }
    /**
     * Holds the most recently built complete-confirmation popup, so its own button lambdas can
     * dismiss it.
     */
    private var completeQuickPopup: QuickPopup? = null
    /**
     * Holds the most recently built cancel-confirmation popup. All three cancel paths share this
     * field.
     */
    private var finishQuickPopup: QuickPopup? = null
    /**
     * Holds the current order status filter. Null is passed to orderList as-is, and tab 0 maps to
     * it.
     */
    var status: Int? = null
    /**
     * Holds the current search keyword. initData and pull-to-refresh set it to "", and a matching
     * search event sets it to that event's keyword.
     */
    var keyWord: String? = null
}
