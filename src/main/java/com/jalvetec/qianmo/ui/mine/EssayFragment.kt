/*
 * Shows the user's articles in a refreshable list backed by MineModel. Pull-to-refresh, the first
 * load and load-more all call myArticleList. The articleLiveData observer uses the response's
 * loadMore flag to decide whether to replace or append the data and which loading indicator to
 * end. Tapping an item opens DynamicActivity with its id. The delete icon stores the id in
 * deleteId and shows a confirmation popup whose confirm button calls delArticle, and a successful
 * delete reloads the list.
 */
package com.jalvetec.qianmo.ui.mine

import android.view.View
import android.view.animation.Animation
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.EssayAdapter
import com.jalvetec.qianmo.entity.mine.ArticleListEntity
import com.jalvetec.qianmo.ui.dynamic.DynamicActivity
import com.jalvetec.qianmo.vm.MineModel
import kotlinx.android.synthetic.main.fragment_essay.*
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class EssayFragment: ViewModelFragment<MineModel>(R.layout.fragment_essay) {

    /**
     * The fragment is the ViewModelStore owner, and the factory is given the application instance
     * so an AndroidViewModel subclass can be created.
     */
    override fun setViewModel() =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE))
            .get(MineModel::class.java)

    override fun initUI() {
        //刷新
        refreshEssay.setOnRefreshListener { viewModel.myArticleList(null, true ) }
        //点击事件
        rvEssay.layoutManager = LinearLayoutManager(rvEssay.context)
        // myAdapter is built with the fragment, so its load-more listener is already set when it
        // is attached here.
        rvEssay.adapter = myAdapter
        // The cast assumes every adapter item is an ArticleListEntity, and items with a null id
        // are ignored.
        myAdapter.setOnItemClickListener { _, _, position ->
            (myAdapter.data[position] as ArticleListEntity).id?.let {
                DynamicActivity.start(requireActivity(), it)
            }
        }
        myAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id) {
                //删除
                R.id.ivDelete -> {
                    // get necessary params
                    (myAdapter.data[position] as ArticleListEntity).let { entity ->
                        entity.id?.let { id ->
                            deleteId = id
                            // dialog set
                            if (finishQuickPopup == null) {
                                // The popup is built only on the first delete tap; its confirm
                                // handler reads deleteId when clicked instead of capturing it, so
                                // the reused popup always deletes the most recently tapped
                                // article.
                                finishQuickPopup = QuickPopupBuilder.with(requireContext())
                                    .contentView(R.layout.popup_delete)
                                    .config(
                                        QuickPopupConfig.generateDefault()
                                            .withDismissAnimation(null as Animation?)
                                            .withShowAnimation(null as Animation?)
                                            .backpressEnable(true)
                                            .outSideDismiss(false)
                                            .withClick(R.id.tvCancel, View.OnClickListener {
                                                finishQuickPopup?.dismiss()
                                            })
                                            .withClick(R.id.tvSure, View.OnClickListener {
                                                // delete article
                                                viewModel.delArticle(deleteId)
                                                // The popup closes as soon as the request is sent,
                                                // without waiting for its result; the list is
                                                // refreshed later by the delArticleLiveData
                                                // observer.
                                                finishQuickPopup?.dismiss()
                                            })
                                    )
                                    .build()
                            }
                            finishQuickPopup?.showPopupWindow()
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        // Uses the same call form as the load-more listener, while pull-to-refresh also passes
        // true.
        viewModel.myArticleList(null)
    }

    override fun initViewModel() {
        with(viewModel) {
            //文章列表
            articleLiveData.observe(this@EssayFragment) { response ->
                when(response.status) {
                    HttpResponseStatus.Status.SUCCESS -> {
                        response.response?.let {
                            // For example, a response with loadMore false ends the refresh
                            // indicator and replaces the list; with loadMore true and hasMore true
                            // it completes the page and appends; with hasMore false it ends
                            // load-more.
                            if (!it.loadMore) refreshEssay.finishRefresh()
                            else if (it.hasMore) myAdapter.loadMoreModule?.loadMoreComplete()
                            else myAdapter.loadMoreModule?.loadMoreEnd()

                            // When loading more, a null list leaves the data unchanged; on
                            // refresh, setNewData receives the list even when it is null.
                            if (it.loadMore) it.data?.data?.let { list -> myAdapter.addData(list) }
                            else myAdapter.setNewData(it.data?.data)
                        }
                    }
                    HttpResponseStatus.Status.FAILURE -> {
                        response.exception?.printStackTrace()
                        toast(response.statusTip)
                        // page comes from the model: above 1 the failure counts as a failed
                        // load-more, otherwise as a failed refresh.
                        if (page > 1) myAdapter.loadMoreModule?.loadMoreFail()
                        else refreshEssay.finishRefresh(false)
                    }
                    else -> {}
                }
            }
            //删除
            delArticleLiveData.observe(this@EssayFragment) { response ->
                handlerResponseStatus(response.status, response.statusTip)
                // Reloads with the refresh argument so the deleted article drops out of the list.
                if (response.status == HttpResponseStatus.Status.SUCCESS) viewModel.myArticleList(null, true)
            }
        }
    }

    private val myAdapter = EssayAdapter().apply {
        // set load more
        loadMoreModule?.isEnableLoadMore = true
        // The listener reads viewModel only when it fires, not when the adapter is built.
        loadMoreModule?.setOnLoadMoreListener { viewModel.myArticleList(null) }
    }
    /**
     * Kept across clicks so the popup is built once; it stays null until the first delete tap.
     */
    var finishQuickPopup: QuickPopup? = null

    // id of the article waiting for delete confirmation
    private var deleteId = 0
}
