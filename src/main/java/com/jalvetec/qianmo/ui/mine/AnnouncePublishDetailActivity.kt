/*
 * Shows the detail of an announcement the user published, identified by an id passed in the
 * Intent. start() launches the screen with that id, and initData asks CircularViewModel for the
 * detail on every onResume. initViewModel observes circularDtlLiveData and, on success, rebuilds
 * the container with the model, date, address, issuer and order sections. It also stores the
 * cancel counters that the cancel popup shows, and the yx_accid that the chat button opens a NIM
 * peer-to-peer session with, logging into NIM first when its status is not LOGINED.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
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
import com.jalvetec.qianmo.popup.CancelPopupWindow
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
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
import com.jalvetec.qianmo.widget.detail.CircularModelsUIView

/**
 * @description 我发布的通告 - 详情
 */
class AnnouncePublishDetailActivity :ViewModelActivity<CircularViewModel>(R.layout.activity_announce_publish_detail) {

    /**
     * Holds can_cancel_number as text from the last successful load; it stays empty until then, so
     * a tap before loading shows no number in the rule text.
     */
    var canCancelNumber = ""
    /**
     * Holds today_cancel_number from the last successful load, and 0 before it.
     */
    var todayCancelNumber = 0

    companion object {
        /**
         * Extra key that carries the announcement id read in initUI and initData.
         */
        private var TYPE = "type"
        fun start(context: Context, id: Int) {
            val intent = Intent(context, AnnouncePublishDetailActivity::class.java)
                .putExtra(TYPE, id)
            context.startActivity(intent.singleTop())
        }
    }

    override fun setViewModel(): CircularViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(CircularViewModel::class.java)
    }

    override fun statusTitleBar(): View {
        return  findViewById<TitleBar>(R.id.titleBarDetail)
    }

    /**
     * Built once on the first cancel tap; its callback passes the chosen reason to
     * modelCancelJoin, while the id reaches the popup through setData.
     */
    private val cancelPopupWindow by lazy {
        CancelPopupWindow(this) { reason ->
            viewModel.modelCancelJoin(reason)
        }
    }

    override fun initUI() {
       findViewById<TextView>(R.id.btnOrderTwo).setOnClickListener {
           // Passes the id, the rule text and the button title. For example, with
           // can_cancel_number 3 and today_cancel_number 1, the text reads "每天累计取消3次…已取消1次".
           cancelPopupWindow.setData(
               intent.getIntExtra(TYPE,0),
               "取消规则：每天累计取消" + canCancelNumber + "次再次报名\n"  +
                       "将不可取消\n" +
                       "已取消" + todayCancelNumber.toString() + "次"        ,
               getString(R.string.cancel_enroll)
           )
           cancelPopupWindow.showPopupWindow()
       }
        findViewById<TextView>(R.id.btnOrderOne).setOnClickListener {
            // Runs only when the loaded detail has a yx_accid; inside apply, this is that peer
            // account string. Before loading, or without it, the tap does nothing.
            viewModel.circularDtlLiveData.value?.response?.data?.yx_accid?.apply accid@{
                // Opens the chat directly only when the NIM client already reports LOGINED.
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    NimUIKit.startP2PSession(this@AnnouncePublishDetailActivity, this)
                } else {
                    // APP的登录状态与云信登录状态不一致
                    AccountManager.getUserInfo()?.apply {
                        // Logs in with the current user's own yx_accid and yx_token, not the
                        // peer's; the session then opens with the outer peer id through
                        // this@accid.
                        NimUIKit.login(LoginInfo(yx_accid, yx_token), object : RequestCallback<LoginInfo> {
                            override fun onSuccess(p0: LoginInfo?) {
                                NimUIKit.startP2PSession(this@AnnouncePublishDetailActivity, this@accid)
                            }

                            // On failure or exception no session opens and nothing is shown.
                            override fun onFailed(p0: Int) {

                            }

                            override fun onException(p0: Throwable?) {

                            }

                        })
                    }

                }
            }
        }
    }

    override fun initData() {
        // Falls back to id 0 when the extra is missing.
        viewModel.myJoinInfoJoinInfo(intent.getIntExtra(TYPE,0))
    }

    override fun onResume() {
        super.onResume()
        // Reloads the detail each time the screen returns to the foreground, for example after
        // cancelling or coming back from ModelDetailActivity.
        initData()
    }

    override fun initViewModel() {
        viewModel.circularDtlLiveData.observe(this, Observer {  it ->
            handlerResponseStatus(it.status,it.statusTip)
            when(it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.apply {
                        data?.let { circularDtl ->
                            findViewById<LinearLayout>(R.id.container).removeAllViews()
                            canCancelNumber = circularDtl.can_cancel_number.toString()
                            // Throws if today_cancel_number is null.
                            todayCancelNumber = circularDtl.today_cancel_number!!
                            // Shows enrolled over required, for example model_count 2 and member 5
                            // give "报名中（2/5）".
                            findViewById<TitleBar>(R.id.titleBarDetail).setTitleTextContent("报名中（${circularDtl.model_count}/${circularDtl.member})")

                            findViewById<LinearLayout>(R.id.container).addView(CircularModelsUIView(this@AnnouncePublishDetailActivity).apply {
                                modelAdapter.setNewData(circularDtl.model_list)
                                // Uses the tapped position into the same model_list given to the
                                // adapter, and opens ModelDetailActivity with that model's id.
                                modelAdapter.setOnItemClickListener { _, _, position ->
                                    circularDtl.model_list?.get(position)?.id?.apply {
                                        ModelDetailActivity.open(this@AnnouncePublishDetailActivity, this)
                                    }
                                }
                            })
                            findViewById<LinearLayout>(R.id.container).addView(CircularDateUIView(this@AnnouncePublishDetailActivity).apply {
                                // Joins start and end with a hyphen, for example "9:00-18:00".
                                setDate("${circularDtl.serve_time_start}-${circularDtl.serve_time_end}")
                            })
                            findViewById<LinearLayout>(R.id.container).addView(CircularAddressUIView(this@AnnouncePublishDetailActivity).apply {
                                setDate(CircularAddressUIEntity(circularDtl.user_name,circularDtl.user_mobile,circularDtl.address))
                            })
                            findViewById<LinearLayout>(R.id.container).addView(CircularIssuerUIView(this@AnnouncePublishDetailActivity).apply {
                                setDate(CircularIssuerUIEntity(
                                    name = circularDtl.name,
                                    price = "${circularDtl.gold}模币",
                                    url = circularDtl.avatar,
                                    content = circularDtl.content,
                                    data = circularDtl.create_time,
                                ))
                            })
                            findViewById<LinearLayout>(R.id.container).addView(CircularDetailUIView(this@AnnouncePublishDetailActivity).apply {
                                var payName = ""
                                // Maps 1, 2 and 3 to balance, WeChat and Alipay labels; any other
                                // value leaves the label empty.
                                when(circularDtl.pay_type) {
                                    1 -> {
                                        payName = "余额支付"
                                    }
                                    2 -> {
                                        payName = "微信支付"
                                    }
                                    3 -> {
                                        payName = "支付宝支付"
                                    }
                                }
                                // Rows are shown in this fixed order: order number, payment
                                // method, creation time and payment time.
                                val list = mutableListOf<CircularDetailChildUIEntity>()
                                list.add(CircularDetailChildUIEntity("订单编号",circularDtl.order_number))
                                list.add(CircularDetailChildUIEntity("支付方式",payName))
                                list.add(CircularDetailChildUIEntity("创建时间", circularDtl.create_time))
                                list.add(CircularDetailChildUIEntity("付款时间", circularDtl.pay_time))

                                setDate(list)
                            })
                        }
                    }
                }
                else -> {}
            }
        })
    }
}
