/*
 * Shows a paged list of article entries in a RecyclerView with pull-to-refresh and load-more, and
 * sends taps to detail screens or to flower, share and comment calls on DynamicModel. Refresh and
 * load-more both call recommendModelArticleList, with true only for a refresh. One observer of
 * modelArticleLiveData ends the matching indicator and either replaces or appends the adapter
 * data. A successful flower or comment triggers a refresh, and the comment popup reads articleId,
 * which the click handler sets just before showing it.
 */
package com.jalvetec.qianmo.ui.dynamic

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.FollowDynamicAdapter
import com.jalvetec.qianmo.entity.dynamic.ModelArticleEntity
import com.jalvetec.qianmo.popup.CommentPopupWindow
import com.jalvetec.qianmo.vm.DynamicModel

class RecommendFragment : ViewModelFragment<DynamicModel>(R.layout.fragment_recommend) {

    /**
     * Built in init so the load-more listener is attached before initUI sets this adapter on the
     * RecyclerView.
     */
    var dynamicAdapter: FollowDynamicAdapter

    init {
        dynamicAdapter = FollowDynamicAdapter()
        // loadMoreModule is nullable; when it is null, load-more is never enabled and only
        // pull-to-refresh fetches data.
        dynamicAdapter.loadMoreModule?.run {
            isEnableLoadMore = true
            setOnLoadMoreListener {
                // Called without the true flag that the refresh listener passes.
                viewModel.recommendModelArticleList()
            }
        }
    }

    /**
     * Target of the next comment, overwritten on every comment tap and left set afterwards; if it
     * is null when the popup submits, nothing is sent.
     */
    var articleId: Int? = null
    private val commentPopupWindow: CommentPopupWindow by lazy {
        // The popup callback passes its argument together with articleId to viewModel.comment.
        CommentPopupWindow(requireContext()) {
            articleId?.run {
                viewModel.comment(this, it)
            }
        }
    }

    override fun setViewModel(): DynamicModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)).get(
            DynamicModel::class.java
        )
    }

    override fun initUI() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)!!.setOnRefreshListener {
            viewModel.recommendModelArticleList(true)
        }
        requireView().findViewById<RecyclerView>(R.id.rvRecommend)!!.apply {
            val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            context.getDrawable(R.drawable.divider_vertical_15)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                decoration.setDrawable(this)
            }
            addItemDecoration(decoration)
            layoutManager = LinearLayoutManager(context)
            adapter = dynamicAdapter
            dynamicAdapter.setOnItemClickListener { _, _, position ->
                val id = (dynamicAdapter.data[position] as ModelArticleEntity).id!!
                when ((dynamicAdapter.data[position] as ModelArticleEntity).type) {
                    1 -> {
                        DynamicActivity.start(requireContext(), id)
                    }
                    2 ->{
                        VideoDynamicActivity.start(requireContext(),id,(dynamicAdapter.data[position] as ModelArticleEntity).is_model)
                    }
                }
            }
            dynamicAdapter.setOnItemChildClickListener { _, view, position ->
                val id = (dynamicAdapter.data[position] as ModelArticleEntity).id!!
                // Comment, flower and forward each have a model view and a video view, and each
                // pair maps to the same view model call.
                when (view.id) {
                    R.id.tvModerCommit -> {
                        articleId = id
                        commentPopupWindow.showPopupWindow()
                    }
                    R.id.tvModerFlower->{
                        viewModel.flower(id)
                    }
                    R.id.tvModerForward -> {
                        viewModel.share(id)
                    }
                    R.id.tvVideoFabulous->{
                        viewModel.flower(id)
                    }
                    R.id.tvVideoComment->{
                        articleId = id
                        commentPopupWindow.showPopupWindow()
                    }
                    R.id.tvVideoForward->{
                        viewModel.share(id)
                    }
                }
            }
        }
    }

    override fun initData() {
        viewModel.recommendModelArticleList()
    }

    override fun initViewModel() {
        viewModel.modelArticleLiveData.observe(this, {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.also {
                        // A refresh response only ends the refresh spinner; a load-more response
                        // is marked complete when hasMore is true and ended otherwise.
                        if (!it.loadMore) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)!!.finishRefresh()
                        } else if (it.hasMore) {
                            dynamicAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            dynamicAdapter.loadMoreModule?.loadMoreEnd()
                        }
                        // Load-more appends the page and is skipped when it has no data, while a
                        // refresh replaces the list, possibly with null.
                        if (it.loadMore) {
                            it.data?.data?.also {
                                dynamicAdapter.addData(it)
                            }
                        } else {
                            dynamicAdapter.setNewData(it.data?.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A page above 1 is taken to mean the failed request was a load-more, so
                    // load-more is marked failed; otherwise the refresh ends as unsuccessful.
                    if (viewModel.page > 1) {
                        dynamicAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)!!
                            .finishRefresh(false)
                    }
                }
                else -> {}
            }
        })
        viewModel.flowerLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Reloads the list so the change shows; the comment observer below does the same.
                viewModel.recommendModelArticleList(true)
            }
        }
        viewModel.commentLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.recommendModelArticleList(true)
            }
        }
    }

}
