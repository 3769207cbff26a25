/*
 * Shows the user's own video articles in a pull-to-refresh list with paging and a delete
 * confirmation. The first load, pull-to-refresh and load-more all call viewModel.myArticleList
 * with 1. The articleLiveData observer then sends each result to the refresh layout or to the
 * adapter's load-more footer, depending on the response's loadMore flag. Deleting goes through one
 * reused popup that calls delArticle, and a successful delete makes the delArticleLiveData
 * observer reload the list.
 */
package com.jalvetec.qianmo.ui.mine

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.VideoAdapter
import com.jalvetec.qianmo.ui.dynamic.VideoDynamicActivity
import com.jalvetec.qianmo.vm.MineModel
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class VideoFragment : ViewModelFragment<MineModel>(R.layout.fragment_video) {

    /**
     * The load-more lambda reads viewModel only when the list reaches its end and asks for more,
     * not while the adapter is being built.
     */
    private val myAdapter =
        VideoAdapter().apply {
            loadMoreModule?.run {
                isEnableLoadMore = true
                setOnLoadMoreListener { viewModel.myArticleList(1) }
            }
        }

    override fun setViewModel(): MineModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE))[MineModel::class.java]

    override fun initUI() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshVideo).setOnRefreshListener {
            viewModel.myArticleList(1, true)
        }
        requireView().findViewById<RecyclerView>(R.id.rvVideo).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = myAdapter.apply {
                // Items whose id is null are ignored, so a tap on them opens nothing.
                setOnItemClickListener { _, _, position ->
                    VideoDynamicActivity.start(requireContext(), myAdapter.data[position].id ?: return@setOnItemClickListener, 0)
                }
                // Only the ivDeletes child view has an action, and other child clicks do nothing.
                setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.ivDeletes -> {
                            showDeletePopup(myAdapter.data[position].id ?: return@setOnItemChildClickListener)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        viewModel.myArticleList(1)
    }

    override fun initViewModel() {
        viewModel.articleLiveData.observe(this) {
            // If loadMore is false the result counts as a refresh: the pull-refresh stops and the
            // adapter data is replaced. If it is true, hasMore picks complete or end for the
            // load-more footer, and the new items are appended.
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    val response = it.response ?: return@observe
                    if (!response.loadMore) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshVideo).finishRefresh()
                    } else {
                        if (response.hasMore) {
                            myAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            myAdapter.loadMoreModule?.loadMoreEnd()
                        }
                    }
                    if (response.loadMore) {
                        response.data?.data?.let { data -> myAdapter.addData(data) }
                    } else {
                        myAdapter.setNewData(response.data?.data)
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A page above 1 is taken to mean a load-more request failed, so the footer
                    // shows the failure. Otherwise the pull-refresh stops in its failed state.
                    if (viewModel.page > 1) {
                        myAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshVideo).finishRefresh(false)
                    }
                }
                else -> {
                }
            }
        }
        viewModel.delArticleLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // This makes the same call as pull-to-refresh, so the deleted item disappears once
                // the list reloads.
                viewModel.myArticleList(1, true)
            }
        }
    }

    /**
     * The popup is built on the first delete request and then reused for every later one.
     */
    private var finishQuickPopup: QuickPopup? = null

    // Id of the item the (reused) delete popup currently refers to
    private var deleteId = 0

    private fun showDeletePopup(id: Int) {
        deleteId = id
        // The click handlers are created only once, so they read the deleteId field rather than
        // capturing the id. For that reason deleteId must be assigned before the popup is shown.
        if (finishQuickPopup == null) {
            finishQuickPopup = QuickPopupBuilder.with(requireContext())
                .contentView(R.layout.popup_delete)
                .config(QuickPopupConfig.generateDefault()
                    .withDismissAnimation(null)
                    .withShowAnimation(null)
                    .backpressEnable(true)
                    .outSideDismiss(false)
                    .withClick(R.id.tvCancel, {
                        finishQuickPopup?.dismiss()
                    }).withClick(R.id.tvDelete, {
                        // deleteId is read when the button is clicked, so the item chosen most
                        // recently is the one deleted.
                        viewModel.delArticle(deleteId)
                        finishQuickPopup?.dismiss()
                    })
                )
                .build()
        }
        finishQuickPopup?.showPopupWindow()
    }


}
