/*
 * Shows either the user's follow list or their fan list on one screen, picked by an integer extra
 * given at launch: 1 is follows, 2 is fans. initUI sets the title and attaches the matching
 * adapter to the shared RecyclerView. It also starts the first load and wires pull-to-refresh,
 * load-more and item clicks to MineModel calls. initViewModel observes the list results to replace
 * or append rows and to close the refresh or load-more indicator. It also observes follow and
 * unfollow results, which broadcast a UserInfoChangeEvent and reload the current list the same way
 * pull-to-refresh does.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.UserInfoChangeEvent
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.FanAdapter
import com.jalvetec.qianmo.adapter.FollowAdapter
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel

/**
 * 关注、粉丝
 */
class FollowActivity : ViewModelActivity<MineModel>(R.layout.activity_follow) {

    companion object {
        /**
         * Intent extra key for the list type, read back with a default of 0. A 0 matches neither
         * branch, so that screen gets no title change, adapter or load.
         */
        private var TYPE = "type"

        /**
         * Puts the type under TYPE and passes the intent through singleTop before launching.
         */
        fun start(context: Context, type: Int) =
                context.startActivity(Intent(context, FollowActivity::class.java)
                    .putExtra(TYPE, type)
                    .singleTop())
    }

    /**
     * Load-more calls attentionList without the trailing true argument that the refresh path
     * passes. The lambda reads viewModel only when it fires, after the activity has its model.
     */
    var myAdapter = FollowAdapter().apply {
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener { viewModel.attentionList(null, null) }
    }

    /**
     * Fan-list counterpart of myAdapter; its load-more calls fanList without the trailing true
     * that refresh passes.
     */
    var fanAdapter = FanAdapter().apply {
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener { viewModel.fanList(null) }
    }

    override fun statusTitleBar() = findViewById<TitleBar>(R.id.titleFollow)

    override fun initUI() {
        // The type is read again on every refresh, so one listener serves both list kinds.
        findViewById<SmartRefreshLayout>(R.id.refreshFollow).setOnRefreshListener {
            when (intent.getIntExtra(TYPE, 0)) {
                1 -> {
                    viewModel.attentionList(null, null, true)
                }
                2 -> {
                    viewModel.fanList(null, true)
                }
            }
        }
        // Only the adapter for this type is attached. The click listeners below are set on both
        // adapters, but only the attached one can fire.
        when (intent.getIntExtra(TYPE, 0)) {
            1 -> {
                findViewById<TitleBar>(R.id.titleFollow).setTitleTextContent(getString(R.string.my_follow))
                viewModel.attentionList(null, null)
                findViewById<RecyclerView>(R.id.rvFollow).apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = myAdapter
                }
            }
            2 -> {
                findViewById<TitleBar>(R.id.titleFollow).setTitleTextContent(getString(R.string.my_fans))
                viewModel.fanList(null)
                findViewById<RecyclerView>(R.id.rvFollow).apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = fanAdapter
                }
            }
        }
        fanAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvMutual -> {
                    // is_mutual 0 follows the fan back and 1 cancels the mutual follow. Any other
                    // value, or a null id, does nothing.
                    if (fanAdapter.data[position].is_mutual == 0) {
                        fanAdapter.data[position].id?.toLong()?.let { viewModel.attention(it) }
                    } else if (fanAdapter.data[position].is_mutual == 1) {// 根据返回收条件进行传的数据操作
                        fanAdapter.data[position].id?.toLong()?.let { viewModel.attentionCancel(it) }
                    }
                }
            }
        }
        // is_model equal to 1 opens ModelDetailActivity. Any other value, including null, opens
        // UserProfileActivity with the same id.
        fanAdapter.setOnItemClickListener { _, _, position ->
            fanAdapter.data[position].id?.toLong()?.let {
                if (fanAdapter.data[position].is_model != 1) UserProfileActivity.open(
                    this,
                    it
                ) else ModelDetailActivity.open(this, it)
            }
        }
        myAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvMutual -> {
                    // In the follow list, this button always unfollows and does not check
                    // is_mutual.
                    myAdapter.data[position].id?.toLong()?.let { viewModel.attentionCancel(it) }
                }
            }
        }
        myAdapter.setOnItemClickListener { _, _, position ->
            myAdapter.data[position].id?.toLong()?.let {
                if (myAdapter.data[position].is_model != 1) UserProfileActivity.open(
                    this,
                    it
                ) else ModelDetailActivity.open(this, it)
            }
        }
    }

    override fun initViewModel() {
        viewModel.attentionLiveData.observe(this) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.run {
                        // A response that is not load-more only closes the pull-to-refresh
                        // spinner. A load-more response closes the footer. When hasMore is false,
                        // loadMoreEnd is called instead of loadMoreComplete, which stops further
                        // load-more triggers.
                        if (!loadMore) {
                            findViewById<SmartRefreshLayout>(R.id.refreshFollow).finishRefresh()
                        } else {
                            if (hasMore) {
                                myAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                myAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                        // Load-more appends rows; otherwise the whole list is replaced. A null
                        // inner list appends nothing, but it is still passed to setNewData on
                        // refresh.
                        if (loadMore) {
                            data?.data?.let { myAdapter.addData(it) }
                        } else myAdapter.setNewData(
                            data?.data?.toMutableList()
                        )
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // Failure is classed by viewModel.page, which the follow and fan paths share.
                    // For example, page 2 marks the footer as failed, while page 1 closes the
                    // refresh with a failed state.
                    if (viewModel.page > 1) {
                        myAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshFollow).finishRefresh(false)
                    }
                }
                else -> {}
            }
        }
        // Same flow as the follow observer, but for fanAdapter. Here data?.data goes to setNewData
        // without toMutableList.
        viewModel.fanLiveData.observe(this) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.run {
                        if (!loadMore) {
                            findViewById<SmartRefreshLayout>(R.id.refreshFollow).finishRefresh()
                        } else {
                            if (hasMore) {
                                fanAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                fanAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                        if (loadMore) {
                            data?.data?.let { fanAdapter.addData(it) }
                        } else fanAdapter.setNewData(
                            data?.data
                        )
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    if (viewModel.page > 1) {
                        fanAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshFollow).finishRefresh(false)
                    }
                }
                else -> {}
            }
        }
        // handlerResponseStatus reports the status first. Only on success is UserInfoChangeEvent
        // posted on RxBus and the current list reloaded by the refresh path, so is_mutual and the
        // row set reflect the new follow.
        viewModel.attentionaddLiveData.observe(this) {
            this.handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                RxBus.post(UserInfoChangeEvent())
                when (intent.getIntExtra(TYPE, 0)) {
                    1 -> {
                        viewModel.attentionList(null, null, true)
                    }
                    2 -> {
                        viewModel.fanList(null, true)
                    }
                }
            }
        }

        // Mirrors the follow observer for unfollow results. The list reloads only on success, so a
        // failed cancel leaves the rows as they were.
        viewModel.attentionCancelLiveData.observe(this) {
            this.handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                RxBus.post(UserInfoChangeEvent())
                when (intent.getIntExtra(TYPE, 0)) {
                    1 -> {
                        viewModel.attentionList(null, null, true)
                    }
                    2 -> {
                        viewModel.fanList(null, true)
                    }
                }
            }
        }
    }

    /**
     * AndroidViewModelFactory builds MineModel with the application, and ViewModelProvider scopes
     * the model to this activity.
     */
    override fun setViewModel(): MineModel = ViewModelProvider(
        this,
        ViewModelProvider.AndroidViewModelFactory(application)
    ).get(MineModel::class.java)
}
