package com.jalvetec.qianmo.ui.home

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.HomeRecommendAdapter
import com.jalvetec.qianmo.entity.home.HomeRecommendEntity
import com.jalvetec.qianmo.entity.home.RecommendAttentionUIEntity
import com.jalvetec.qianmo.entity.home.RecommendBannerUIEntity
import com.jalvetec.qianmo.entity.home.RecommendNoticeUIEntity
import com.jalvetec.qianmo.vm.HomeViewModel

/**
 * 首页推荐 (home page 0): banner, the latest-news ticker, then the server's recommend sections,
 * each a title row followed by its articles, videos, users to follow, models or adverts.
 * Pull-to-refresh loads all of them again. The row above the list opens the notice square.
 */
class HomeRecommend2Fragment : ViewModelFragment<HomeViewModel>(R.layout.fragment_home_recommend) {

    /**
     * Rows of the recommended-users strip report (row position, user position, 0 for the follow
     * button or 1 for the avatar).
     */
    private val recommendAdapter = HomeRecommendAdapter { parentIndex, index, type ->
        onRecommendUserClick(parentIndex, index, type)
    }

    // The three parts arrive separately and are kept here, so the list is always rebuilt in the
    // same order whichever answer comes last.
    private var bannerNode: RecommendBannerUIEntity? = null
    private var noticeNode: RecommendNoticeUIEntity? = null
    /**
     * Empty until the first sections answer; a successful answer with null data empties it again.
     */
    private var sections: List<HomeRecommendEntity> = emptyList()

    override fun setViewModel(): HomeViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(HomeViewModel::class.java)
    }

    override fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rvRecommend).run {
            layoutManager = LinearLayoutManager(context)
            adapter = recommendAdapter
        }
        // A refresh requests banner, news and sections again; the shown list stays until each
        // answer rebuilds it.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshRecommend).setOnRefreshListener {
            initData()
        }
        requireView().findViewById<View>(R.id.tvNoticeSquare).setOnClickListener {
            startActivity(Intent(requireContext(), CircularSquareActivity::class.java))
        }
    }

    override fun initData() {
        // The banner answer also requests the latest news for the ticker.
        viewModel.homeBanner()
        viewModel.homeRecommend()
    }

    override fun initViewModel() {
        viewModel.bannerLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val banners = it.response?.data
                // An empty or missing banner list leaves the banner row out of the list.
                bannerNode = if (banners.isNullOrEmpty()) null else RecommendBannerUIEntity(banners.toMutableList())
                showRecommend()
            }
        }
        // Failures of the news request are neither reported nor cleared, so the previous ticker
        // stays.
        viewModel.latestNewsLiveData.observe(viewLifecycleOwner) {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val news = it.response?.data
                noticeNode = if (news.isNullOrEmpty()) null else RecommendNoticeUIEntity(news)
                showRecommend()
            }
        }
        viewModel.recommendLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            when (it.status) {
                HttpResponseStatus.Status.SUCCESS -> {
                    // Only the sections answer ends the pull-to-refresh; banner and news answers
                    // never do.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshRecommend).finishRefresh()
                    sections = it.response?.data ?: emptyList()
                    showRecommend()
                }
                HttpResponseStatus.Status.FAILURE -> {
                    // finishRefresh(false) marks the refresh as failed; the list already shown is
                    // kept.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshRecommend).finishRefresh(false)
                }
                else -> {
                }
            }
        }
        viewModel.attentionModelLiveData.observe(viewLifecycleOwner) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.let { response ->
                    // The indices sent with the request come back unchanged and name the user
                    // that is now followed.
                    val row = recommendAdapter.data.getOrNull(response.parentIndex) as? RecommendAttentionUIEntity
                    // When the indices no longer match a follow row or one of its users, the cast
                    // and getOrNull skip the update.
                    row?.data?.getOrNull(response.position)?.let { user ->
                        user.attention = true
                        // Only that row is redrawn; the list is not rebuilt.
                        recommendAdapter.notifyItemChanged(response.parentIndex)
                    }
                }
            }
        }
    }

    /**
     * Each section node brings its own items as child nodes; the adapter lays them out after the
     * section's title row.
     */
    private fun showRecommend() {
        val nodes = mutableListOf<BaseNode>()
        bannerNode?.let { nodes.add(it) }
        noticeNode?.let { nodes.add(it) }
        nodes.addAll(sections)
        // setList replaces the whole list, so every partial answer redraws banner, ticker and
        // sections together.
        recommendAdapter.setList(nodes)
    }

    private fun onRecommendUserClick(parentIndex: Int, index: Int, type: Int) {
        // Clicks that no longer match a follow row, or a user with an id, are ignored.
        val row = recommendAdapter.data.getOrNull(parentIndex) as? RecommendAttentionUIEntity ?: return
        val user = row.data.getOrNull(index) ?: return
        val userId = user.id ?: return
        when (type) {
            0 -> {
                // Only a user not yet followed is followed; the button then shows 已关注.
                if (!user.attention && isUserLogin()) {
                    // Both indices go with the request so the answer can find this row again in
                    // attentionModelLiveData.
                    viewModel.attention(parentIndex, index, userId)
                }
            }
            1 -> ModelDetailActivity.open(requireContext(), userId)
        }
    }
}
