/*
 * Shows one model's dynamic posts, picked by the user id that newInstance stores in the arguments,
 * in a list fed by ModelCallViewModel. initData and the adapter's load-more listener request
 * pages, and the myDynamicListLiveData observer appends or replaces rows and updates the load-more
 * state. Row taps open a detail screen chosen by post type, while child taps send flower or share
 * requests or open a comment popup. The articleId field carries the tapped post to the popup
 * callback, and a successful flower or comment reloads the full list.
 */
package com.jalvetec.qianmo.ui.home

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.DynamicAdapter
import com.jalvetec.qianmo.popup.CommentPopupWindow
import com.jalvetec.qianmo.ui.dynamic.DynamicActivity
import com.jalvetec.qianmo.ui.dynamic.VideoDynamicActivity
import com.jalvetec.qianmo.utils.setDivider
import com.jalvetec.qianmo.vm.ModelCallViewModel

/**
 * Description：模特动态
 */
class ModelDynamicFragment : ViewModelFragment<ModelCallViewModel>(R.layout.fragment_recycler) {
    companion object {
        private const val EXTRA_USER_ID = "userId"

        /**
         * If the fragment is created any other way the argument is absent, and every request then
         * falls back to user id 0.
         */
        fun newInstance(userId: Long) = ModelDynamicFragment().apply {
            arguments = bundleOf(EXTRA_USER_ID to userId)
        }
    }

    // Article targeted by the comment popup
    var articleId: Int? = null

    private val dynamicAdapter = DynamicAdapter()

    override fun setViewModel(): ModelCallViewModel {
        return ViewModelProvider(
        this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(ModelCallViewModel::class.java)
    }

    override fun initData() {
        // Passes true here, while the load-more listener passes false; the observer picks append
        // or replace from response.loadMore, not from this flag.
        viewModel.getModelSelfArticleList(
            arguments?.getLong(EXTRA_USER_ID, 0L) ?: 0L,
            null,
            true
        )
    }

    override fun initUI() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            // Both SmartRefreshLayout gestures are off, so paging comes only from the adapter's
            // loadMoreModule.
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).run {
            layoutManager = LinearLayoutManager(context)
            adapter = dynamicAdapter
            setPadding(ScreenUtil.dip(context, 15), 0, ScreenUtil.dip(context, 15), 0)
            addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                    .setDivider(context, R.drawable.divider_vertical_15)
            )
        }
        dynamicAdapter.loadMoreModule?.setOnLoadMoreListener {
            viewModel.getModelSelfArticleList(
                arguments?.getLong(EXTRA_USER_ID) ?: 0L,
                null,
                false
            )
        }
        dynamicAdapter.run {
            setOnItemClickListener { adapter, view, position ->
                val id = data[position].id!!
                // Type 1 opens DynamicActivity, type 2 opens VideoDynamicActivity with 1 as its
                // third argument, and any other type does nothing.
                when (data[position].type) {
                    1 -> DynamicActivity.start(requireContext(), id)
                    2 -> VideoDynamicActivity.start(requireContext(), id, 1)
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                val id = data[position].id!!
                // The image and video layouts use different ids for the same three actions, so
                // each branch lists both.
                when (view.id) {
                    R.id.ivFabulous, R.id.tvVideoFabulous -> viewModel.flower(id)
                    R.id.ivForward, R.id.tvVideoForward -> viewModel.share(id)
                    R.id.ivComment, R.id.tvVideoComment -> {
                        // Set before the popup opens so that its send callback comments on this
                        // post.
                        articleId = id
                        commentPopupWindow.showPopupWindow()
                    }
                }
            }
            setEmptyView(layoutInflater.inflate(R.layout.item_trends_fill, null))
        }
    }

    override fun initViewModel() {
        viewModel.run {
            flowerLiveData.observe(this@ModelDynamicFragment) {
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    // A successful flower reloads the whole list with the same arguments as
                    // initData instead of patching the single row.
                    viewModel.getModelSelfArticleList(
                        arguments?.getLong(EXTRA_USER_ID, 0L) ?: 0L,
                        null,
                        true
                    )
                }
            }
            commentLiveData.observe(this@ModelDynamicFragment) {
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    viewModel.getModelSelfArticleList(
                        arguments?.getLong(EXTRA_USER_ID, 0L) ?: 0L,
                        null,
                        true
                    )
                }
            }
            myDynamicListLiveData.observe(this@ModelDynamicFragment) {
                handlerResponseStatus(it.status, it.statusTip)
                if (it.status == HttpResponseStatus.Status.SUCCESS) {
                    it.response?.let { response ->
                        if (response.hasMore) dynamicAdapter.loadMoreModule?.loadMoreComplete()
                        else dynamicAdapter.loadMoreModule?.loadMoreEnd(true)
                        // When loadMore is set, a null list is appended as empty; otherwise the
                        // list, which may be null, replaces the current rows.
                        if (response.loadMore) response.data?.data.run { dynamicAdapter.addData(this ?: emptyList()) }
                        else response.data?.data.run { dynamicAdapter.setNewData(this) }
                    }
                }
            }
        }
    }

    /**
     * Built lazily, so requireContext runs only on the first comment tap, when the fragment is
     * attached. The callback passes its argument to comment along with the current articleId, and
     * nothing is sent while articleId is null.
     */
    private val commentPopupWindow: CommentPopupWindow by lazy {
        CommentPopupWindow(requireContext()) {
            articleId?.let { id ->
                viewModel.comment(id, it)
            }
        }
    }
}
