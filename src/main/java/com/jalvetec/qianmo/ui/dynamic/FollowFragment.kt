/*
 * Shows a follow screen with a horizontal strip of followed accounts above a vertical feed of
 * articles, and loads both through DynamicModel. initData requests the attention list and the
 * first page of articles. The observers in initViewModel fill the two adapters and close the
 * pull-to-refresh or load-more state. Taps on items either open detail screens or call flower,
 * share or comment on the view model, and a successful flower or comment reloads the feed from its
 * first page. The articleId field carries the tapped article from the click handler to the comment
 * popup's callback.
 */
package com.jalvetec.qianmo.ui.dynamic

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.FollowDynamicAdapter
import com.jalvetec.qianmo.adapter.FollowImgAdapter
import com.jalvetec.qianmo.entity.dynamic.FlowersEntity
import com.jalvetec.qianmo.entity.dynamic.ModelArticleEntity
import com.jalvetec.qianmo.entity.dynamic.ModelArticleResponse
import com.jalvetec.qianmo.entity.mine.AttentionListResponse
import com.jalvetec.qianmo.popup.CommentPopupWindow
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.ui.mine.UserProfileActivity
import com.jalvetec.qianmo.vm.DynamicModel
import kotlinx.android.synthetic.main.fragment_follow.*

class FollowFragment : ViewModelFragment<DynamicModel>(R.layout.fragment_follow) {

    // The provider is owned by this fragment and built with the application-wide
    // AndroidViewModelFactory, so the model lives as long as the fragment does.
    override fun setViewModel(): DynamicModel {
        return ViewModelProvider(this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        )[DynamicModel::class.java]
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads both lists whenever the fragment is shown again after being hidden.
        if (!hidden) {
            initData()
        }
    }

    // Both adapters exist as soon as the fragment is constructed, so initUI and the observers
    // share the same instances.
    var followImgAdapter = FollowImgAdapter()
    var dynamicAdapter = FollowDynamicAdapter()
    override fun initUI() {
        // Pull-to-refresh reloads both lists, and the observers call finishRefresh when the
        // responses arrive.
        smartRefresh.setOnRefreshListener {
            initData()
        }
        rvFollow.run {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = followImgAdapter
        }
        rvDynamic.run {
            val divider = DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
            // The drawable gets its intrinsic size before the divider uses it. If the drawable is
            // missing, the decoration keeps its default divider.
            context.getDrawable(R.drawable.divider_vertical_15)?.let {
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                divider.setDrawable(it)
            }
            addItemDecoration(divider)
            layoutManager = LinearLayoutManager(context)
            adapter = dynamicAdapter
        }
        dynamicAdapter.run {
            // Every item is cast to ModelArticleEntity and its id is forced non-null, so a
            // different item type or a null id throws here. The image and video layouts map their
            // flower, forward and comment buttons to the same three actions.
            setOnItemChildClickListener { _, view, position ->
                val id: Int =
                    dynamicAdapter.data[position].let { (it as ModelArticleEntity).id!! }
                when (view.id) {
                    R.id.tvModerFlower -> {
                        viewModel.flower(id)
                    }
                    R.id.tvModerForward -> {
                        viewModel.share(id)
                    }
                    R.id.tvModerCommit -> {
                        // articleId has to be set before the popup opens, because the popup's
                        // callback reads it when the comment is submitted.
                        articleId = id
                        commentPopupWindow.showPopupWindow()
                    }
                    R.id.tvVideoComment -> {
                        articleId = id
                        commentPopupWindow.showPopupWindow()
                    }
                    R.id.tvVideoFabulous -> {
                        viewModel.flower(id)
                    }
                    R.id.tvVideoForward -> {
                        viewModel.share(id)
                    }
                }
            }
            setOnItemClickListener { _, _, position ->
                val id: Int =
                    data[position].let { (it as ModelArticleEntity).id!! }
                // Type 1 opens DynamicActivity and type 2 opens VideoDynamicActivity with the
                // is_model flag. Any other type ignores the tap.
                when (data[position].let { (it as ModelArticleEntity).type }) {
                    1 -> {
                        DynamicActivity.start(requireContext(), id)
                    }
                    2 -> {
                        VideoDynamicActivity.start(requireContext(), id,
                            data[position].let { (it as ModelArticleEntity).is_model })
                    }
                }
            }
        }
        followImgAdapter.run {
            setOnItemClickListener { _, _, position ->
                data[position].id?.let {
                    // An is_model value of 1 opens model details, and any other value opens a user
                    // profile. An entry with a null id ignores the tap.
                    if (data[position].is_model == 1) {
                        ModelDetailActivity.open(requireContext(), it.toLong())
                    } else {
                        UserProfileActivity.open(requireContext(), it.toLong())
                    }
                }
            }
        }
    }

    var articleId: Int? = null
    // The popup is built lazily on the first comment tap, when requireContext is valid. Its
    // callback reads articleId at submit time, so it targets the most recently tapped article.
    // While articleId is null, nothing is sent.
    private val commentPopupWindow: CommentPopupWindow by lazy {
        CommentPopupWindow(requireContext()) { content ->
            articleId?.let {
                viewModel.comment(it, content)
            }
        }
    }

    override fun initData() {
        viewModel.attentionList(null, 2, true)
        viewModel.myModelArticleList(true)
    }

    override fun initViewModel() {
        viewModel.modelArticleLiveData.observe(this, object :
            Observer<HttpResponse<ModelArticleResponse>> {
            override fun onChanged(response: HttpResponse<ModelArticleResponse>) {
                // handlerResponseStatus runs for every status before the success or failure
                // handling below.
                handlerResponseStatus(response.status, response.statusTip)
                when (response.status) {
                    HttpResponseStatus.Status.SUCCESS -> {
                        response.response?.let {
                            // When loadMore is false the response is a first page, so only the
                            // pull-to-refresh is closed. Otherwise the load-more footer is
                            // settled: complete if hasMore is true, or end if no more pages exist.
                            if (!it.loadMore) {
                                smartRefresh.finishRefresh()
                            } else {
                                if (it.hasMore) {
                                    dynamicAdapter.loadMoreModule?.loadMoreComplete()
                                } else {
                                    dynamicAdapter.loadMoreModule?.loadMoreEnd()
                                }
                            }
                            // A first page replaces the list, and a null page is passed to
                            // setNewData. A later page is appended, and a null later page leaves
                            // the list unchanged.
                            if (it.loadMore) {
                                it.data?.data?.let {
                                    dynamicAdapter.addData(it)
                                }
                            } else {
                                dynamicAdapter.setNewData(it.data?.data)
                            }
                        }
                    }
                    HttpResponseStatus.Status.FAILURE -> {
                        response.exception?.printStackTrace()
                        toast(response.statusTip)
                        // The view model's page counter tells a failed load-more (page above 1)
                        // apart from a failed first page, which ends the refresh as unsuccessful.
                        if (viewModel.page > 1) {
                            dynamicAdapter.loadMoreModule?.loadMoreFail()
                        } else {
                            smartRefresh.finishRefresh(false)
                        }
                    }
                    else -> {}
                }
            }
        })
        viewModel.attentionLiveData.observe(this, object :
            Observer<HttpResponse<AttentionListResponse>> {
            override fun onChanged(response: HttpResponse<AttentionListResponse>) {
                handlerResponseStatus(response.status, response.statusTip)
                // Only a successful response updates the strip. A null list keeps the old entries
                // but still finishes the refresh. On failure, closing the refresh is left to the
                // article observer.
                if (response.status == HttpResponseStatus.Status.SUCCESS) {
                    response.response?.let {
                        it.data?.data?.let {
                            followImgAdapter.replaceData(it)
                        }
                        smartRefresh.finishRefresh()
                    }
                }
            }
        })
        viewModel.flowerLiveData.observe(this, object : Observer<HttpResponse<FlowersEntity>> {
            override fun onChanged(response: HttpResponse<FlowersEntity>) {
                handlerResponseStatus(response.status, response.statusTip)
                if (response.status == HttpResponseStatus.Status.SUCCESS) {
                    // A successful flower reloads the feed from the first page, so the updated
                    // article comes from the server.
                    viewModel.myModelArticleList(true)
                }
            }
        })
        viewModel.commentLiveData.observe(this, object : Observer<HttpResponse<BaseResponse>> {
            override fun onChanged(response: HttpResponse<BaseResponse>) {
                handlerResponseStatus(response.status, response.statusTip)
                if (response.status == HttpResponseStatus.Status.SUCCESS) {
                    // A successful comment reloads the feed from the first page in the same way as
                    // after a flower.
                    viewModel.myModelArticleList(true)
                }
            }
        })
    }
}
