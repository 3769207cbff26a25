/*
 * Runs product searches by keyword, either at once or after a one-second debounce, and keeps a
 * LitePal search history. Throttled keys go through searchKeyEmitter into the pipeline held by
 * throttleSubscribe, while direct searches rebuild that pipeline and call searchProduct.
 * searchProduct pages modelList with page and limit, and records each successful key through
 * addHistory. History work runs on the computation scheduler and posts the list, oldest createTime
 * first, to historyLiveData.
 */
package com.jalvetec.qianmo.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.home.ModelListResponse
import com.jalvetec.qianmo.entity.home.SearchHistory
import com.jalvetec.qianmo.manager.MineManager
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.litepal.LitePal

class SearchViewModel(application: Application) : BaseViewModel(application) {
    val historyLiveData = MutableLiveData<List<SearchHistory>>()
    val searchProductLiveData = MutableLiveData<HttpResponse<ModelListResponse>>()
    private val manager = MineManager()
    private var throttleSubscribe: Disposable? = null
    private var searchKeyEmitter: Emitter<String>? = null
    /**
     * Page index sent to modelList: set to 0 when a search restarts and raised by one after each
     * successful response.
     */
    var page = 0
        private set
    private val limit = 20
    fun search(searchKey: String, throttle: Boolean, restart: Boolean = true) {
        // An empty key only stops debouncing, and disposing drops any key still waiting in the
        // debounce window.
        if (searchKey.isEmpty()) {
            cancelThrottleObservable()
            return
        }
        if (throttle) {
            // Subscribing in createThrottleObservable runs the create block at once, so
            // searchKeyEmitter is set before onNext below.
            if (searchKeyEmitter == null) {
                createThrottleObservable()
            }
            searchKeyEmitter?.onNext(searchKey)
            return
        }
        // Rebuilding the pipeline discards a pending debounced key, so it cannot fire a second
        // search after this direct one.
        cancelThrottleObservable()
        createThrottleObservable()
        searchProduct(searchKey, restart)
    }

    fun getSearchHistory() {
        val disposable = Observable.just(0).subscribeOn(Schedulers.computation())
            .subscribe({
                historyLiveData.postValue(
                    LitePal.order("createTime").find(SearchHistory::class.java)
                )
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
    }

    internal fun addHistory(item: SearchHistory) {
        val disposable = Observable.just(0).subscribeOn(Schedulers.computation())
            .subscribe({
                // Matching on searchKey updates an existing row instead of adding a duplicate,
                // which refreshes its createTime.
                item.saveOrUpdate("searchKey = ?", item.searchKey)
                // Keep at most 30 entries by dropping the oldest one
                if (LitePal.count(SearchHistory::class.java) > 30) {
                    LitePal.order("createTime").findFirst(SearchHistory::class.java)?.delete()
                }
                historyLiveData.postValue(
                    LitePal.order("createTime").find(SearchHistory::class.java)
                )
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
    }

    fun deleteAllHistory() {
        val disposable = Observable.just(0).subscribeOn(Schedulers.computation())
            .subscribe({
                LitePal.deleteAll(SearchHistory::class.java)
                historyLiveData.postValue(ArrayList())
            }, {
                it.printStackTrace()
            })
        dispose.add(disposable)
    }

    private fun searchProduct(searchKey: String, restart: Boolean) {
        val listener =
            object : ViewModelSubscribeListener<ModelListResponse>(searchProductLiveData) {
                override fun onSuccess(resp: ModelListResponse) {
                    (resp.data?.data?.size ?: 0).let { size ->
                        resp.hasMore = (size >= limit)
                    }
                    resp.loadMore = (page > 1)
                    addHistory(SearchHistory().apply {
                        this.searchKey = searchKey
                        this.createTime = System.currentTimeMillis()
                    })
                    super.onSuccess(resp)
                    // Incremented after super.onSuccess, so observers see the response first and a
                    // later call with restart false asks for the next page.
                    page++
                }
            }
        if (restart) {
            page = 0
        }
        val disposable = manager.modelList(
            null, null,
            null, searchKey, page, limit, listener
        )
        dispose.add(disposable)
    }

    // Search keys pushed through the emitter are debounced before a search is run
    private fun createThrottleObservable() {
        // A key is searched only after 1000 ms with no newer one: "a" at 0 ms and "ab" at 400 ms
        // give one search for "ab" at 1400 ms, always restarting paging.
        throttleSubscribe =
            Observable.create(ObservableOnSubscribe<String> { emitter -> searchKeyEmitter = emitter })
                .debounce(1000, TimeUnit.MILLISECONDS)
                .subscribe({ searchProduct(it, true) }, { it.printStackTrace() })
    }

    private fun cancelThrottleObservable() {
        throttleSubscribe?.dispose()
        throttleSubscribe = null
        searchKeyEmitter = null
    }
}
