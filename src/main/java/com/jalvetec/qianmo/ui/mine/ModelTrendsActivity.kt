/*
 * Shows the user's own posts in a paged list with pull-to-refresh and load-more. Both fetch
 * through DynamicModel.myDynamicList, and refresh passes true. Tapping a row opens the detail
 * screen for that post's type. Tapping a child view deletes (after a confirmation popup), pins or
 * unpins, likes, comments on or shares the post. The delete popup and the comment popup are built
 * once and reused, so deleteArticleId and articleId carry the tapped post's id from the tap to the
 * popup's later callback. Every action that succeeds triggers myDynamicList(true) again, so the
 * list shows the server's current state.
 */
package com.jalvetec.qianmo.ui.mine

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.ModelTrendsAdapter
import com.jalvetec.qianmo.popup.CommentPopupWindow
import com.jalvetec.qianmo.ui.dynamic.DynamicActivity
import com.jalvetec.qianmo.ui.dynamic.VideoDynamicActivity
import com.jalvetec.qianmo.vm.DynamicModel
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class ModelTrendsActivity : ViewModelActivity<DynamicModel>(R.layout.activity_model_trends) {

    /**
     * The load-more lambda reads viewModel only when a load-more fires, not while this field is
     * being initialized.
     */
    var myAdapter: ModelTrendsAdapter = ModelTrendsAdapter().apply {
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener { viewModel.myDynamicList() }
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleModelTrends)
    }

    override fun setViewModel(): DynamicModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application))
            .get(DynamicModel::class.java)
    }

    override fun initUI() {
        val rvTrends = findViewById<RecyclerView>(R.id.rvTrends)
        val divider = DividerItemDecoration(rvTrends.context, DividerItemDecoration.VERTICAL)
        // If the drawable is missing, the divider keeps its default look. The bounds are set to
        // the drawable's own size so the item decoration can read its height.
        rvTrends.context.getDrawable(R.drawable.divider_vertical_15)?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            divider.setDrawable(it)
        }
        rvTrends.addItemDecoration(divider)
        rvTrends.layoutManager = LinearLayoutManager(this)
        rvTrends.adapter = myAdapter
        // Type 1 opens DynamicActivity, type 2 opens VideoDynamicActivity with is_model, and any
        // other type does nothing. The id!! throws if a row has no id.
        myAdapter.setOnItemClickListener { _, _, position ->
            val articleId = myAdapter.data[position].id!!
            when (myAdapter.data[position].type) {
                1 -> DynamicActivity.start(this, articleId)
                2 -> VideoDynamicActivity.start(this, articleId, myAdapter.data[position].is_model)
            }
        }
        myAdapter.setOnItemChildClickListener { _, view, position ->
            val dynamicId = myAdapter.data[position].id!!
            when (view.id) {
                //删除
                R.id.tvDelete -> {
                    // The popup is created only once, and its tvSure handler reads this field at
                    // click time, so the field must be set before the popup is shown.
                    deleteArticleId = dynamicId
                    if (finishQuickPopup == null) {
                        finishQuickPopup = QuickPopupBuilder.with(this)
                            .contentView(R.layout.popup_delete)
                            .config(
                                QuickPopupConfig.generateDefault()
                                    .withDismissAnimation(null)
                                    .withShowAnimation(null)
                                    .backpressEnable(true)
                                    .outSideDismiss(false)
                                    .withClick(R.id.tvCancel, {
                                        finishQuickPopup?.dismiss()
                                    })
                                    .withClick(R.id.tvSure, {
                                        viewModel.delArticle(deleteArticleId)
                                        finishQuickPopup?.dismiss()
                                    })
                            )
                            .build()
                    }
                    finishQuickPopup?.showPopupWindow()

                }
                R.id.tvTop -> {
                    // An is_top of 1 is treated as pinned and cancels the pin. Any other value,
                    // including 0, pins the post.
                    when (myAdapter.data[position].is_top) {
                        1 -> {
                            viewModel.articleTopCancel(dynamicId)
                        }
                        else -> {
                            viewModel.articleTop(dynamicId)
                        }
                    }

                }

                // The video row's like, comment and share views lead to the same model calls as
                // the plain row's views further down.
                R.id.tvVideoFabulous -> viewModel.flower(dynamicId)
                R.id.tvVideoComment -> {
                    // The comment popup's callback reads articleId when the text is submitted, not
                    // when the popup opens.
                    articleId = dynamicId
                    commentPopupWindow.showPopupWindow()

                }
                R.id.tvVideoForward -> {
                    viewModel.share(dynamicId)

                }

                R.id.tvFabulous -> viewModel.flower(dynamicId)
                R.id.tvComment -> {
                    articleId = dynamicId
                    commentPopupWindow.showPopupWindow()
                }
                R.id.tvForward -> viewModel.share(dynamicId)
            }
        }
    }

    /**
     * Stays null until the first delete tap, then keeps the same popup for the rest of the
     * activity's life.
     */
    var finishQuickPopup: QuickPopup? = null
    /**
     * Stays null until the first comment tap. After that it holds the most recently tapped post's
     * id.
     */
    var articleId: Int? = null

    // Article the shared delete popup acts on; updated on every delete tap
    private var deleteArticleId: Int = 0


    /**
     * The first page is requested without the refresh flag.
     */
    override fun initData() {
        viewModel.myDynamicList()
    }

    override fun initViewModel() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshTrends)
        refreshLayout.setOnRefreshListener { viewModel.myDynamicList(true) }
        // One observer handles both first-page and load-more results. The page's loadMore flag
        // tells it which indicator to stop and whether to append or replace the rows.
        viewModel.myDynamicListLiveData.observe(this) {
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    val data = it.response
                    data?.let { responsePage ->
                        if (responsePage.loadMore) {
                            // hasMore decides whether further load-more is allowed. If it is
                            // false, loadMoreEnd shows the end of the list.
                            if (responsePage.hasMore) myAdapter.loadMoreModule?.loadMoreComplete() else myAdapter.loadMoreModule?.loadMoreEnd()
                        } else {
                            refreshLayout.finishRefresh()
                        }
                        if (responsePage.loadMore) {

                            responsePage.data?.data?.let { list ->
                                myAdapter.addData(
                                    list
                                )
                            }
                        } else {
                            // A refresh replaces all rows. A null list is passed on unchanged.
                            myAdapter.setNewData(responsePage.data?.data)
                        }
                    }
                }
                HttpResponseStatus.Status.FAILURE -> {
                    it.exception?.printStackTrace()
                    toast(it.statusTip)
                    // A failure is counted as a load-more failure when the model's page is above
                    // 1, and as a refresh failure otherwise.
                    if (viewModel.page > 1) {
                        myAdapter.loadMoreModule?.loadMoreFail()
                    } else {
                        refreshLayout.finishRefresh(false)
                    }
                }
                else -> {
                }
            }
        }

        // This observer and the four below share one pattern: show the status through
        // handlerResponseStatus, and on success reload through the refresh path.
        viewModel.flowerLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.myDynamicList(true)
            }
        }
        viewModel.commentLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.myDynamicList(true)
            }
        }
        viewModel.delArticleLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.myDynamicList(true)
            }
        }
        viewModel.topArticleLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.myDynamicList(true)
            }
        }

        viewModel.topArticleCancelLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.myDynamicList(true)
            }
        }


    }


    /**
     * The popup is created lazily on the first comment tap. It passes the entered text with
     * articleId, and if articleId is null it sends nothing.
     */
    private val commentPopupWindow by lazy {
        CommentPopupWindow(this) {
            articleId?.let { id ->
                viewModel.comment(id, it)
            }
        }
    }

}
