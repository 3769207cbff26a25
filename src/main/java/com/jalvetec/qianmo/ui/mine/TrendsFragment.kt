/*
 * Shows a user's own entries of kind 4 in a three-column grid that refreshes on pull-down and
 * loads further pages at its end, and opens the video detail screen for a tapped entry. Restarted
 * and paged requests go through the view model and come back on one LiveData. The observer appends
 * or replaces by the response's loadMore flag, and on failure picks the control to reset from the
 * view model's page. The shared GSYVideoManager is resumed, paused and released along with this
 * fragment's lifecycle.
 */
package com.jalvetec.qianmo.ui.mine

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CommonVideoAdapter
import com.jalvetec.qianmo.entity.dynamic.ModelArticleEntity
import com.jalvetec.qianmo.ui.dynamic.VideoDynamicActivity
import com.jalvetec.qianmo.vm.ModelCallViewModel
import kotlinx.android.synthetic.main.fragment_trends.*

/**
 * 视频
 */
class TrendsFragment() : ViewModelFragment<ModelCallViewModel>(R.layout.fragment_trends) {

    // Kept in the arguments, so a fragment that the system re-creates (after a rotation or a
    // restored process) through the constructor without arguments still has the user id.
    constructor(userId: Long) : this() {
        arguments = Bundle().apply { putLong("userId", userId) }
    }

    // Read from the arguments on every access; requireArguments throws when the fragment has no
    // arguments, and a missing key gives 0.
    val userId get() = requireArguments().getLong("userId")

    private val commonAdapter = CommonVideoAdapter().apply {
        loadMoreModule?.isEnableLoadMore = true
        // This runs only when the grid reaches its end, so viewModel is read then, not while this
        // field is being built.
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.getModelSelfArticleList(userId, 4) //拉取列表
        }
    }

    override fun setViewModel(): ModelCallViewModel {
        // The owner is this fragment, so each instance keeps its own page and list state, apart
        // from other fragments using the same view model class.
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(ModelCallViewModel::class.java)
    }

    override fun initUI() {
        refreshDynamic.setOnRefreshListener {
            viewModel.getModelSelfArticleList(userId, 4, restart = true) //下拉刷新
        }

        rvDynamic.apply {
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context,15)))
            adapter = commonAdapter.also {
                // The tapped entry's is_model goes to the video screen as its third argument; id!!
                // throws if the entry has no id.
                it.setOnItemClickListener { _, _, position -> //子View点击事件
                    val articleId = (it.data[position] as ModelArticleEntity).id!!
                    // 跳转详情页
                    VideoDynamicActivity.start(requireContext(), articleId, (it.data[position] as ModelArticleEntity).is_model)
                }
                it.setEmptyView(layoutInflater.inflate(R.layout.item_trends_fill, null))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // GSYVideoManager is one manager for the whole process, so resuming here and pausing in
        // onPause ties its playback to this fragment being in front.
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player the manager holds, so none keeps playing after this fragment is
        // gone.
        GSYVideoManager.releaseAllVideos();
    }

    override fun initData() {
        viewModel.getModelSelfArticleList(userId, 4, restart = true) //拉取列表
    }

    override fun initViewModel() {
        viewModel.myDynamicListLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    val response = it.response ?: return@Observer
                    // A restarted load stops the refresh spinner; a paged load instead marks the
                    // footer complete, or ended when hasMore is false, so no further page is asked
                    // for.
                    if (!response.loadMore) refreshDynamic.finishRefresh() //非加载更多时结束下拉刷新
                    else {
                        if (response.hasMore) commonAdapter.loadMoreModule?.loadMoreComplete()
                        else commonAdapter.loadMoreModule?.loadMoreEnd()
                    }
                    // Paged results are appended, and a paged result without data leaves the grid
                    // as it is; a restart replaces the whole list.
                    if (response.loadMore) commonAdapter.addData(response.data?.data ?: return@Observer)
                    else commonAdapter.setNewData(response.data?.data)
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Example: a failure with page at 1 only stops the refresh as failed; with
                    // page at 2 or more the footer shows its failed state instead.
                    if (viewModel.page > 1) //上拉加载失败
                        commonAdapter.loadMoreModule?.loadMoreFail()
                    else refreshDynamic.finishRefresh(false) //下拉刷新失败
                }
                else -> {}
            }
        })
    }
}
