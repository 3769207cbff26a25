/*
 * Shows one order's details, loaded by the id passed in the launching Intent, and maps the order's
 * numeric status to a status label and to what each of three buttons says and does. initData asks
 * OrderViewModel for the detail, and the observer in initViewModel stores the result in datas,
 * fills the views and sets the button texts. Click listeners read datas only when tapped, so taps
 * before the first successful load do nothing. Cancelling or completing through the popups
 * requests the detail again on success, so the screen refreshes through the same observer. Chat
 * buttons log in to NIM first when the client is not already logged in.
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
import com.jalvetec.qianmo.ui.home.CheckStandActivity
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.OrderViewModel
import com.jalvetec.qianmo.widget.detail.CircularDetailChildUIEntity
import com.jalvetec.qianmo.widget.detail.CircularDetailUIView

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class OrderDetailActivity : ViewModelActivity<OrderViewModel>(R.layout.activity_order_detail) {
    companion object {
        /**
         * Intent extra key for the order id; start writes it, and initData and both refresh
         * observers read it back.
         */
        private var ORDER_ID = "order_id"

        /**
         * Puts the order id under ORDER_ID so that initData can fetch that order's detail.
         */
        fun start(context: Context, id: String) {
            context.startActivity(
                Intent(
                    context,
                    OrderDetailActivity::class.java
                ).putExtra(ORDER_ID, id).singleTop()
            )
        }
    }

    /**
     * Last order that loaded successfully; null until then. Every click handler reads it when
     * tapped, so buttons act on the latest status after a refresh.
     */
    var datas: OrderDetailEntity? = null

    /**
     * Builds the view model through AndroidViewModelFactory, scoped to this activity, so
     * ViewModelProvider returns the same instance for this owner across configuration changes.
     */
    override fun setViewModel(): OrderViewModel =
        ViewModelProvider.AndroidViewModelFactory(application).let {
            ViewModelProvider(this, it).get(OrderViewModel::class.java)
        }

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleOrderDetail)

    /**
     * Backs rvSkill; its list is replaced with the order's items on each successful load.
     */
    val lifeAdapter = OrderSkillAdapter()

    /**
     * Cancel-order popup, built on first use and then reused. Its submit reads datas?.id when
     * tapped, so it always uses the currently loaded order.
     */
    private var finishQuickPopup: QuickPopup? = null
    /**
     * Confirm-completion popup, built on first use and then reused. Its submit uses the order id
     * captured when the popup was built.
     */
    private var completeQuickPopup: QuickPopup? = null
    /**
     * Hides tvGrade, attaches lifeAdapter to rvSkill and wires the three action buttons and the
     * avatar. Every handler depends on datas set by the detail observer.
     */
    override fun initUI() {
        findViewById<TextView>(R.id.tvGrade).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvSkill).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = lifeAdapter
        }

        // Button actions depend on the order status
        findViewById<TextView>(R.id.btnOrderOne).setOnClickListener {
            // A null datas or status, or a status with no branch, makes the tap do nothing. For
            // example, status 3 opens the completion popup.
            when (datas?.status) {
                // Status 0 opens the checkout screen with the order's gold and order_number. It
                // needs both to be non-null.
                0 -> datas?.let { data ->
                    data.gold?.let { gold ->
                        data.order_number?.let { order_number ->
                            CheckStandActivity.open(
                                this@OrderDetailActivity,
                                gold,
                                order_number, 1
                            )
                        }
                    }
                }
                // Statuses 1, 2 and 6 open a chat with the order's yx_accid. When NIM is not
                // logged in, it logs in with the stored account's yx_accid and yx_token and opens
                // the chat only on success. Failures and exceptions are ignored, and with no
                // stored user info nothing happens.
                1, 2, 6 -> datas?.let { data ->
                    data.yx_accid?.let { yx_accid ->
                        if (NIMClient.getStatus() == StatusCode.LOGINED) {
                            NimUIKit.startP2PSession(this@OrderDetailActivity, yx_accid)
                        } else {
                            AccountManager.getUserInfo()?.let { userInfo ->
                                NimUIKit.login(
                                    LoginInfo(
                                        userInfo.yx_accid,
                                        userInfo.yx_token
                                    ), object : RequestCallback<LoginInfo> {
                                        override fun onSuccess(p0: LoginInfo?) {
                                            NimUIKit.startP2PSession(this@OrderDetailActivity, yx_accid)
                                        }

                                        override fun onFailed(p0: Int) {

                                        }

                                        override fun onException(p0: Throwable?) {

                                        }
                                    })
                            }
                        }
                    }
                }
                // Statuses 5, 9 and 10 show the order-again text on this button, which opens the
                // model's detail page when the order carries a model.
                5, 10, 9 -> datas?.let { data ->
                    data.model?.let {
                        ModelDetailActivity.open(
                            this@OrderDetailActivity,
                            it
                        )
                    }
                }
                // Statuses 3 and 11 ask for confirmation before completing. Back press dismisses
                // the popup and an outside touch does not. Submit dismisses it and calls
                // ordersComplete, whose result arrives on completeLiveData.
                3, 11 -> datas?.let { data ->
                    data.id?.let { id ->
                        if (completeQuickPopup == null) {
                            completeQuickPopup = QuickPopupBuilder.with(this)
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
                        }
                        completeQuickPopup?.showPopupWindow()
                    }
                }
                // Statuses 4 and 8 open the evaluation screen, which needs id, nickname and avatar
                // to all be non-null.
                4,8 -> datas?.let{
                    data ->
                    data.id?.let { id ->
                        data.avatar?.let { avatar ->
                            data.nickname?.let { nickname ->
                                OrderEvaluateActivity.start(this@OrderDetailActivity,
                                    id, nickname, avatar)
                            }
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.btnOrderTwo).setOnClickListener {
            // Second button's action, chosen the same way from the current status. Taps with no
            // matching branch do nothing.
            when (datas?.status) {
                // Statuses 0, 1 and 2 show the cancel popup. Submit calls ordersUserClose for the
                // current id, and closeLiveData then triggers a reload.
                0, 1, 2 -> {
                    if (finishQuickPopup == null) {
                        finishQuickPopup = QuickPopupBuilder.with(this)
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
                                        datas?.id?.let {
                                            viewModel.ordersUserClose(it)
                                        }
                                    })
                            )
                            .build()
                    }
                    finishQuickPopup?.showPopupWindow()
                }
                // Statuses 3, 10 and 11 open the chat, using the same login-then-chat path as the
                // first button.
                3, 10, 11 -> datas?.let { data ->
                    data.yx_accid?.let { yx_accid ->
                        if (NIMClient.getStatus() == StatusCode.LOGINED) {
                            NimUIKit.startP2PSession(this@OrderDetailActivity, yx_accid)
                        } else {
                            AccountManager.getUserInfo()?.let { userInfo ->
                                NimUIKit.login(
                                    LoginInfo(
                                        userInfo.yx_accid,
                                        userInfo.yx_token
                                    ), object : RequestCallback<LoginInfo> {
                                        override fun onSuccess(p0: LoginInfo?) {
                                            NimUIKit.startP2PSession(this@OrderDetailActivity, yx_accid)
                                        }

                                        override fun onFailed(p0: Int) {

                                        }

                                        override fun onException(p0: Throwable?) {

                                        }
                                    })
                            }
                        }
                    }
                }
                // Status 6 opens appeal progress, which needs both order_number and appeal_status
                // to be non-null.
                6 -> datas?.let { data ->
                    data.order_number?.let { order_number ->
                        data.appeal_status?.let { appeal_status ->
                            AppealProgressActivity.start(this@OrderDetailActivity, order_number, 1, appeal_status)
                        }
                    }
                }
                // Status 5 opens the same appeal-progress screen as status 6. The button is only
                // visible here when the order has an appeal_id above zero.
                5 -> datas?.let { data ->
                    data.order_number?.let { order_number ->
                        data.status?.let { status ->
                            data.appeal_status?.let { appeal_status ->
                                AppealProgressActivity.start(this@OrderDetailActivity, order_number, 1, appeal_status)
                            }
                        }
                    }
                }
                // For statuses 4 and 8 this button reads "order again" and opens the model's
                // detail page.
                4, 8 -> datas?.let {
                    data ->
                    data.model?.let {
                        ModelDetailActivity.open(
                            this@OrderDetailActivity,
                            it
                        )
                    }
                }
            }
        }
        // Opens the appeal screen. This button is shown only for statuses 3 and 11. All six fields
        // must be non-null, otherwise the tap does nothing.
        findViewById<TextView>(R.id.btnOrderThree).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                datas?.let { data ->
                    data.id?.let { id ->
                        data.items?.let { items ->
                            data.user_name?.let { user_name ->
                                data.avatar?.let { avatar ->
                                    data.gold?.let { gold ->
                                        data.order_number?.let { order_number ->
                                            AppealActivity.start(
                                                this@OrderDetailActivity, id,
                                                items, user_name, avatar, gold, order_number
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        })
        // Tapping the avatar opens the model's detail page once an order with a model has loaded.
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                datas?.let { data ->
                    data.model?.let { ModelDetailActivity.open(this@OrderDetailActivity, it) }
                }
            }
        })

    }

    /**
     * Fetches the order named by the launch extra; the result is delivered to orderDetailLiveData.
     */
    override fun initData() {
        viewModel.orderDetail(intent.getStringExtra(ORDER_ID), 1)
    }

    override fun initViewModel() {
        // Every response status and tip goes to the base handler first. Only SUCCESS with non-null
        // data changes datas and the views, so a failed reload keeps the previous order on screen.
        viewModel.orderDetailLiveData.observe(this, Observer { response ->
            handlerResponseStatus(response.status, response.statusTip)
            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                response.response?.data?.let { data ->
                    findViewById<LinearLayout>(R.id.container).removeAllViews()
                    datas = data
                    // Keeps the first ten characters of the start and end service times, joined by
                    // "~". A non-null time must be at least ten characters long for substring to
                    // succeed.
                    findViewById<TextView>(R.id.tvServiceDate).text =
                        "${data.serve_time_start?.substring(
                            0,
                            10
                        )}~${data.serve_time_end?.substring(0, 10)}"
                    findViewById<TextView>(R.id.tvNameMobile).text =
                        "${data.user_name} ${data.user_mobile}"
                    findViewById<TextView>(R.id.tvAddress).text = data.serve_address
                    // Amount is shown as the gold value followed by the currency suffix.
                    findViewById<TextView>(R.id.tvOrderMoney).text = "${data.gold}模币"
                    findViewById<TextView>(R.id.tvMessageBox).text = data.remark
                    findViewById<Group>(R.id.groupOne).visibility = View.VISIBLE
                    // The cast requires items to be a non-null mutable list of BaseNode entries;
                    // the adapter's list is replaced wholesale on each load.
                    lifeAdapter.setNewData(data.items as MutableList<BaseNode>)
                    findViewById<ImageView>(R.id.ivAvatar).loadCircleImage("${data.avatar}")
                    findViewById<TextView>(R.id.tvName).text = data.nickname
                    // Adds one block titled "order info" with five rows: order number, payment
                    // method, creation time, payment time and service start time.
                    findViewById<LinearLayout>(R.id.container).addView(
                        CircularDetailUIView(this).apply {
                            setDate(
                                mutableListOf(
                                    CircularDetailChildUIEntity(
                                        "订单编号",
                                        data.order_number
                                    ),
                                    CircularDetailChildUIEntity(
                                        "支付方式",
                                        data.pay_type_text
                                    ),
                                    CircularDetailChildUIEntity(
                                        "创建时间",
                                        data.create_time
                                    ),
                                    CircularDetailChildUIEntity(
                                        "付款时间",
                                        data.pay_time
                                    ),
                                    CircularDetailChildUIEntity(
                                        "服务时间",
                                        data.serve_time_start
                                    )
                                ), "订单信息"
                            )
                        }
                    )

                    // Status label and button texts by order status
                    findViewById<TextView>(R.id.btnOrderThree).visibility = View.GONE
                    // Sets the status label and button texts. These must agree with the status
                    // branches in the two click listeners, which decide what each text actually
                    // does.
                    when (data.status) {
                        // Status 0, awaiting payment: pay and cancel.
                        0 -> {
                            findViewById<TextView>(R.id.tvOrderStatus).text = "待付款"
                            findViewById<TextView>(R.id.btnOrderOne).text = "去支付"
                            findViewById<TextView>(R.id.btnOrderTwo).text = "取消订单"
                        }
                        // Status 1, awaiting acceptance: contact the model and cancel.
                        1 -> {
                            findViewById<TextView>(R.id.tvOrderStatus).text = "待接单"
                            findViewById<TextView>(R.id.btnOrderOne).text = "联系模特"
                            findViewById<TextView>(R.id.btnOrderTwo).text = "取消订单"
                        }
                        // Status 2, awaiting service: contact the model and cancel.
                        2 -> {
                            findViewById<TextView>(R.id.tvOrderStatus).text = "待服务"
                            findViewById<TextView>(R.id.btnOrderOne).text = "联系模特"
                            findViewById<TextView>(R.id.btnOrderTwo).text = "取消订单"
                        }
                        // Status 3, awaiting confirmation: confirm completion, contact the model,
                        // and appeal for a refund on the third button.
                        3 -> {
                            findViewById<TextView>(R.id.tvOrderStatus).text = "待确认完成"
                            findViewById<TextView>(R.id.btnOrderOne).text = "确认完成"
                            findViewById<TextView>(R.id.btnOrderTwo).text = "联系模特"
                            // btnOrderThree is only ever made visible here and for 11, and is
                            // hidden before this when for every other status. A view that has been
                            // hidden, such as btnOrderTwo for status 5, is not re-shown by later
                            // statuses either.
                            findViewById<TextView>(R.id.btnOrderThree).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btnOrderThree).text = "申诉退款"
                        }
                        // Statuses 4 and 8, awaiting review: review, and order again.
                        4, 8 -> {
                            findViewById<TextView>(R.id.tvOrderStatus).text = "待评价"
                            findViewById<TextView>(R.id.btnOrderOne).text = "去评价"
                            findViewById<TextView>(R.id.btnOrderTwo).text = "再次下单"
                        }
                        // Status 5, completed: order again. The second button offers appeal
                        // history only when appeal_id is above zero, for example 12, and is hidden
                        // when it is 0.
                        5 -> {
                            findViewById<TextView>(R.id.tvOrderStatus).text = "订单已完成"
                            findViewById<TextView>(R.id.btnOrderOne).text = "再次下单"
                            if (data.appeal_id > 0) {
                                findViewById<TextView>(R.id.btnOrderTwo).text = "查看申诉历史"
                            } else {
                                findViewById<TextView>(R.id.btnOrderTwo).visibility = View.GONE
                            }
                        }
                        // Status 6, under appeal: contact the model, and a second button that
                        // opens appeal progress.
                        6 -> {
                            findViewById<TextView>(R.id.tvOrderStatus).text = "订单申诉中"
                            findViewById<TextView>(R.id.btnOrderOne).text = "联系模特"
                            findViewById<TextView>(R.id.btnOrderTwo).text = "申诉中"
                        }
                        // Status 9, cancelled: order again and contact the model.
                        9 -> {
                            findViewById<TextView>(R.id.tvOrderStatus).text = "订单已取消"
                            findViewById<TextView>(R.id.btnOrderOne).text = "再次下单"
                            findViewById<TextView>(R.id.btnOrderTwo).text = "联系模特"
                        }
                        // Status 10, rejected: order again and contact the model.
                        10 -> {
                            findViewById<TextView>(R.id.tvOrderStatus).text = "被拒单"
                            findViewById<TextView>(R.id.btnOrderOne).text = "再次下单"
                            findViewById<TextView>(R.id.btnOrderTwo).text = "联系模特"
                        }
                        // Status 11 uses the same label and buttons as status 3.
                        11 -> {
                            findViewById<TextView>(R.id.tvOrderStatus).text = "待确认完成"
                            findViewById<TextView>(R.id.btnOrderOne).text = "确认完成"
                            findViewById<TextView>(R.id.btnOrderTwo).text = "联系模特"
                            findViewById<TextView>(R.id.btnOrderThree).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btnOrderThree).text = "申诉退款"
                        }
                        else -> {
                            // Any unlisted status hides all three buttons. tvOrderStatus is not
                            // set here, so it keeps its earlier text.
                            findViewById<TextView>(R.id.btnOrderOne).visibility = View.GONE
                            findViewById<TextView>(R.id.btnOrderTwo).visibility = View.GONE
                            findViewById<TextView>(R.id.btnOrderThree).visibility = View.GONE
                        }
                    }
                }
            }
        })

        // A successful cancel reloads the same order, and the detail observer then redraws it with
        // its new status.
        viewModel.closeLiveData.observe(this, Observer { response ->
            handlerResponseStatus(response.status, response.statusTip)
            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.orderDetail(intent.getStringExtra(ORDER_ID), 1)
            }
        })

        // A successful completion reloads the same order in the same way as a cancel.
        viewModel.completeLiveData.observe(this, Observer { response ->
            handlerResponseStatus(response.status, response.statusTip)
            if (response.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.orderDetail(intent.getStringExtra(ORDER_ID), 1)
            }
        })
    }

    /**
     * Formats a count of seconds as HH:MM:SS with zero padding, colored and enlarged by 1.25 over
     * the whole string.
     */
    private fun buildDate(totalSecond: Long): SpannedString {
        val sb = SpannableStringBuilder()
        val css = RelativeSizeSpan(1.25f)
        // Both start indices are taken from the empty builder, so both spans begin at 0 and cover
        // the full time text.
        val startIndex1 = sb.length
        val colorSpan1 = ForegroundColorSpan(Color.parseColor("#FAE1B0"))
        val startIndex = sb.length
        // Example: 3725 seconds gives hour 1, minute 125 / 60 = 2, second 125 % 60 = 5, which
        // prints as "01:02:05". Hours are not wrapped, so 360000 seconds prints "100:00:00".
        val hour = totalSecond / 3600
        val minute = totalSecond % 3600 / 60
        val second = totalSecond % 3600 % 60
        if (hour < 10) {
            sb.append("0")
        }
        sb.append(hour.toString()).append(":")
        if (minute < 10) {
            sb.append("0")
        }
        sb.append(minute.toString()).append(":")
        if (second < 10) {
            sb.append("0")
        }
        sb.append(second.toString())
        // INCLUSIVE_EXCLUSIVE means text later inserted at the start would take the span, while
        // text appended at the end would not.
        sb.setSpan(colorSpan1, startIndex, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sb.setSpan(css, startIndex1, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Returns an immutable copy, so callers cannot change the text or its spans.
        return SpannedString(sb)
    }
}
