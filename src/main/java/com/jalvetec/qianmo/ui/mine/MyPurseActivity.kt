/*
 * Shows the user's wallet balance and a paged, filterable list of money records, all driven by
 * MineModel. The view model's moneyLog call takes the current type filter and is called with true
 * on pull-to-refresh, on a filter pick and not at all by the load-more listener, which passes only
 * the type. Each result arrives through purseLiveData, whose handler updates the balance, ends the
 * matching refresh or load-more state and either replaces or extends the adapter list. The
 * activity can be opened with a flag that sends back presses to AVChatActivity.
 */
package com.jalvetec.qianmo.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.nim.avchatkit.activity.AVChatActivity
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus.Status
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.AccountAdapter
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel
import kotlinx.android.synthetic.main.activity_my_purse.*
import java.text.DecimalFormat

class MyPurseActivity : ViewModelActivity<MineModel>(R.layout.activity_my_purse) {

    override fun statusTitleBar(): View? {
        return titleMyPurse
    }

    override fun setViewModel(): MineModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(MineModel::class.java)
    }

    /**
     * Keeps exactly two decimal places, so a scaled balance of 2.5 shows as 2.50.
     */
    var df = DecimalFormat("#.00")

    /**
     * Null means no filter; the option handlers set 1 for recharge, 2 for withdraw, 3 for income,
     * 4 for refund and 5 for consume.
     */
    var type: Int? = null

    var selectType = false

    /**
     * Load-more reads the type field at the time of the scroll, so later pages keep the filter
     * last picked.
     */
    private val myAdapter = AccountAdapter().apply {
        loadMoreModule?.also { module ->
            module.isEnableLoadMore = true
            module.setOnLoadMoreListener {
                viewModel.moneyLog(type)
            }
        }
    }

    override fun initUI() {
        refreshAccount.setOnRefreshListener {
            viewModel.moneyLog(type, true)
        }
        rvAccount.run {
            layoutManager = LinearLayoutManager(this@MyPurseActivity)
            adapter = myAdapter
        }
        tvType.setOnClickListener {
            if (selectType) {
                rlType.visibility = View.GONE
            } else {
                // Clears every option's highlight, then highlights only the one whose label equals
                // the current filter text before showing the panel.
                selectedFalse()
                when (tvType.text.toString()) {
                    getString(R.string.all) -> tvTypeAll.isSelected = true
                    getString(R.string.recharge) -> tvTypeRecharge.isSelected = true
                    getString(R.string.consume) -> tvTypeConsume.isSelected = true
                    getString(R.string.income) -> tvTypeIncome.isSelected = true
                    getString(R.string.withdraw) -> tvTypeWithdraw.isSelected = true
                    getString(R.string.refund) -> tvTypeRefund.isSelected = true
                }
                rlType.visibility = View.VISIBLE
            }
        }
        // Each option hides the panel, shows its label, stores its type and reloads from the first
        // page with the refresh flag set.
        tvTypeAll.setOnClickListener {
            rlType.visibility = View.GONE
            tvType.text = getString(R.string.all)
            type = null
            viewModel.moneyLog(type, true)
        }
        tvTypeRecharge.setOnClickListener {
            rlType.visibility = View.GONE
            tvType.text = getString(R.string.recharge)
            type = 1
            viewModel.moneyLog(type, true)
        }
        tvTypeConsume.setOnClickListener {
            rlType.visibility = View.GONE
            tvType.text = getString(R.string.consume)
            type = 5
            viewModel.moneyLog(type, true)
        }
        tvTypeIncome.setOnClickListener {
            rlType.visibility = View.GONE
            tvType.text = getString(R.string.income)
            type = 3
            viewModel.moneyLog(type, true)
        }
        tvTypeWithdraw.setOnClickListener {
            rlType.visibility = View.GONE
            tvType.text = getString(R.string.withdraw)
            type = 2
            viewModel.moneyLog(type, true)
        }
        tvTypeRefund.setOnClickListener {
            rlType.visibility = View.GONE
            tvType.text = getString(R.string.refund)
            type = 4
            viewModel.moneyLog(type, true)
        }
        tvWithdraw.setOnClickListener {
            startActivity(Intent(this, WithdrawActivity::class.java))
        }
        tvRecharge.setOnClickListener {
            // Passes the balance as displayed, so an amount of 10000 or more arrives with the 万
            // suffix and scaled value.
            RechargeActivity.star(this, tvBalance.text.toString())
        }
    }

    override fun initData() {
        // Withdraw is shown if any of is_model, is_broker or is_brokers equals 1 and hidden
        // otherwise; with no user info its visibility is left as the layout sets it.
        getUserInfo(AccountManager)?.also { info ->
            if (info.is_model == 1)
                tvWithdraw.visibility = View.VISIBLE
            else if (info.is_broker == 1)
                tvWithdraw.visibility = View.VISIBLE
            else if (info.is_brokers == 1)
                tvWithdraw.visibility = View.VISIBLE
            else tvWithdraw.visibility = View.GONE
        }
        // First load runs without the refresh flag.
        viewModel.moneyLog(type)
    }

    override fun initViewModel() {
        viewModel.purseLiveData.observe(this, Observer { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    response.response?.also { response ->
                        response.data?.balance?.also { balance ->
                            if (balance < 10000)
                                tvBalance.text = balance.toString()
                            else tvBalance.text = "${df.format(balance / 10000)}万"
                        }
                        // Non-load-more responses end the pull-to-refresh; load-more responses
                        // instead mark the adapter complete when more pages exist, or ended when
                        // none remain.
                        if (!response.loadMore)
                            refreshAccount.finishRefresh()
                        else {
                            if (response.hasMore)
                                myAdapter.loadMoreModule?.also { module ->
                                    module.loadMoreComplete()
                                }
                            else myAdapter.loadMoreModule?.also { module ->
                                module.loadMoreEnd()
                            }
                        }
                        // Load-more pages are appended, skipping a null list; any other response
                        // replaces the whole list, even with null data.
                        if (response.loadMore) {
                            response.data?.data?.also { data ->
                                myAdapter.addData(data)
                            }
                        } else myAdapter.setNewData(response.data?.data)
                    }
                }
                Status.FAILURE -> {
                    response.exception?.printStackTrace()
                    toast(response.statusTip)
                    // A page number above 1 means the failed request was a load-more, so that
                    // state is failed; otherwise the refresh is ended as unsuccessful.
                    if (viewModel.page > 1) {
                        myAdapter.loadMoreModule?.also { module ->
                            module.loadMoreFail()
                        }
                    } else refreshAccount.finishRefresh(false)
                }
                else -> {
                }
            }
        })
    }

    private fun selectedFalse() {
        tvTypeAll.isSelected = false
        tvTypeRecharge.isSelected = false
        tvTypeConsume.isSelected = false
        tvTypeIncome.isSelected = false
        tvTypeWithdraw.isSelected = false
        tvTypeRefund.isSelected = false
    }

    companion object {

        private var EXTRA_TYPE = "type"

        /**
         * The boolean is read back in onBackPressed; FLAG_ACTIVITY_NEW_TASK is added when the
         * context is not an Activity, as Android needs when starting an activity from such a
         * context.
         */
        fun interViewStart(context: Context, interView: Boolean) {
            context.startActivity(
                singleTop(
                    Intent(context, MyPurseActivity::class.java).apply {
                        putExtra(EXTRA_TYPE, interView)
                    }
                ).apply {
                    if (context !is Activity)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }

    override fun onBackPressed() {
        // When opened with the flag set, back opens AVChatActivity and closes this screen instead
        // of the normal back step.
        if (intent.getBooleanExtra(EXTRA_TYPE, false)){
            startActivity(Intent(this, AVChatActivity::class.java))
            finish()
        } else super.onBackPressed()
    }
}
