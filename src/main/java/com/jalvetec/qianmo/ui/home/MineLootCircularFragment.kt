/*
 * Shows the current user's circular list in a vertical RecyclerView backed by
 * CircularLootListAdapter. initUI attaches the adapter, a linear layout and a divider. initData
 * calls myIssueList on CircularViewModel once, with null and true. initViewModel observes
 * myCircularLiveData, passes every status to handlerResponseStatus, and hands the data list to the
 * adapter only on success.
 */
package com.jalvetec.qianmo.ui.home

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CircularLootListAdapter
import com.jalvetec.qianmo.vm.CircularViewModel

class MineLootCircularFragment : ViewModelFragment<CircularViewModel>(R.layout.fragment_mine_circular) {
    private val itemAdapter = CircularLootListAdapter()

    override fun setViewModel(): CircularViewModel {
        return ViewModelProvider(
        this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(CircularViewModel::class.java)
    }

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvCircular).run {
            adapter = itemAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    // If the drawable cannot be loaded, setDrawable is skipped and the decoration
                    // keeps its default divider; otherwise the bounds are set to the drawable's
                    // own size before it is used.
                    context.getDrawable(R.drawable.divider_vertical_15)?.let {
                        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                        setDrawable(it)
                    }
                }
            )
        }
    }

    override fun initData() {
        viewModel.myIssueList(null, true)
    }

    override fun initViewModel() {
        viewModel.run {
            myCircularLiveData.observe(this@MineLootCircularFragment) {
                handlerResponseStatus(it.status, it.statusTip)
                // Any status other than success leaves the adapter's current rows untouched.
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    itemAdapter.setNewData(it.response?.data?.data)
                }
            }
        }
    }
}
