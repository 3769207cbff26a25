/*
 * Shows a two-column grid of followed models with a search header, pull-to-refresh and paged
 * loading. initUI wires the list and the refresh control, initData asks for the first page, and
 * initViewModel sends each result from attentionLiveData back to the adapter and to the refresh
 * and load-more indicators. The loadMore flag on each response decides whether rows are added to
 * the list or replace it. Attention or account change events trigger a fresh first-page reload.
 */
package com.jalvetec.qianmo.ui.home

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.AttentionModelAdapter
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.HomeViewModel
import android.view.View

class AttentionFragment : ViewModelFragment<HomeViewModel>(
    R.layout.fragment_attention
) {
    override fun setViewModel(): HomeViewModel {
        // Uses an application-based factory, and the ViewModel is scoped to this fragment.
        val factory = ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        return ViewModelProvider(this, factory).get(
            HomeViewModel::class.java
        )
    }

    /**
     * Created with the fragment and attached to the RecyclerView in initUI.
     */
    private val modelAdapter = AttentionModelAdapter()

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvModel).apply {
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(GridItemDecoration(
                ScreenUtil.dip(context, 14), ScreenUtil.dip(context, 14)
            ))
            adapter = modelAdapter
        }.run {
            modelAdapter.apply {
                // Inflated with no parent, and tapping its search field opens SearchActivity
                // through the singleTop helper.
                setHeaderView(layoutInflater.inflate(R.layout.item_search_top, null).apply {
                    findViewById<View>(R.id.tvHomeSearch).setOnClickListener {
                        startActivity(Intent(requireContext(), SearchActivity::class.java).singleTop())
                    }
                })
            }.apply {
                // A tapped row opens its detail screen, passing 0 when the row's id is null.
                setOnItemClickListener { _, _, position ->
                    ModelDetailActivity.open(requireActivity(),
                        modelAdapter.data[position].id ?: 0)
                }
            }.apply {
                setOnItemClickListener { _, _, position ->
                    ModelDetailActivity.open(requireActivity(),
                        modelAdapter.data[position].id ?: 0)
                }
            }.apply {
                // If loadMoreModule is null, no load-more listener is set. Scrolling to the end
                // asks for the next page with false, while a pull-to-refresh passes true.
                this.loadMoreModule?.setOnLoadMoreListener {
                    viewModel.attentionList(2, false)
                }
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshList).setOnRefreshListener {
            viewModel.attentionList(2, true)
        }
    }

    override fun initData() {
        viewModel.attentionList(2, true)
    }

    override fun initViewModel() {
        // Either change event reruns initData, which reloads from the first page.
        viewModel.attentionChangeSubscribe().observe(viewLifecycleOwner) {
            initData()
        }
        viewModel.accountChangeSubscribe().observe(viewLifecycleOwner) {
            initData()
        }
        viewModel.attentionLiveData.observe(viewLifecycleOwner) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.apply {
                        // A refresh stops the pull spinner. A load-more marks the page complete
                        // while hasMore is true, and otherwise ends paging.
                        if (!loadMore) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshList)
                                .finishRefresh()
                        }
                        else if (hasMore) modelAdapter.loadMoreModule?.loadMoreComplete()
                        else modelAdapter.loadMoreModule?.loadMoreEnd(true)
                    }?.apply {
                        // A load-more adds the new rows. A refresh replaces the whole list, and
                        // null data is passed on as a null list.
                        if (loadMore) {
                            data?.data?.apply {
                                modelAdapter.addData(this)
                            }
                        } else {
                            modelAdapter.setNewData(data?.data?.toMutableList())
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A page above 1 counts as a failed load-more. Otherwise the refresh spinner
                    // stops with a failure result. Every failure also posts ToHomeIndexEvent.
                    if (viewModel.page > 1) modelAdapter.loadMoreModule?.loadMoreFail()
                    else requireView().findViewById<SmartRefreshLayout>(R.id.refreshList)
                        .finishRefresh(false)
                    RxBus.post(ToHomeIndexEvent())
                }
                else -> {

                }
            }
        }
    }
}
