/*
 * Runs a recharge screen that shows the balance passed in the intent, loads amount options from
 * MineModel into a three-column grid, and lets the user choose an amount and a pay channel. The
 * config request in initData fills the adapter and preselects the first amount into money. The
 * recharge button sends that amount with a channel code, and the order response hands pay_data to
 * the WeChat or Alipay SDK according to pay_type. A successful payResult refreshes the balance
 * elsewhere and moves to MyPurseActivity, while EXTRA_TYPE changes where back navigation goes.
 */
package com.jalvetec.qianmo.ui.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.netease.nim.avchatkit.activity.AVChatActivity
import com.jalvetec.lib.base.BalanceChangeEvent
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.RechargeAmountAdapter
import com.jalvetec.qianmo.entity.mine.RechargeListEntity
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.jalvetec.qianmo.utils.PayUtils
import com.jalvetec.qianmo.utils.WXPayEntity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel
import kotlinx.android.synthetic.main.activity_recharge.*

@SuppressLint("SetTextI18n")
class RechargeActivity : ViewModelActivity<MineModel>(R.layout.activity_recharge) {

    // Amount for the next order; it stays null until the config arrives or an item is tapped, and
    // the recharge button does nothing while it is null.
    var money: Double? = null
    // pay_type in the userRecharge response that selects WeChat; it matches the code 2 the
    // recharge button sends for the WeChat button.
    var WECHAT_PAY: String = "2"

    companion object {
        private const val MONEY = "money"
        private const val EXTRA_TYPE = "type"

        /**
         * Plain entry: it carries only the balance string shown in tvMoney, so back behaves
         * normally.
         */
        fun star(activity: Activity, money: String) {
            val intent = Intent(activity, RechargeActivity::class.java)
                .putExtra(MONEY, money)
            activity.startActivity(intent.singleTop())
        }

        /**
         * Entry that also sets EXTRA_TYPE, so back leads to AVChatActivity; a non-Activity context
         * cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
         */
        fun interViewStart(context: Context, money: String) {
            val intent =
                Intent(context, RechargeActivity::class.java).putExtra(MONEY, money).putExtra(EXTRA_TYPE, true).singleTop()
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun statusTitleBar(): View? {
        return titleRecharge
    }

    override fun setViewModel(): MineModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MineModel::class.java)
    }

    private val myAdapter = RechargeAmountAdapter()
    override fun initUI() {
        // The two buttons' selected flags act as one radio choice, with Alipay as the default.
        btnAliPay.isSelected = true
        btnWechatPay.isSelected = false
        rvMoney.addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(this, 14)))
        rvMoney.layoutManager = GridLayoutManager(this, 3)
        rvMoney.adapter = myAdapter

        btnAliPay.setOnClickListener {
            btnAliPay.isSelected = true
            btnWechatPay.isSelected = false
        }
        btnWechatPay.setOnClickListener {
            btnWechatPay.isSelected = true
            btnAliPay.isSelected = false
        }
        tvContactServices.setOnClickListener {
            WebViewActivity.start(
                this,
                "http://h5.recharge.example/business-cooperation?type=3",
                "商务合作"
            )
        }
        // Tapping the cell at position 2 highlights it and sets money to data[2].money, which the
        // total label then shows.
        myAdapter.setOnItemClickListener { _, _, position ->
            myAdapter.selectedPosition = position
            money = (myAdapter.data[position] as RechargeListEntity).money
            tvTolMoney.text = "合计：¥$money"
        }
        btnRecharge.setOnClickListener {
            // 微信支付
            if (btnWechatPay.isSelected) {
                // Code 2 is sent for WeChat and 3 for Alipay, the same values checked against
                // pay_type below.
                money?.let { viewModel.userRecharge(2, it) }
            } else if (btnAliPay.isSelected) {
                money?.let { viewModel.userRecharge(3, it) }
            }
        }
    }

    override fun initData() {
        tvMoney.text = intent.getStringExtra(MONEY)
        viewModel.rechargeConfig()
    }

    override fun initViewModel() {
        viewModel.rechargeConfigLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // money defaults to the first entry, so pressing recharge at once pays that
                // amount; an empty or missing list leaves money null.
                myAdapter.setNewData(it.response?.data?.toMutableList())
                money = it.response?.data?.firstOrNull()?.money
                tvTolMoney.text = "合计：¥ $money"
            }
        })

        viewModel.userRechargeLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                if (it.response?.data?.pay_type == WECHAT_PAY) {
                    // pay_data is untyped; for WeChat it must be a map, and any absent key becomes
                    // an empty string in the entity.
                    val payData: Map<String, Any?>? = it.response?.data?.pay_data as? Map<String, Any?>
                    if (payData != null) {
                        val wxPayEntity = WXPayEntity()
                        wxPayEntity.appId = "YOUR_WECHAT_APP_ID"
                        wxPayEntity.partnerId = payData["partnerid"] as String? ?: ""
                        wxPayEntity.prepayId = payData["prepayid"] as String? ?: ""
                        wxPayEntity.timestamp = payData["timestamp"] as String? ?: ""
                        wxPayEntity.nonceStr = payData["noncestr"] as String? ?: ""
                        wxPayEntity.packageValue = payData["package"] as String? ?: ""
                        wxPayEntity.sign = payData["sign"] as String? ?: ""
                        PayUtils.wxPay(this, wxPayEntity, 0)
                    }
                } else if (it.response?.data?.pay_type == "3") {
                    // 支付宝支付
                    it.response?.data?.pay_data?.let { payData ->
                        PayUtils.aliPay(this, payData as String, onSuccess = {
                            toast("支付成功")
                        }, onFailure = {
                            toast(it)
                        })
                    }
                }
            }
        })

        // A success posts BalanceChangeEvent so RxBus subscribers can refresh the balance, then
        // replaces this screen with the purse screen.
        viewModel.payResult().observe(this, Observer {
            if (it.paySuccess) {
                RxBus.post(BalanceChangeEvent())
                startActivity(Intent(this@RechargeActivity, MyPurseActivity::class.java).singleTop())
                finish()
            } else {
                toast(it.payDesc)
            }
        })
    }

    override fun onBackPressed() {
        // Only launches through interViewStart set this flag; those return to the call screen
        // instead of the previous activity.
        if (intent.getBooleanExtra(EXTRA_TYPE, false)) {
            startActivity(Intent(this@RechargeActivity, AVChatActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
