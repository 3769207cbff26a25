/*
 * Shows the user's browse list as a two-column grid with pull-to-refresh and paged loading, and
 * opens a model's detail screen on tap. Refresh and the first load call viewModel.browse(true),
 * while load-more calls browse() with no argument. Both results arrive through one LiveData
 * observer, which uses the response's loadMore flag to choose between replacing and appending rows
 * and to decide which loading indicator to close.
 */
package com.jalvetec.qianmo.ui.mine

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.BrowseAdapter
import com.jalvetec.qianmo.entity.mine.BroseListEntity
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.vm.MineModel
import kotlinx.android.synthetic.main.activity_browse.*

class BrowseActivity : ViewModelActivity<MineModel>(R.layout.activity_browse) {

    private val myAdapter = BrowseAdapter().apply {
        // Load-more is enabled up front, and reaching the end of the list requests the next page.
        // The observer below then closes that request with complete, end or fail.
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.browse()
        }
    }

    override fun statusTitleBar(): View {
        return titleBrowse
    }

    override fun setViewModel(): MineModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(MineModel::class.java)
    }


    override fun initUI() {
        refreshBrowse.setOnRefreshListener {
            viewModel.browse(true)
        }
        rvBrowse.run {
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(this@BrowseActivity, 13)))
            layoutManager = GridLayoutManager(context, 2)
            adapter = myAdapter
        }
        // A null id opens the detail screen with 0.
        myAdapter.setOnItemClickListener { adapter, view, position ->
            val data = myAdapter.data[position] as BroseListEntity
            ModelDetailActivity.open(this,data.id?.toLong()?:0L )
        }

    }

    override fun initData() {
        viewModel.browse(true)
    }

    override fun initViewModel() {
        viewModel.broseLiveData.observe(this, Observer {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // Refresh results stop the pull-to-refresh spinner. Load-more results mark the
                    // page complete while hasMore is true and otherwise signal the end of the
                    // list. Appending keeps the existing rows while replacing drops them, so a
                    // refresh resets the grid.
                    it.response?.let { response ->
                        if (!response.loadMore) refreshBrowse.finishRefresh()
                        else if (response.hasMore) myAdapter.loadMoreModule?.loadMoreComplete()
                        else myAdapter.loadMoreModule?.loadMoreEnd()
                        if (response.loadMore) response.data?.data?.let { myAdapter.addData(it) } else myAdapter.setNewData(response.data?.data)
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A failure counts as a load-more failure only when page is above 1. Otherwise
                    // the refresh spinner is stopped in its failed state.
                    if (viewModel.page > 1) myAdapter.loadMoreModule?.loadMoreFail()
                    else refreshBrowse.finishRefresh(false)
                }
                HttpResponseStatus.Status.START -> {
                }

            }
        })
    }
}
