/*
 * Shows a user's own articles of kind 3 in a pull-to-refresh list that loads further pages at its
 * end, and opens an article's detail screen on tap. The first data load and each pull-down ask the
 * view model for a restarted list. Reaching the list end asks for the next page. Both answers
 * arrive on the same LiveData, whose observer tells them apart by the response's loadMore flag,
 * and on failure uses the view model's page to choose which control to reset.
 */
package com.jalvetec.qianmo.ui.mine

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.DynamicAdapter
import com.jalvetec.qianmo.entity.dynamic.ModelArticleEntity
import com.jalvetec.qianmo.ui.dynamic.DynamicActivity
import com.jalvetec.qianmo.ui.dynamic.VideoDynamicActivity
import com.jalvetec.qianmo.vm.ModelCallViewModel
import kotlinx.android.synthetic.main.fragment_teletext.*

/**
 * 图文
 */
class TeletextFragment() : ViewModelFragment<ModelCallViewModel>(R.layout.fragment_teletext) {

    // Kept in the arguments, so a fragment that the system re-creates (after a rotation or a
    // restored process) through the constructor without arguments still has the user id.
    constructor(userId: Long) : this() {
        arguments = Bundle().apply { putLong("userId", userId) }
    }

    // Read from the arguments on every access; requireArguments throws when the fragment has no
    // arguments, and a missing key gives 0.
    val userId get() = requireArguments().getLong("userId")

    private val dynamicAdapter = DynamicAdapter().apply {
        loadMoreModule?.isEnableLoadMore = true
        // This runs only when the list reaches its end, so viewModel is read then, not while this
        // field is being built.
        loadMoreModule?.setOnLoadMoreListener {
            viewModel.getModelSelfArticleList(userId, 3) //拉取列表
        }
    }

    override fun setViewModel(): ModelCallViewModel {
        // The owner is this fragment, so each instance keeps its own page and list state.
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(ModelCallViewModel::class.java)
    }

    override fun initUI() {
        refreshDynamic.setOnRefreshListener {
            viewModel.getModelSelfArticleList(userId, 3, restart = true) //下拉刷新
        }
        rvDynamic.apply {

            layoutManager = LinearLayoutManager(requireContext())
            adapter = dynamicAdapter.also {
                // The id!! throws if the tapped entry has no id.
                it.setOnItemClickListener { _, _, position -> //子View点击事件
                    val articleId = (it.data[position] as ModelArticleEntity).id!!
                    // 跳转详情页
                    val type = (it.data[position] as ModelArticleEntity).type

                    // An entry of any other type than 1, 2, 3 or 4 does nothing on tap.
                    if (type == 1 || type == 3 || type == 4)
                        DynamicActivity.start(requireContext(), articleId)
                    else if (type == 2) { //视频

                        VideoDynamicActivity.start(requireContext(), articleId, 0)
                    }
                }
                it.setEmptyView(layoutInflater.inflate(R.layout.item_trends_fill, null))
            }
        }
    }

    override fun initData() {
        viewModel.getModelSelfArticleList(userId, 3, restart = true) //拉取列表
    }

    override fun initViewModel() {
        viewModel.myDynamicListLiveData.observe(this, Observer {
            handlerResponseStatus(it.status,it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    val response = it.response ?: return@Observer
                    // A restarted load stops the refresh spinner; a paged load instead marks the
                    // footer complete, or ended when hasMore is false, so no further page is asked
                    // for.
                    if (!response.loadMore) refreshDynamic.finishRefresh() //非加载更多时结束下拉刷新
                    else {
                        if (response.hasMore) dynamicAdapter.loadMoreModule?.loadMoreComplete()
                        else dynamicAdapter.loadMoreModule?.loadMoreEnd()
                    }
                    // Paged results are appended, and a paged result without data leaves the list
                    // as it is; a restart replaces the whole list.
                    if (response.loadMore) dynamicAdapter.addData(response.data?.data ?: return@Observer)
                    else dynamicAdapter.setNewData(response.data?.data)
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Example: a failure with page at 1 only stops the refresh as failed; with
                    // page at 2 or more the footer shows its failed state instead.
                    if (viewModel.page > 1) //上拉加载失败
                        dynamicAdapter.loadMoreModule?.loadMoreFail()
                    else refreshDynamic.finishRefresh(false) //下拉刷新失败
                }
                else -> {}
            }
        })
    }
}
