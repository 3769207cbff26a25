/*
 * Shows one paged article list with pull-to-refresh, load-more and tap-to-open, for the type given
 * in the fragment arguments. The refresh and load-more gestures both call viewModel.articleList,
 * with true for a reload and false for the next page. initData starts the first reload.
 * initViewModel sets the view model's type and observes listLiveData. Each response carries its
 * own loadMore flag, which decides which loading indicator to close and whether rows replace or
 * extend the adapter's data.
 */
package com.jalvetec.qianmo.ui.home

import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.ArticleListAdapter
import com.jalvetec.qianmo.entity.home.Article
import com.jalvetec.qianmo.entity.home.ArticleListResponse
import com.jalvetec.qianmo.ui.dynamic.DynamicActivity
import com.jalvetec.qianmo.vm.ArticleViewModel

class ArticleListFragment : ViewModelFragment<ArticleViewModel>(R.layout.fragment_recycler) {

    /**
     * Holds every loaded article, and item clicks index into its data by position.
     */
    private val itemAdapter = ArticleListAdapter()

    companion object {
        // The same key is written by newInstance and read in initViewModel.
        private var EXTRA_TYPE = "type"
        fun newInstance(type: Int) = ArticleListFragment().apply {
            arguments = bundleOf(EXTRA_TYPE to type)
        }
    }

    /**
     * The view model is scoped to this fragment, so each pager page keeps its own type and list.
     */
    override fun setViewModel(): ArticleViewModel =
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        )
            .get(ArticleViewModel::class.java)

    override fun initUI() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    viewModel.articleList(true)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rvList).run {
            layoutManager = LinearLayoutManager(context)
            adapter = itemAdapter
            itemAdapter.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    viewModel.articleList(false)
                }
            })
            itemAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The tapped row's article id is converted with toInt, and a null id opens the
                    // dynamic screen with 0.
                    DynamicActivity.start(requireContext(), (itemAdapter.data[position] as Article).id?.toInt() ?: 0)
                }
            })
        }
    }

    override fun initData() {
        viewModel.articleList(true)
    }

    override fun initViewModel() {
        // With no arguments at all the type stays null. With arguments but no key it becomes 0.
        viewModel.type = arguments?.getInt(EXTRA_TYPE, 0)

        viewModel.listLiveData
            .observe(viewLifecycleOwner, object : Observer<HttpResponse<ArticleListResponse>> {
                override fun onChanged(response: HttpResponse<ArticleListResponse>) {
                    when (response.status) {
                        HttpResponseStatus.Status.SUCCESS -> {
                            response.response?.apply {
                                // A loadMore of false means the response answers a reload, so only
                                // the pull-to-refresh header is closed.
                                if (!loadMore) {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                        .finishRefresh()
                                } else {
                                    // When no more pages remain, loadMoreEnd(true) ends paging and
                                    // asks for the end footer to be hidden, so further load-more
                                    // calls stop.
                                    if (hasMore) {
                                        itemAdapter.loadMoreModule?.loadMoreComplete()
                                    } else {
                                        itemAdapter.loadMoreModule?.loadMoreEnd(true)
                                    }
                                }
                                // A page is appended, but a null page list adds nothing. A reload
                                // replaces the list, and null data leaves it empty.
                                if (loadMore) {
                                    data?.data?.apply { itemAdapter.addData(this) }
                                } else itemAdapter.setNewData(data?.data)
                            }
                        }
                        HttpResponseStatus.Status.FAILURE -> {
                            // A failure does not say which request failed, so the refresh header
                            // and the load-more footer are both closed as failed after the message
                            // is shown.
                            response.exception?.printStackTrace()
                            toast(response.statusTip)
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadMore(false)
                            itemAdapter.loadMoreModule?.loadMoreFail()
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishRefresh(false)
                        }
                        else -> {
                        }
                    }
                }
            })
    }
}
