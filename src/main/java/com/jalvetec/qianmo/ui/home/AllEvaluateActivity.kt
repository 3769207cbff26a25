/*
 * Lists the comments for one user id in a pull-to-refresh, load-more list, and lets the user open
 * a commenter's page or toggle a flower on a comment. open() puts the user id into the intent.
 * initData and pull-to-refresh request the first page, and the adapter's load-more listener
 * requests further pages. Results arrive through modelCommentListLiveData, which replaces or
 * appends rows and ends the refresh or load-more state. A successful flower toggle reloads the
 * first page.
 */
package com.jalvetec.qianmo.ui.home

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.AllEvaluateAdapter
import com.jalvetec.qianmo.ui.mine.UserProfileActivity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.ModelCallViewModel
import kotlinx.android.synthetic.main.activity_all_evaluate.*

class AllEvaluateActivity : ViewModelActivity<ModelCallViewModel>(R.layout.activity_all_evaluate) {

    override fun setViewModel(): ModelCallViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        return ViewModelProvider(this, factory).get(ModelCallViewModel::class.java)
    }

    override fun statusTitleBar(): View {
        return titleEvaluate
    }

    var myAdapter: AllEvaluateAdapter

    // The adapter is built when the activity object is constructed, before any view exists. The
    // load-more lambda reads viewModel and intent only when load-more fires.
    init {
        myAdapter = AllEvaluateAdapter().apply {
            loadMoreModule?.isEnableLoadMore = true
            loadMoreModule?.setOnLoadMoreListener {
                // This call omits the true flag that refresh and initData pass, which marks it as
                // a further-page request. A missing user id falls back to 1.
                viewModel.modelComment(intent.getLongExtra(EXTRA_USER_ID, 1L))
            }
        }
    }

    override fun initUI() {
        refreshEvaluate.setOnRefreshListener {
            viewModel.modelComment(intent.getLongExtra(EXTRA_USER_ID, 1L), true)
        }
        rvEvaluate.layoutManager = LinearLayoutManager(rvEvaluate.context)
        rvEvaluate.adapter = myAdapter
        val decoration = DividerItemDecoration(rvEvaluate.context, DividerItemDecoration.VERTICAL)
        // The divider drawable gets bounds equal to its intrinsic size before it is set on the
        // decoration. If the drawable cannot be loaded, the decoration keeps its default divider.
        rvEvaluate.context.getDrawable(R.drawable.divider_vertical_15)?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight);
            decoration.setDrawable(it)
        };
        rvEvaluate.addItemDecoration(decoration)
        myAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                com.netease.nim.uikit.R.id.ivAvatar -> {
                    // Avatar taps route by is_model: 1 opens the model detail page, and any other
                    // value opens the user profile. A null user_id does nothing.
                    if (myAdapter.data[position]?.is_model == 1) {
                        myAdapter.data[position]?.user_id?.let {
                            ModelDetailActivity.open(this,it.toLong())
                        }
                    } else {
                        myAdapter.data[position]?.user_id?.let {
                            UserProfileActivity.open(this, it.toLong())
                        }
                    }
                }
                R.id.tvFlower -> {
                    myAdapter.data[position]?.id?.let {
                        // is_flower acts as a toggle: 0 sends like_type 1 and 1 sends like_type 0.
                        // Any other value, or a null id, sends nothing.
                        when (myAdapter.data[position]?.is_flower) {
                            0 -> viewModel.commentLike(it.toLong(), like_type = 1)
                            1 -> viewModel.commentLike(it.toLong(), like_type = 0)
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        viewModel.modelComment(intent.getLongExtra(EXTRA_USER_ID, 1L), true)
    }

    override fun initViewModel() {
        viewModel.modelCommentListLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.let { response ->
                        if (!response.loadMore) {
                            refreshEvaluate.finishRefresh()
                        } else {
                            if (response.hasMore) {
                                myAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                myAdapter.loadMoreModule?.loadMoreEnd(false)
                            }
                        }
                        if (response.loadMore) {
                            response.data?.data?.let { list ->
                                myAdapter.addData(list)
                            }
                        } else {
                            myAdapter.setNewData(response.data?.data?.toMutableList())
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A failure while page is above 1 is treated as a failed load-more; for
                    // example, at page 3 the footer shows loadMoreFail. Otherwise the refresh ends
                    // as failed.
                    if (viewModel.page > 1) {
                        myAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        refreshEvaluate.finishRefresh(false)
                    }
                }
                else -> {
                }
            }
        })
        viewModel.likeLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // After a successful like, the whole list is reloaded from the first page, so
                    // the toggled is_flower value comes back from the server.
                    initData()
                }
                else -> {
                }
            }
        })
    }

    companion object {

        private var EXTRA_USER_ID = "userId"

        /**
         * The intent passes through singleTop() before the activity is started.
         */
        fun open(activity: Context, userId: Long) {
            val intent = Intent(activity, AllEvaluateActivity::class.java).putExtra(EXTRA_USER_ID, userId)
            activity.startActivity(intent.singleTop())
        }

    }

}
