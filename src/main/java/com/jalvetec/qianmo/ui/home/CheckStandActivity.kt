/*
 * Shows the checkout screen for an order: the amount, the wallet balance, a choice of payment
 * method and a countdown. It then asks OrderViewModel to pay and reacts to its results. open puts
 * the amount, order number, order type and countdown seconds into the Intent, initUI reads them
 * back, and initViewModel observes three view-model streams. A reply whose pay_type is "1" is
 * settled in-app, "2" hands a WXPayEntity to PayUtils.wxPay, and "3" (payDataLiveData only) hands
 * the pay_data string to PayUtils.aliPay. Success paths end in navigation chosen by the order
 * type.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View

import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.jalvetec.lib.base.BalanceChangeEvent
import com.jalvetec.lib.base.MemberStatusChangeEvent
import com.jalvetec.lib.base.UserInfoChangeEvent
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.mine.MyOrderActivity
import com.jalvetec.qianmo.utils.PayUtils
import com.jalvetec.qianmo.utils.WXPayEntity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.saveUserInfo
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.OrderViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_check_stand.*

import java.util.concurrent.TimeUnit

class CheckStandActivity : ViewModelActivity<OrderViewModel>(R.layout.activity_check_stand) {

    companion object {
        var MONEY = "money"
        var ORDERNUMBER = "orderNumber"
        var ORDERTYPE = "orderType"
        var COUNTDOWN = "countdown"

        /**
         * The countdown is in seconds, so the default 10 * 60 gives ten minutes. The Intent is
         * wrapped by singleTop before it is started.
         */
        fun open(activity: Activity, money: String, order_number: String, orderType: Int, countdown: Long = 10 * 60) {
            activity.startActivity(
                singleTop(
                    Intent(
                        activity,
                        CheckStandActivity::class.java
                    ).putExtra(MONEY, money)
                        .putExtra(ORDERNUMBER, order_number)
                        .putExtra(ORDERTYPE, orderType)
                        .putExtra(COUNTDOWN, countdown)
                )
            )
        }
    }

    /**
     * Holds the server code of the chosen method: "1" balance, "2" WeChat, "3" Alipay, as set by
     * the click listeners below. It starts at "1", so paying without tapping a row uses the
     * balance.
     */
    var payType: String? = "1"

    private var countdownDisposable: Disposable? = null

    override fun setViewModel(): OrderViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(OrderViewModel::class.java)
    }

    override fun statusTitleBar(): View? {
        return titleCheckStand
    }

    override fun initUI() {
        tvPayPrice.text = intent.getStringExtra(MONEY)
        // The balance comes from the locally cached user info, not from a request.
        tvBalancePrice.text = "钱包余额：${AccountManager.getUserInfo()?.recharge_gold}模币"

        viewBalance.setOnClickListener {
            selectPayType(it.id)
            payType = "1"
        }
        viewWeChat.setOnClickListener {
            selectPayType(it.id)
            payType = "2"
        }
        viewAliPay.setOnClickListener {
            selectPayType(it.id)
            payType = "3"
        }

        // Falls back to 600 seconds when the Intent carries no countdown.
        val countdown = intent.getLongExtra(COUNTDOWN, 10 * 60)
        // interval emits 0, 1, 2… once a second, so the label shows the countdown minus the
        // elapsed seconds. The first value, the full countdown, appears one second after start.
        // Only the dispose in onDestroy ends the subscription.
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { countdown - it }
            .subscribe({
                tvCheckDate.text = buildDate(it)
            }, {

            })
        // The order number is read at tap time, and with no number in the Intent the tap does
        // nothing.
        btnPay.setOnClickListener {
            val orderNumber = intent.getStringExtra(ORDERNUMBER)
            if (orderNumber != null) {
                viewModel.pay(orderNumber, payType ?: "1")
            }
        }
    }

    override fun initViewModel() {
        // Handles the reply to viewModel.pay. handlerResponseStatus sees every status, but only
        // SUCCESS is acted on, by pay_type.
        viewModel.payLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val response = it.response
                val data = response?.data
                when (data?.pay_type) {
                    "1" -> {
                        // Balance payment needs no third-party step, so the screen returns to
                        // MainActivity and opens the order list at index 0.
                        toast("支付成功")
                        RxBus.post(UserInfoChangeEvent())
                        startActivity(singleTop(Intent(this, MainActivity::class.java)))
                        MyOrderActivity.start(this, 0)
                    }
                    "2" -> {
                        val payData = data?.pay_data
                        val wxPayEntity = WXPayEntity()
                        wxPayEntity.appId = "YOUR_WECHAT_APP_ID"
                        wxPayEntity.partnerId = payData?.partnerid.toString()
                        wxPayEntity.prepayId = payData?.prepayid.toString()
                        wxPayEntity.nonceStr = payData?.noncestr.toString()
                        wxPayEntity.timestamp = payData?.timestamp.toString()
                        wxPayEntity.packageValue = payData?.packageName.toString()
                        wxPayEntity.sign = payData?.sign.toString()
                        PayUtils.wxPay(this, wxPayEntity, 0)
                    }
                }
            }
        })
        // Follows the same flow as payLiveData, but pay_data is untyped here: a map for WeChat and
        // a string for Alipay. Each branch casts it and returns early when it is missing.
        viewModel.payDataLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val response = it.response
                val data = response?.data ?: return@Observer
                when (data.pay_type) {
                    "1" -> {
                        //余额支付成功
                        toast("支付成功")
                        RxBus.post(BalanceChangeEvent())
                        RxBus.post(MemberStatusChangeEvent())
                        // Sets is_broker = 1 on the cached user and saves it back, so later reads
                        // from AccountManager see the new status.
                        AccountManager.getUserInfo()?.apply {
                            is_broker = 1
                            AccountManager.saveUserInfo(this)
                        }
                        paySuccess()
                        RxBus.post(UserInfoChangeEvent())
                    }
                    "2" -> {
                        //微信支付
                        val payData = data.pay_data as?Map<String, Any?> ?: return@Observer
                        val wxPayEntity = WXPayEntity()
                        wxPayEntity.appId = "YOUR_WECHAT_APP_ID"
                        // Missing map entries become empty strings. Note that packageValue is read
                        // from the key "package".
                        wxPayEntity.partnerId = payData?.get("partnerid") as String? ?: ""
                        wxPayEntity.prepayId = payData?.get("prepayid") as String? ?: ""
                        wxPayEntity.nonceStr = payData?.get("noncestr") as String? ?: ""
                        wxPayEntity.timestamp = payData?.get("timestamp") as String? ?: ""
                        wxPayEntity.packageValue = payData?.get("package") as String? ?: ""
                        wxPayEntity.sign = payData?.get("sign") as String? ?: ""
                        PayUtils.wxPay(this, wxPayEntity, 0)
                    }
                    "3" -> {
                        //支付宝支付
                        if (data.pay_data == null) return@Observer
                        // The success callback mirrors the balance path, and the failure callback
                        // shows whatever message PayUtils passes.
                        PayUtils.aliPay(
                            this,
                            data.pay_data as String,
                            {
                                toast("支付成功")
                                RxBus.post(UserInfoChangeEvent())
                                paySuccess()
                            },
                            {
                                toast(it)
                            })
                    }
                }
            }
        })

        // Treats any emission from payResult as a completed payment; the emitted value itself is
        // not read.
        viewModel.payResult().observe(this, Observer {
            toast("支付成功")
            RxBus.post(UserInfoChangeEvent())
            paySuccess()
        })
    }

    /**
     * Disposing before super stops the ticking updates to tvCheckDate once the activity is gone.
     */
    override fun onDestroy() {
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Marks exactly the row whose id matches as selected and clears the other two.
     */
    private fun selectPayType(@IdRes id: Int) {
        viewBalance.isSelected = id == viewBalance.id
        viewWeChat.isSelected = id == viewWeChat.id
        viewAliPay.isSelected = id == viewAliPay.id
    }

    /**
     * Builds "请在HH:MM:SS内完成支付哦" with the time part coloured and enlarged 1.25x. For example, 600
     * seconds gives 0 h, 10 min, 0 s, shown as "00:10:00".
     */
    private fun buildDate(totalSecond: Long): SpannedString {
        val ssbCheckDate = SpannableStringBuilder()
        ssbCheckDate.append("请在")
        val sizeSpan = RelativeSizeSpan(1.25F)
        // staticSize and start are both the index just after the prefix, so both spans begin at
        // the first time digit.
        val staticSize = ssbCheckDate.length
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FAE1B0"))
        val start = ssbCheckDate.length
        var second = totalSecond
        val p1 = second / 3600
        second %= 3600
        val p2 = second / 60
        second %= 60
        val p3 = second

        // Each part is zero-padded to two digits. Hours of 100 or more print all their digits.
        if (p1 < 10) {
            ssbCheckDate.append("0")
        }
        ssbCheckDate.append("$p1")
            .append(":")
        if (p2 < 10) {
            ssbCheckDate.append("0")
        }
        ssbCheckDate.append("$p2")
            .append(":")
        if (p3 < 10) {
            ssbCheckDate.append("0")
        }
        ssbCheckDate.append("$p3")
        // Both spans end at the current length with an exclusive end, so the suffix appended
        // afterwards is neither coloured nor enlarged.
        ssbCheckDate.setSpan(
            foregroundColorSpan,
            start,
            ssbCheckDate.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssbCheckDate.setSpan(
            sizeSpan,
            staticSize,
            ssbCheckDate.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssbCheckDate.append("内完成支付哦")
        return SpannedString(ssbCheckDate)
    }

    private fun paySuccess() {
        // Routes by ORDERTYPE. 1 opens the order list over MainActivity, 2 opens
        // MineCircularActivity over MainActivity, and 3 returns to MainActivity only. Any other
        // value, including the default 0, navigates nowhere.
        when (intent.getIntExtra(ORDERTYPE, 0)) {
            1 -> {
                startActivity(singleTop(Intent(this, MainActivity::class.java)))
                MyOrderActivity.start(this, 0)
            }
            2 -> {
                startActivity(singleTop(Intent(this, MainActivity::class.java)))
                startActivity(singleTop(Intent(this, MineCircularActivity::class.java)))
            }
            3 -> {
                startActivity(singleTop(Intent(this, MainActivity::class.java)))
            }
        }
    }

}
