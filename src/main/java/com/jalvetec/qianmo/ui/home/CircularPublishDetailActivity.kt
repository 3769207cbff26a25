/*
 * Shows the detail of one circular that the user published and runs the actions that move it
 * along. initData asks the view model for the detail by id, both at start and on each new intent.
 * The circularDtlLiveData observer stores the status and data, sets the title and the two action
 * buttons for that status code, and rebuilds the container from section views. Button clicks read
 * the stored circularStatus to choose an action: pay, cancel after a confirm popup, confirm
 * completion, appeal, evaluate, or publish a new circular. When a cancel or complete call
 * succeeds, the detail is requested again so the screen shows the new status.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.CircularDetailEntity
import com.jalvetec.qianmo.entity.circular.ModelListEntity
import com.jalvetec.qianmo.ui.mine.AppealProgressActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.CircularViewModel
import com.jalvetec.qianmo.widget.detail.CircularAddressUIEntity
import com.jalvetec.qianmo.widget.detail.CircularAddressUIView
import com.jalvetec.qianmo.widget.detail.CircularDateUIView
import com.jalvetec.qianmo.widget.detail.CircularDetailChildUIEntity
import com.jalvetec.qianmo.widget.detail.CircularDetailUIView
import com.jalvetec.qianmo.widget.detail.CircularIssuerUIEntity
import com.jalvetec.qianmo.widget.detail.CircularIssuerUIView
import com.jalvetec.qianmo.widget.detail.CircularModelUIView

import kotlinx.android.synthetic.main.activity_circular_publish_detail.*

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

/**
 * Screen state comes only from the latest detail response. The fields below stay null until the
 * first successful load, so button clicks before then match no status branch.
 */
class CircularPublishDetailActivity : ViewModelActivity<CircularViewModel>(R.layout.activity_circular_publish_detail) {

    companion object {
        var CIRCULAR_ID = "circular_id"
        /**
         * Marks the intent singleTop, so if this screen is already on top, the call lands in
         * onNewIntent instead of stacking a second copy.
         */
        fun star(activity: Activity, circularId: Int){
            val intent = Intent(activity, CircularPublishDetailActivity::class.java).putExtra(CIRCULAR_ID, circularId)
            intent.singleTop()
            activity.startActivity(intent)
        }
    }

    /**
     * Status code of the loaded circular, copied from the response. Both click handlers switch on
     * it, so it must match the labels the observer last set.
     */
    var circularStatus:Int? = null
    /**
     * Latest successful detail, kept so the pay action can read the gold amount and order number
     * without a new request.
     */
    var circularData:CircularDetailEntity? = null
    var modelList: List<ModelListEntity>? = arrayListOf()
    /**
     * Cancel-confirm popup, built lazily on first use and then reused. Both buttons share this
     * field, so whichever button builds it first defines it for both. The two configurations are
     * identical, so either path behaves the same.
     */
    private var finishQuickPopup: QuickPopup? = null

    override fun statusTitleBar(): View = findViewById(R.id.titleBarDetail)

    override fun setViewModel(): CircularViewModel {
        // The provider is scoped to this activity, so the view model and its LiveData outlive
        // configuration changes. Observers added in initViewModel are delivered the last value
        // again after recreation.
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        return ViewModelProvider(this,factory).get(CircularViewModel::class.java)
    }

    /**
     * With singleTop a second launch is delivered here instead of creating a new instance, so the
     * new intent is kept and the detail is requested again rather than waiting for onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        initData()
    }

    override fun initUI() {

        // The first button's action depends on circularStatus, in step with the label the observer
        // gave it for the same code.
        btnCircularOne.setOnClickListener {
            when (circularStatus){
                0->{
                    if(circularData!=null)
                        // Uses the cached circularData and passes gold and order_number converted
                        // to strings. Nothing happens when the detail has not loaded yet.
                        CheckStandActivity.open(this, circularData!!.gold.toString(), circularData!!.order_number.toString(), 2, 1000)
                }
                1, 2 -> {
                    // The popup is built only once. Later clicks only show it again.
                    if(finishQuickPopup == null){
                        finishQuickPopup  = QuickPopupBuilder.with(this@CircularPublishDetailActivity)
                            .contentView(R.layout.popup_cancel_circular)
                            .config(QuickPopupConfig.generateDefault()
                                .withDismissAnimation(null)
                                .withShowAnimation(null)
                                .backpressEnable(true)
                                .outSideDismiss(false)
                                .withClick(R.id.tvCancel, View.OnClickListener {
                                    finishQuickPopup?.dismiss()
                                })
                                .withClick(R.id.tvConfirm, View.OnClickListener {
                                    finishQuickPopup?.dismiss()
                                    // Cancels only after the user confirms. The id is read from
                                    // the intent extra keyed by CircularDetailActivity.CIRCULAR_ID
                                    // and defaults to 0 when that extra is missing. The result
                                    // arrives through noticeCancelLiveData.
                                    viewModel.noticeCancelIssue(intent.getIntExtra(CircularDetailActivity.CIRCULAR_ID, 0))
                                }))
                            .build()
                    }
                    finishQuickPopup?.showPopupWindow()
                }
                3-> {
                    // Confirms completion right away, with no popup. The result arrives through
                    // noticeCompleteLiveData, which triggers a reload.
                    viewModel.noticeComplete(intent.getIntExtra(CircularDetailActivity.CIRCULAR_ID, 0))
                }
                5, 9 -> {
                    // Statuses 5 and 9 reuse the first button to start a fresh publish screen.
                    startActivity(Intent(this, CircularPublishActivity::class.java).singleTop())
                }
                4 -> {
                    // Status 4 opens evaluation for the same circular id.
                    CircularEvaluateActivity.star(this, intent.getIntExtra(CircularDetailActivity.CIRCULAR_ID, 0))
                }
                6, 7 -> {

                }
            }
        }

        // The second button is visible only for statuses 0 and 3. The observer hides it for every
        // other code it sets.
        btnCircularTwo.setOnClickListener {
            when (circularStatus){
                0->{
                    // Status 0 puts cancel on the second button, because the first button holds
                    // payment.
                    if(finishQuickPopup == null){
                        finishQuickPopup  = QuickPopupBuilder.with(this@CircularPublishDetailActivity)
                            .contentView(R.layout.popup_cancel_circular)
                            .config(QuickPopupConfig.generateDefault()
                                .withDismissAnimation(null)
                                .withShowAnimation(null)
                                .backpressEnable(true)
                                .outSideDismiss(false)
                                .withClick(R.id.tvCancel, View.OnClickListener {
                                    finishQuickPopup?.dismiss()
                                })
                                .withClick(R.id.tvConfirm, View.OnClickListener {
                                    finishQuickPopup?.dismiss()
                                    viewModel.noticeCancelIssue(intent.getIntExtra(CircularDetailActivity.CIRCULAR_ID, 0))
                                }))
                            .build()
                    }
                    finishQuickPopup?.showPopupWindow()
                }
                3-> {
                        // The appeal screen needs both the model list and the gold value. If
                        // either is null, or no detail has loaded, the click does nothing. This
                        // path reads the current LiveData value instead of circularData.
                        viewModel.circularDtlLiveData.value?.response?.data?.apply {
                            if(this.model_list!=null){
                                this.gold?.let { gold ->
                                    CircularAppealActivity.star(this@CircularPublishDetailActivity, this.model_list!!, intent.getIntExtra(CircularDetailActivity.CIRCULAR_ID, 0), gold)
                                }
                            }
                        }
                }
            }
        }
    }

    override fun initData() {
        // Requests the detail for the id carried by the current intent. After onNewIntent, this is
        // the newly delivered id.
        viewModel.noticeInfo(intent.getIntExtra(CircularDetailActivity.CIRCULAR_ID,0))
    }

    override fun initViewModel() {
        // Each emission runs handlerResponseStatus first. The screen is rebuilt only on SUCCESS
        // with non-null data.
        viewModel.circularDtlLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status === HttpResponseStatus.Status.SUCCESS) {
                it?.response?.data?.apply {
                    // Clears the old sections so repeated loads, such as after cancel or complete,
                    // do not stack duplicate views.
                    container.removeAllViews()
                    circularData = this@apply
                    circularStatus = this@apply.status
                    modelList = this@apply.model_list
                    // Maps each status code to a title and button setup. Most titles add
                    // "model_count/member", for example 2 and 5 give "(2人/5人)". Statuses 6 to 8
                    // hide both buttons. Codes not listed keep the labels and visibility from the
                    // previous load.
                    when (this@apply.status){
                        0->{
                            titleBarDetail.setTitleTextContent("待付款（${this@apply.model_count}人/${this@apply.member}人)")
                            btnCircularOne.text = "去支付"
                            btnCircularTwo.visibility = View.VISIBLE
                            btnCircularTwo.text = "取消通告"
                        }
                        1->{
                            titleBarDetail.setTitleTextContent("报名中（${this@apply.model_count}人/${this@apply.member}人)")
                            btnCircularOne.text = "取消通告"
                            btnCircularTwo.visibility = View.GONE
                        }
                        2->{
                            titleBarDetail.setTitleTextContent("待服务（${this@apply.model_count}人/${this@apply.member}人)")
                            btnCircularOne.text = "取消通告"
                            btnCircularTwo.visibility = View.GONE
                        }
                        3->{
                            titleBarDetail.setTitleTextContent("待确认完成（${this@apply.model_count}人/${this@apply.member}人)")
                            btnCircularOne.text = "确认完成"
                            btnCircularTwo.visibility = View.VISIBLE
                            btnCircularTwo.text = "申诉"
                        }
                        4->{
                            titleBarDetail.setTitleTextContent("待评价")
                            btnCircularOne.text = "去评价"
                            btnCircularTwo.visibility = View.GONE
                        }
                        5->{
                            titleBarDetail.setTitleTextContent("已完成（${this@apply.model_count}人/${this@apply.member}人)")
                            btnCircularOne.text = "发布新通告"
                            btnCircularTwo.visibility = View.GONE
                        }
                        6, 7, 8->{
                            titleBarDetail.setTitleTextContent("申诉中（${this@apply.model_count}人/${this@apply.member}人)")
                            btnCircularOne.visibility = View.GONE
                            btnCircularTwo.visibility = View.GONE
                        }
                        9->{
                            titleBarDetail.setTitleTextContent("已取消（${this@apply.model_count}人/${this@apply.member}人)")
                            btnCircularOne.text = "发布新通告"
                            btnCircularTwo.visibility = View.GONE
                        }
                        10->{
                            titleBarDetail.setTitleTextContent("未完成（${this@apply.model_count}人/${this@apply.member}人)")
                        }
                    }

                    // Model list section. The adapter's listeners are attached here on every load,
                    // because the view is created anew each time.
                    var modelView = CircularModelUIView(this@CircularPublishDetailActivity)
                    if(this@apply?.model_list!=null){
                        modelView.setData(this@apply.model_list!!)
                    }
                    modelView.modelAdapter.setOnItemClickListener { adapter, view, position ->
                        val entity = modelView.modelAdapter.data[position] as ModelListEntity
                        // Only appeal_status 1, 2, 4 or 5 opens appeal progress, always with 4 as
                        // the third argument. Other values ignore the tap.
                        when (entity.appeal_status){
                            1, 2->{
                                AppealProgressActivity.start(this@CircularPublishDetailActivity, entity.appeal_id.toString(), 4, entity.appeal_status)
                            }
                            4->{
                                AppealProgressActivity.start(this@CircularPublishDetailActivity, entity.appeal_id.toString(), 4, entity.appeal_status)
                            }
                            5->{
                                AppealProgressActivity.start(this@CircularPublishDetailActivity, entity.appeal_id.toString(), 4, entity.appeal_status)
                            }
                        }
                    }
                    modelView.modelAdapter.setOnItemChildClickListener { adapter, view, position ->
                        when (view.id) {
                            com.netease.nim.uikit.R.id.ivAvatar ->{
                                // Inside the nested apply, this@apply refers to the innermost
                                // receiver, which is the model id. The outer detail is reachable
                                // only before this block.
                                this@apply.model_list?.get(position)?.id?.apply {
                                    ModelDetailActivity.open(this@CircularPublishDetailActivity, this@apply)
                                }
                            }
                            R.id.ivCircularMessage ->{
                                // Here this@apply becomes the model's yx_accid, and that value is
                                // passed as the chat account.
                                this@apply.model_list?.get(position)?.yx_accid?.apply {

                                    // If the NIM client is already logged in, the P2P chat opens
                                    // at once. Otherwise it first logs in with the stored account.
                                    if (NIMClient.getStatus() === StatusCode.LOGINED) {
                                                NimUIKit.startP2PSession(this@CircularPublishDetailActivity, this@apply)
                                    } else {
                                        // Builds LoginInfo from the saved user's yx_accid and
                                        // yx_token. With no saved user, the tap does nothing.
                                        val login = AccountManager.getUserInfo()
                                        //登录
                                        var info = login?.let { LoginInfo(it.yx_accid, login.yx_token) }
                                        if (login != null) {
                                            // The chat opens only in onSuccess. On failure or
                                            // exception the callbacks do nothing, so no chat
                                            // screen appears.
                                            NimUIKit.login(info, object : RequestCallback<LoginInfo> {
                                                override fun onSuccess(param: LoginInfo) {
                                                    NimUIKit.startP2PSession(this@CircularPublishDetailActivity, this@apply)
                                                }
                                                override fun onFailed(code: Int) {
                                                }

                                                override fun onException(exception: Throwable) {
                                                }
                                            })
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Sections are appended in this order: models, service time, address, issuer,
                    // order details.
                    container.addView(modelView)

                    var datedView = CircularDateUIView(this@CircularPublishDetailActivity)
                    // Joins the start and end time with "~". A null end shows as the text "null".
                    datedView.setDate("${this@apply.serve_time_start}~${this@apply.serve_time_end}")
                    container.addView(datedView)

                    var addressView = CircularAddressUIView(this@CircularPublishDetailActivity)
                    addressView.setDate(CircularAddressUIEntity(this@apply.user_name, this@apply.user_mobile, this@apply.address))
                    container.addView(addressView)

                    var issuerView = CircularIssuerUIView(this@CircularPublishDetailActivity)
                    // The price text is "gold模币*member=product". For example, gold 50 and member 3
                    // give "50模币*3=150".
                    issuerView.setDate(CircularIssuerUIEntity(this@apply.name, "${this@apply.gold}模币*${this@apply.member}=${this@apply.gold?.times(this@apply.member!!)}", this@apply.avatar, this@apply.content, this@apply.create_time))
                    container.addView(issuerView)

                    var detailView = CircularDetailUIView(this@CircularPublishDetailActivity)
                    // pay_type 1, 2 and 3 map to balance, WeChat and Alipay labels. Any other
                    // value gives null.
                    val payType = when (this@apply.pay_type){
                        1-> "余额支付"
                        2-> "微信支付"
                        3-> "支付宝支付"
                        else -> null
                    }
                    // The order detail rows are order number, payment method, creation time and
                    // payment time, in that order.
                    detailView.setDate(mutableListOf(CircularDetailChildUIEntity("订单编号",this@apply.order_number),
                        CircularDetailChildUIEntity("支付方式", "$payType"),
                        CircularDetailChildUIEntity("创建时间", this@apply.create_time),
                        CircularDetailChildUIEntity("付款时间", this@apply.pay_time)))
                    container.addView(detailView)
                }
            }
        })

        // After a successful cancel, the detail is requested again, so the new status resets the
        // title and buttons.
        viewModel.noticeCancelLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status === HttpResponseStatus.Status.SUCCESS) {
                viewModel.noticeInfo(intent.getIntExtra(CircularDetailActivity.CIRCULAR_ID,0))
                initData()
            }
        })

        // A successful completion reloads the detail in the same way, moving the screen to
        // whatever status the server now returns.
        viewModel.noticeCompleteLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status === HttpResponseStatus.Status.SUCCESS) {
                viewModel.noticeInfo(intent.getIntExtra(CircularDetailActivity.CIRCULAR_ID,0))
                initData()
            }
        })
    }
}
