/*
 * Shows a paged list of users fetched by viewModel.fanList for the user id carried in the
 * launching intent. The first load and each pull-to-refresh call fanList with the reset flag, and
 * scrolling to the end calls it without. The fanLiveData observer stops whichever indicator is
 * active, then replaces or appends adapter rows. Tapping a row opens a profile or model detail
 * screen.
 */
package com.jalvetec.qianmo.ui.home

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.FanGroupAdapter
import com.jalvetec.qianmo.ui.mine.UserProfileActivity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.MineModel

class FanGroupActivity : ViewModelActivity<MineModel>(R.layout.activity_fan_group) {

    /**
     * Created at construction so the init block can wire load-more before any view exists.
     */
    var myAdapter = FanGroupAdapter()

    companion object {
        // Extra key shared by start and every fanList call; it is only read.
        private var USER_ID: String = "userId"

        // The id is stored as an Int, so every reader uses getIntExtra, and a missing extra yields
        // 0.
        fun start(context: Context, userId: Int) {
            context.startActivity(
                Intent(context, FanGroupActivity::class.java).putExtra(USER_ID, userId).singleTop()
            )
        }
    }

    override fun statusTitleBar(): View? {
        return findViewById<TitleBar>(R.id.titleFanGroup)
    }

    override fun setViewModel(): MineModel = ViewModelProvider(
        this, ViewModelProvider.AndroidViewModelFactory(application)
    ).get(MineModel::class.java)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The incoming intent is kept, so later pages and refreshes ask for the same user. Reloads
        // from the first page using the user id it carries, defaulting to 0 when absent.
        setIntent(intent)
        viewModel.fanList(intent.getIntExtra(USER_ID, 0), true)
    }

    /**
     * Runs during construction, before onCreate; the listener touches intent and viewModel only
     * when it fires later.
     */
    init {
        myAdapter.loadMoreModule?.isEnableLoadMore = true
        myAdapter.loadMoreModule?.setOnLoadMoreListener {
            // Without the reset flag, the view model continues from its current page.
            viewModel.fanList(intent.getIntExtra(USER_ID, 0))
        }
    }

    override fun initUI() {
        findViewById<SmartRefreshLayout>(R.id.refreshFans).setOnRefreshListener {
            viewModel.fanList(intent.getIntExtra(USER_ID, 0), true)
        }
        findViewById<RecyclerView>(R.id.rvFanGroup).run {
            layoutManager = LinearLayoutManager(context)
            adapter = myAdapter
        }
        myAdapter.setOnItemClickListener { _, _, position ->
            if (myAdapter.data[position].id != null) {
                // Any is_model other than exactly 1 opens the user profile, null included. For
                // example, 0 goes to UserProfileActivity and 1 goes to ModelDetailActivity.
                if ((myAdapter.data[position].is_model == null) || myAdapter.data[position].is_model!! != 1){
                    UserProfileActivity.open(this@FanGroupActivity, myAdapter.data[position].id!!.toLong())
                }else{
                    ModelDetailActivity.open(this@FanGroupActivity, myAdapter.data[position].id!!.toLong())
                }
            }
        }
    }

    override fun initData() {
        viewModel.fanList(intent.getIntExtra(USER_ID, 0), true)
    }

    override fun initViewModel() {
        viewModel.fanLiveData.observe(this, {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    it.response?.run {
                        // The response's loadMore flag tells which request finished. A refresh
                        // only stops the pull spinner. A page load is marked complete, or ended
                        // when hasMore is false, so scrolling stops requesting pages.
                        if (!this.loadMore) {
                            findViewById<SmartRefreshLayout>(R.id.refreshFans).finishRefresh()
                        } else {
                            if (this.hasMore) {
                                myAdapter.loadMoreModule?.loadMoreComplete()
                            } else {
                                myAdapter.loadMoreModule?.loadMoreEnd()
                            }
                        }
                        if (this.loadMore) {
                            // On load-more, a null list leaves the rows unchanged, while a refresh
                            // replaces them with whatever arrived.
                            this.data?.data.run {
                                if (this != null) {
                                    myAdapter.addData(this)
                                }
                            }
                        } else {
                            myAdapter.setNewData(this.data?.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A page above 1 is taken as a failed page load; otherwise the refresh ends as
                    // failed.
                    if (viewModel.page > 1) {
                        myAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshFans).finishRefresh(false)
                    }
                }
                else -> {
                }
            }
        })
    }

}
