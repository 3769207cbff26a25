/*
 * Loads articles page by page through HomeManager, filtering by the optional type, and publishes
 * each page to listLiveData with flags for whether more pages exist and whether this page is a
 * continuation.
 */
package com.jalvetec.qianmo.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.home.ArticleListResponse
import com.jalvetec.qianmo.manager.HomeManager

class ArticleViewModel(application: Application) : BaseViewModel(application) {

    private val manager = HomeManager()

    var type: Int? = null

    val listLiveData = MutableLiveData<HttpResponse<ArticleListResponse>>()

    var page = 1
        private set

    private val size = 10

    /**
     *获取文章列表
     */
    fun articleList(restart: Boolean) {
        val listener = object : ViewModelSubscribeListener<ArticleListResponse>(listLiveData) {
            override fun onSuccess(resp: ArticleListResponse) {
                // A missing list counts as 0 items, so hasMore becomes false. Example: size 10 and
                // 10 items gives hasMore true, and 7 gives false. page only moves forward on
                // success, after loadMore was computed from the old value.
                val count = resp.data?.data?.size ?: 0
                resp.hasMore = count >= size
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page += 1
            }
        }
        if (restart) {
            page = 1
        }
        manager.articleList(page, size, type, listener)
    }
}
