/*
 * Runs a withdrawal screen: it loads the user's withdrawable balance and fee rate through
 * MineModel, lets the user pick one of two payout options, previews the net amount while typing,
 * and submits a withdrawal request. initData starts getWithdrawExplain, whose result lands in
 * withdrawLiveData. Its observer fills the balance and tips, and both the text watcher and the
 * Alipay branch read that cached value. A successful withdrawalLiveData result calls initData
 * again, so the shown balance refreshes after each withdrawal.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.vm.MineModel

import java.math.BigDecimal
import java.math.RoundingMode

class WithdrawActivity : ViewModelActivity<MineModel>(R.layout.activity_withdraw) {

    /**
     * Overwritten with earn_gold on every successful load of withdrawLiveData.
     */
    var earnGold: Double? = 0.0

    override fun setViewModel(): MineModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            MineModel::class.java)
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleWithdraw)
    }

    override fun initUI() {
        // WeChat starts selected, so a submit with no taps sends type "2".
        findViewById<LinearLayout>(R.id.btnWxPay)?.isSelected = true
        // The two options form a radio pair: each click selects itself and clears the other.
        findViewById<LinearLayout>(R.id.btnAliPay)?.setOnClickListener {
            it.isSelected = true
            findViewById<LinearLayout>(R.id.btnWxPay)?.isSelected = false
        }
        findViewById<LinearLayout>(R.id.btnWxPay)?.setOnClickListener {
            it.isSelected = true
            findViewById<LinearLayout>(R.id.btnAliPay)?.isSelected = false
        }
        findViewById<TextView>(R.id.btnWithdraw).setOnClickListener {
            // Only text that parses to a number above zero proceeds; empty, "0" or non-numeric
            // input all reach the toast below.
            if (findViewById<EditText>(R.id.tvWithdrawMoney).text.toString().isNotEmpty()
                && (findViewById<EditText>(R.id.tvWithdrawMoney).text.toString().toDoubleOrNull() ?: 0.0) > 0
            ) {
                if (findViewById<LinearLayout>(R.id.btnAliPay).isSelected) {
                    // No bound Alipay account yet: ask the user to bind one first
                    if (viewModel.withdrawLiveData.value?.response?.data?.wallet?.type_text == null) {
                        // Opens the bind screen and sends nothing. Before the first load finishes,
                        // value is null, which also counts as unbound.
                        startActivity(Intent(
                            this@WithdrawActivity, BindAlipayActivity::class.java))
                    } else {
                        if (findViewById<LinearLayout>(R.id.btnAliPay).isSelected) {
                            // Type "1" means Alipay and "2" means WeChat; money is sent as the raw
                            // typed text.
                            viewModel.withdrawal(
                                hashMapOf("type" to "1",
                                          "money" to findViewById<EditText>(R.id.tvWithdrawMoney).text.toString())
                            )
                        }
                    }
                } else {
                    if (findViewById<LinearLayout>(R.id.btnWxPay).isSelected) {
                        viewModel.withdrawal(
                            hashMapOf("type" to "2",
                                      "money" to findViewById<EditText>(R.id.tvWithdrawMoney).text.toString())
                        )
                    }
                }
            } else {
                toast("提现金额不能为空")
            }
        }
        findViewById<EditText>(R.id.tvWithdrawMoney).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Does nothing until withdrawLiveData holds a value, so typing before the load
                // shows no preview.
                viewModel.withdrawLiveData.value?.let {
                    it.response?.data?.let { mineInfo ->
                        if (s.isNullOrEmpty() || s.toString().toDoubleOrNull() == null) {
                            findViewById<TextView>(R.id.tvEstimateMoney).text = ""
                        } else {
                            // Amounts up to and including the loaded balance get a preview; larger
                            // ones are clamped.
                            if (s.toString().toDouble() <= mineInfo.earn_gold!!) {
                                mineInfo.withdraw_handling_fee?.let { fee ->
                                    findViewById<TextView>(
                                        R.id.tvEstimateMoney).text = "预计到账${(1 - fee) * s.toString().toDouble()}元"
                                }
                            } else {
                                // Amount exceeds the available balance: reset it to the maximum
                                toast("不能大于可提现金额")
                                // setText fires afterTextChanged again with the balance itself,
                                // which passes the check above and shows its estimate, so this
                                // does not loop.
                                findViewById<EditText>(
                                    R.id.tvWithdrawMoney).setText(mineInfo.earn_gold.toString())
                            }
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun initData() {
        viewModel.getWithdrawExplain()
    }

    override fun initViewModel() {
        viewModel.withdrawLiveData.observe(this) {
            // Runs for every status, not only success, before success is checked.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { mineInfo ->
                    earnGold = mineInfo.earn_gold
                    findViewById<TextView>(R.id.tvModelMoney).text = "${mineInfo.earn_gold}"
                    // Turns the fraction into a percentage with two decimals and HALF_UP rounding:
                    // 0.05 becomes "5.00". A null fee shows the fallback text instead.
                    val fee = mineInfo.withdraw_handling_fee?.let { fe ->
                        BigDecimal(fe).multiply(BigDecimal(100)).setScale(2,
                            RoundingMode.HALF_UP).toPlainString()
                    } ?: "后台未配置"
                    findViewById<TextView>(R.id.tvWithdrawTips).text = getString(R.string.withdraw_tips, fee)
                }
            }
        }
        viewModel.withdrawalLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast("提现申请成功")
                // Reloads the balance and tips after a successful request.
                initData()
            }
        }
    }

}
