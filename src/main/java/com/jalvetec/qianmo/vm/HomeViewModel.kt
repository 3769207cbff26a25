/*
 * Backs the home screen: each public method starts one request or subscription, through a manager
 * or RxBus, and routes its result into its own LiveData. The returned Disposable is kept in the
 * inherited dispose container. modelList and attentionList share one page counter: a restart
 * resets it to 1 and each accepted success moves it up by one, so interleaving the two lists moves
 * both. homeBanner chains latestNews after a successful banner load. The follow and unfollow calls
 * post an AttentionChangeEvent on RxBus before publishing.
 */
package com.jalvetec.qianmo.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.amap.api.location.AMapLocation
import com.jalvetec.lib.base.AttentionChangeEvent
import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.base.UnreadCountChangeEvent
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.home.AttentionResponse
import com.jalvetec.qianmo.entity.home.CitiesResponse
import com.jalvetec.qianmo.entity.home.HomeBannerResponse
import com.jalvetec.qianmo.entity.home.HomeRecommendResponse
import com.jalvetec.qianmo.entity.home.HomeTabResponse
import com.jalvetec.qianmo.entity.home.LatestNewsResponse
import com.jalvetec.qianmo.entity.home.ModelListResponse
import com.jalvetec.qianmo.entity.home.VersionResponse
import com.jalvetec.qianmo.entity.mine.AttentionListResponse
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.entity.mine.TagsResponse
import com.jalvetec.qianmo.manager.AgentManager
import com.jalvetec.qianmo.manager.HomeManager
import com.jalvetec.qianmo.manager.MineManager
import com.jalvetec.qianmo.manager.ModelManager
import com.jalvetec.qianmo.utils.LocationManager

import io.reactivex.android.schedulers.AndroidSchedulers

class HomeViewModel(application: Application) : BaseViewModel(application) {
    private val manager = HomeManager()
    private val mineManager = MineManager()
    private val agentManager = AgentManager()
    private val modelManager = ModelManager()
    val attentionModelLiveData = MutableLiveData<HttpResponse<AttentionResponse>>()
    val attentionCancelLiveData = MutableLiveData<HttpResponse<AttentionResponse>>()
    val homeTabLiveData = MutableLiveData<HttpResponse<HomeTabResponse>>()
    val modelListLiveData = MutableLiveData<HttpResponse<ModelListResponse>>()
    val tagsLiveData = MutableLiveData<HttpResponse<TagsResponse>>()
    val attentionLiveData = MutableLiveData<HttpResponse<AttentionListResponse>>()
    val bannerLiveData = MutableLiveData<HttpResponse<HomeBannerResponse>>()
    val recommendLiveData = MutableLiveData<HttpResponse<HomeRecommendResponse>>()
    val latestNewsLiveData = MutableLiveData<HttpResponse<LatestNewsResponse>>()
    val citiesLiveData = MutableLiveData<HttpResponse<CitiesResponse>>()
    val unreadLiveData = MutableLiveData<UnreadCountChangeEvent>()
    val locationLiveData = MutableLiveData<AMapLocation>()
    val versionLiveData = MutableLiveData<HttpResponse<VersionResponse>>()
    /**
     * Next page to request. It only advances inside success callbacks, so a failed request leaves
     * it unchanged and the same page is asked for again.
     */
    var page: Int = 1
        private set
    /**
     * Read by modelList on every call and passed through as is, including null, so set it before
     * calling.
     */
    var tabId: Int? = null
    /**
     * Page size sent with each list request, and also the hasMore threshold: a page with 20 or
     * more items means more may follow.
     */
    private val size: Int = 20
    fun homeTab() {
        val disposable = manager.homeTab(ViewModelSubscribeListener(homeTabLiveData))
        dispose.add(disposable)
    }

    fun modelList(city: Int?, styleId: Int?, searchKey: String?, restart: Boolean) {
        // Captured before page is reset below, so it is 1 for a restart and otherwise the page
        // this call is about to request.
        val requestPage = if (restart) 1 else page
        val observer = object : ViewModelSubscribeListener<ModelListResponse>(modelListLiveData) {
            override fun onSuccess(resp: ModelListResponse) {
                // A response for a page other than the current one was superseded by a restart.
                if (requestPage != page) return
                // Example: 20 items on page 1 give hasMore true and loadMore false; 7 items on
                // page 3 give hasMore false and loadMore true. A null list counts as 0.
                resp.hasMore = (resp.data?.data?.size ?: 0) >= size
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        // The reset must come before the request reads page. If a later page is still in flight,
        // its response then fails the requestPage check and is dropped without reaching the
        // LiveData.
        if (restart) {
            page = 1
        }
        val disposable = mineManager.modelList(city, tabId, styleId, searchKey, page, size, observer)
        dispose.add(disposable)
    }

    fun tagAll(type: Int?, genre: String?) {
        val observer = object : ViewModelSubscribeListener<TagsResponse>(tagsLiveData) {
            override fun onSuccess(resp: TagsResponse) {
                if (resp.data.isNotEmpty()) {
                    // Only the first entry is cast. Its first four items, or all of them when
                    // there are four or fewer, are appended to topList; a list of 7 adds items 0
                    // to 3.
                    val genreEntity = resp.data[0] as GenreEntity
                    genreEntity.topList.addAll(if (genreEntity.list.size > 4) genreEntity.list.subList(0, 4) else genreEntity.list)
                }
                super.onSuccess(resp)
            }
        }
        val disposable = mineManager.tagsAll(type?.toString(), genre, observer)
        dispose.add(disposable)
    }

    fun attentionList(attention_type: Int?, restart: Boolean) {
        val observer = object : ViewModelSubscribeListener<AttentionListResponse>(attentionLiveData) {
            override fun onSuccess(resp: AttentionListResponse) {
                // Uses the same counter and hasMore rule as modelList but has no stale-response
                // check, so every success is published and advances page.
                resp.hasMore = (resp.data?.data?.size ?: 0) >= size
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = mineManager.attentionList(page, size, null, attention_type, observer)
        dispose.add(disposable)
    }

    fun homeBanner() {
        val observer = object : ViewModelSubscribeListener<HomeBannerResponse>(bannerLiveData) {
            override fun onSuccess(resp: HomeBannerResponse) {
                super.onSuccess(resp)
                // News is requested only after the banner succeeds, so a failed banner request
                // leaves latestNewsLiveData untouched.
                latestNews()
            }
        }
        val disposable = manager.homeBanner(observer)
        dispose.add(disposable)
    }

    fun homeRecommend() {
        val disposable = manager.homeRecommend(ViewModelSubscribeListener(recommendLiveData))
        dispose.add(disposable)
    }

    fun latestNews() {
        val disposable = agentManager.latestNews(ViewModelSubscribeListener(latestNewsLiveData))
        dispose.add(disposable)
    }

    /**
     * 关注模特
     */
    fun attention(parentIndex: Int, index: Int, userId: Long) {
        val disposable = modelManager.attention(userId, object : ViewModelSubscribeListener<AttentionResponse>(attentionModelLiveData) {
            override fun onSuccess(resp: AttentionResponse) {
                // The indices are copied onto the response so the observer can tell which item to
                // update.
                resp.parentIndex = parentIndex
                resp.position = index
                RxBus.post(AttentionChangeEvent())
                super.onSuccess(resp)
            }
        })
        dispose.add(disposable)
    }

    /**
     * 取消关注模特
     */
    fun attentionCancel(parentIndex: Int, index: Int, userId: Long) {
        val disposable = modelManager.attentionCancel(userId, object : ViewModelSubscribeListener<AttentionResponse>(attentionCancelLiveData) {
            override fun onSuccess(resp: AttentionResponse) {
                resp.parentIndex = parentIndex
                resp.position = index
                // Same event as attention, so subscribers learn that follow state changed but not
                // in which direction.
                RxBus.post(AttentionChangeEvent())
                super.onSuccess(resp)
            }
        })
        dispose.add(disposable)
    }

    fun cities() {
        val disposable = manager.cities(ViewModelSubscribeListener(citiesLiveData))
        dispose.add(disposable)
    }

    fun unReadChangeSubscribe(): MutableLiveData<UnreadCountChangeEvent> {
        // observeOn moves delivery to the main thread, which setting LiveData.value requires. Each
        // call adds another subscription feeding the same unreadLiveData.
        val disposable = RxBus.toObservable(UnreadCountChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                unreadLiveData.value = it
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
        return unreadLiveData
    }

    fun location() {
        // There is no observeOn here, so startLocation must emit on the main thread for the value
        // assignment. Errors are only printed and leave the last location in place.
        val disposable = LocationManager.startLocation().subscribe({
            locationLiveData.value = it
        }, {
            it.printStackTrace()
        })
        dispose.add(disposable)
    }

    fun getVersion() {
        val disposable = manager.getVersion(ViewModelSubscribeListener(versionLiveData))
        dispose.add(disposable)
    }
}
