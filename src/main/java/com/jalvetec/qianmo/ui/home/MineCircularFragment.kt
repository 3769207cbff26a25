/*
 * Shows a paged list of the user's circular posts, with pull-to-refresh and load-more, optionally
 * filtered by a keyword. First load, pull-to-refresh and search events all call myIssueList with
 * true. The load-more listener calls it with the keyword alone. A single observer on
 * myCircularLiveData uses the response's loadMore and hasMore flags to decide which loading
 * indicator to finish and whether to replace or append the data. keyWord is state shared by all
 * these paths: search updates it, and every later request reuses it.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CircularListAdapter
import com.jalvetec.qianmo.vm.CircularViewModel

class MineCircularFragment : ViewModelFragment<CircularViewModel>(R.layout.fragment_mine_circular) {
    private val itemAdapter: CircularListAdapter = CircularListAdapter()

    /**
     * The lambda reads viewModel and keyWord only when load-more fires. That makes it fine that
     * keyWord's initializer below runs after this block.
     */
    init {
        itemAdapter.loadMoreModule?.let {
            it.isEnableLoadMore = true
            it.setOnLoadMoreListener {
                // The one-argument call is the load-more path. The calls that pass true restart
                // the list.
                viewModel.myIssueList(keyWord)
            }
        }
    }

    var keyWord :String? = null

    override fun setViewModel(): CircularViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(CircularViewModel::class.java)
    }

    override fun initUI() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshCircular).setOnRefreshListener {
            viewModel.myIssueList(keyWord,true)
        }
        val rvCircular: RecyclerView = requireView().findViewById(R.id.rvCircular)
        rvCircular.layoutManager = LinearLayoutManager(rvCircular.context)
        rvCircular.adapter = itemAdapter
        val itemDecoration =
            DividerItemDecoration(rvCircular.context, DividerItemDecoration.VERTICAL)
        // The divider is drawn at its intrinsic size. If the drawable is missing,
        // DividerItemDecoration keeps its default divider.
        val drawable = rvCircular.context.getDrawable(R.drawable.divider_vertical_15)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            itemDecoration.setDrawable(drawable)
        }
        rvCircular.addItemDecoration(itemDecoration)
        // Posts with a null id are not opened. The hosting context is cast to Activity to start
        // the detail screen with the id as an Int.
        itemAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>?, _: View?, i: Int ->
            itemAdapter.data[i].id?.toInt()?.let { CircularPublishDetailActivity.star(context as Activity, it) }
        }
    }

    override fun initData() {
        viewModel.myIssueList(keyWord,true)
    }

    override fun initViewModel() {
        viewModel.myCircularLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let {
                        // A refresh response (loadMore false) ends the pull-to-refresh and
                        // replaces the list. A load-more response with hasMore marks the load
                        // complete and appends. A load-more response without hasMore calls
                        // loadMoreEnd and appends its last page.
                        if (!it.loadMore) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshCircular)
                                .finishRefresh()
                        } else if (it.hasMore) {
                            itemAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            itemAdapter.loadMoreModule?.loadMoreEnd()
                        }
                        if (it.loadMore) {
                            it.data?.data?.let { data ->
                                itemAdapter.addData(data)
                            }
                        } else {
                            // Null data is passed through here, whereas the append branch skips
                            // it.
                            itemAdapter.setNewData(it.data?.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // page above 1 is taken to mean the failed request was a load-more. Otherwise,
                    // the refresh is finished with a failure flag.
                    if (viewModel.page > 1) {
                        itemAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshCircular)
                            .finishRefresh(false)
                    }
                }
                else -> {
                }
            }
        })

        // Each search event replaces keyWord and reloads from the start, and later load-more pages
        // keep using that keyword.
        viewModel.circularSearchSubscribe().observe(this,{
            keyWord = it.keyWord
            viewModel.myIssueList(keyWord,true)
        })
    }
}
