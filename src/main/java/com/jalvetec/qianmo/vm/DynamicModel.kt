/*
 * Backs the article screens. Each public request method starts one call through one of four
 * manager objects, wraps a LiveData field in a ViewModelSubscribeListener, and records the
 * returned disposable in the base class's dispose container. Results reach the UI only through
 * those LiveData fields, so an observer must watch the field that the method hands to its
 * listener. Three paged lists share the counter page, while the follow list and the comments keep
 * their own counters; every paged success sets hasMore and loadMore before passing the response
 * on. Three subscribe methods relay RxBus events onto the main thread and into LiveData.
 */
package com.jalvetec.qianmo.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.jalvetec.lib.base.AttentionChangeEvent
import com.jalvetec.lib.base.AvatarClickEvent
import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.entity.HurryPriceResponse
import com.jalvetec.lib.entity.ModelCallResponse
import com.jalvetec.lib.entity.ModelGiftResponse
import com.jalvetec.lib.entity.SendGiftResponse
import com.jalvetec.lib.entity.UserCallImmediatelyEvent
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.dynamic.ArticleCommentResponse
import com.jalvetec.qianmo.entity.dynamic.ArticleDetailResponse
import com.jalvetec.qianmo.entity.dynamic.FlowersEntity
import com.jalvetec.qianmo.entity.dynamic.ModelArticleResponse
import com.jalvetec.qianmo.entity.home.AttentionResponse
import com.jalvetec.qianmo.entity.home.ShareInfoResponse
import com.jalvetec.qianmo.entity.mine.AttentionListResponse
import com.jalvetec.qianmo.manager.AgentManager
import com.jalvetec.qianmo.manager.DynamicManager
import com.jalvetec.qianmo.manager.MineManager
import com.jalvetec.qianmo.manager.ModelManager
import com.jalvetec.qianmo.ui.dynamic.VideoTabChangeEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Apart from the page counters at the end, it holds no request state. Every call builds a new
 * listener, so overlapping calls of one method deliver through listeners bound to the same
 * LiveData, in whatever order they complete.
 */
class DynamicModel(application: Application) : BaseViewModel(application) {

    var manager = DynamicManager()

    var modelManager = ModelManager()

    var mineManager = MineManager()

    /**
     * Used only by shareInfo.
     */
    private val agentManager = AgentManager()

    var articleDtlLiveData = MutableLiveData<HttpResponse<ArticleDetailResponse>>()

    var commentDtlLiveData = MutableLiveData<HttpResponse<ArticleCommentResponse>>()

    /**
     * Receives the result of posting a comment, which is separate from commentDtlLiveData, the one
     * that carries the paged comment list.
     */
    var commentLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    var flowerLiveData = MutableLiveData<HttpResponse<FlowersEntity>>()

    var shareLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * Fed by both myModelArticleList and recommendModelArticleList, so an observer cannot tell
     * from this field which of the two produced a response. myDynamicList writes to the field
     * below instead.
     */
    var modelArticleLiveData = MutableLiveData<HttpResponse<ModelArticleResponse>>()

    var myDynamicListLiveData = MutableLiveData<HttpResponse<ModelArticleResponse>>()

    /**
     * Follow results go to the first field and unfollow results to the second; both carry the
     * indices that attention and attentionCancel copy onto the response.
     */
    val attentionModelLiveData = MutableLiveData<HttpResponse<AttentionResponse>>()
    val attentionCancelLiveData = MutableLiveData<HttpResponse<AttentionResponse>>()

    val attentionLiveData = MutableLiveData<HttpResponse<AttentionListResponse>>()

    val shareInfoLiveData = MutableLiveData<HttpResponse<ShareInfoResponse>>()
    val postHurryLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    val hurryPriceLiveData = MutableLiveData<HttpResponse<HurryPriceResponse>>()

    val hasPermissionLiveData = MutableLiveData<HttpResponse<ModelCallResponse>>()

    val giftsLiveData = MutableLiveData<HttpResponse<ModelGiftResponse>>()

    val sendGiftLiveData = MutableLiveData<HttpResponse<SendGiftResponse>>()

    /**
     * A one-shot request with no paging; the gift list arrives in giftsLiveData.
     */
    fun gifts() {
        val disposable = modelManager.gifts(ViewModelSubscribeListener(giftsLiveData))
        dispose.add(disposable)
    }

    fun sendGift(
        modelId: Long,
        giftId: Long
    ) {
        val disposable = modelManager.sendGift(
            modelId,
            giftId,
            ViewModelSubscribeListener(sendGiftLiveData)
        )
        dispose.add(disposable)
    }

    /**
     * This field and the two top-article fields are filled only by the mineManager calls near the
     * end of the class.
     */
    var delArticleLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    var topArticleLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * Unlike the other fields, this one and avatarLiveData carry RxBus events, not HttpResponse
     * values, and only the subscribe methods write them.
     */
    var tabChangeLiveData = MutableLiveData<VideoTabChangeEvent>()

    var avatarLiveData = MutableLiveData<AvatarClickEvent>()

    var topArticleCancelLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    fun articleDetail(articleId: Int) {
        val listener = ViewModelSubscribeListener(articleDtlLiveData)
        val disposable = manager.articleDetail(articleId, listener)
        dispose.add(disposable)
    }

    fun articleComment(articleId: Int, restart: Boolean = false) {
        // The comment loader keeps its own page counter, and a result for a page that no longer
        // matches it (after a restart or another delivery) is dropped.
        val listener = object : ViewModelSubscribeListener<ArticleCommentResponse>(commentDtlLiveData) {
            // This value is captured when the listener is built, which happens before the reset
            // below, so with restart it takes 1 directly instead of reading the old counter.
            // Example: commentPage is 3 and restart is false, so page 3 is requested and
            // requestPage is 3; if a restart sets commentPage to 1 before the reply, the check
            // below sees 3 != 1.
            private val requestPage = if (restart) 1 else commentPage
            override fun onSuccess(resp: ArticleCommentResponse) {
                if (requestPage != commentPage) {
                    return
                }
                // A response with no list makes onSuccess throw NullPointerException, leaving
                // hasMore and loadMore unset and never calling super.onSuccess.
                val count: Int? = resp.data?.data?.size
                if (count == null) {
                    throw  NullPointerException()
                } else {
                    // With pageSize 20, a page of 20 items gives hasMore true and a page of 12
                    // gives false; exactly 20 items on the last page still counts as more.
                    resp.hasMore = count >= pageSize
                }
                // Taken from the page this request asked for, so the first page reports
                // loadMore = false and every later page true.
                resp.loadMore = requestPage > 1
                // The base listener runs before the counter moves, so an observer reacting to this
                // response still sees the old commentPage.
                super.onSuccess(resp)
                // Set from requestPage rather than incremented, so after a restarted page 1 the
                // counter becomes 2, whatever it held before.
                commentPage = requestPage + 1
            }
        }
        if (restart) {
            commentPage = 1
        }
        // Here commentPage is 1 on restart, and otherwise the page after the last accepted one.
        val disposable = manager.articleComment(commentPage, pageSize, articleId, listener)
        dispose.add(disposable)
    }

    fun hasPermission(modelId: Long) {
        val disposable = modelManager.hasCallPermission(
            modelId,
            ViewModelSubscribeListener(hasPermissionLiveData)
        )
        dispose.add(disposable)
    }

    /**
     * pid defaults to 0 and is passed unchanged to manager.comment, along with the content.
     */
    fun comment(articleId: Int, content: String, pid: Int = 0) {
        val disposable =
            manager.comment(articleId, content, pid, ViewModelSubscribeListener(commentLiveData))
        dispose.add(disposable)
    }

    fun flower(articleId: Int) {
        val disposable = manager.flower(articleId, ViewModelSubscribeListener(flowerLiveData))
        dispose.add(disposable)
    }

    fun share(articleId: Int) {
        val disposable = manager.share(articleId, ViewModelSubscribeListener(shareLiveData))
        dispose.add(disposable)
    }

    /**
     * Unlike articleComment, nothing ties the page to the request. loadMore reads page when the
     * response arrives, and page++ advances whatever value page holds at that moment.
     * recommendModelArticleList and myDynamicList advance the same counter, so mixing these calls
     * moves one shared page.
     */
    fun myModelArticleList(restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<ModelArticleResponse>(modelArticleLiveData) {
            override fun onSuccess(resp: ModelArticleResponse) {
                val count: Int? = resp.data?.data?.size
                if (count == null) {
                    throw  NullPointerException()
                } else {
                    resp.hasMore = count >= pageSize
                }
                // Starting from page 1, the first response reports loadMore false, page becomes 2,
                // and the next response reports true.
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.myModelArticleList(page, pageSize, listener)
        dispose.add(disposable)
    }

    /**
     * Same listener logic and same LiveData as myModelArticleList; only the manager call differs.
     */
    fun recommendModelArticleList(restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<ModelArticleResponse>(modelArticleLiveData) {
            override fun onSuccess(resp: ModelArticleResponse) {
                val count: Int? = resp.data?.data?.size
                if (count == null) {
                    throw  NullPointerException()
                } else {
                    resp.hasMore = count >= pageSize
                }
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.recommendModelArticleList(page, pageSize, listener)
        dispose.add(disposable)
    }

    /**
     * Delivers to its own LiveData but steps the same page counter as the two article lists above.
     */
    fun myDynamicList(restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<ModelArticleResponse>(myDynamicListLiveData) {
            override fun onSuccess(resp: ModelArticleResponse) {
                val count: Int? = resp.data?.data?.size
                if (count == null) {
                    throw  NullPointerException()
                } else {
                    resp.hasMore = count >= pageSize
                }
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        // The reset comes before the request, so the call below asks for page 1.
        if (restart) {
            page = 1
        }
        val disposable = manager.myDynamicList(page, pageSize, listener)
        dispose.add(disposable)
    }

    /**
     * Copies the caller's parentIndex and index onto the response and posts a data-free
     * AttentionChangeEvent on RxBus before the base listener handles the response. The event is
     * posted only from onSuccess.
     */
    fun attention(parentIndex: Int, index: Int, userId: Long) {
        val listener = object: ViewModelSubscribeListener<AttentionResponse>(attentionModelLiveData) {
            override fun onSuccess(resp: AttentionResponse) {
                resp.parentIndex = parentIndex
                resp.position = index
                RxBus.post(AttentionChangeEvent())
                super.onSuccess(resp)
            }
        }
        val disposable = modelManager.attention(userId, listener)
        dispose.add(disposable)
    }

    /**
     * Mirrors attention but reports to attentionCancelLiveData; both methods post the same event
     * type.
     */
    fun attentionCancel(parentIndex: Int, index: Int, userId: Long) {
        val listener = object: ViewModelSubscribeListener<AttentionResponse>(attentionCancelLiveData) {
            override fun onSuccess(resp: AttentionResponse) {
                resp.parentIndex = parentIndex
                resp.position = index
                RxBus.post(AttentionChangeEvent())
                super.onSuccess(resp)
            }
        }
        val disposable = modelManager.attentionCancel(userId, listener)
        dispose.add(disposable)
    }

    /**
     * Paged by its own counter, attentionPage, so the followed-user strip and the article list
     * loaded with it do not advance each other's page.
     */
    fun attentionList(user_id: Int?, attention_type: Int?, restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<AttentionListResponse>(attentionLiveData) {
            override fun onSuccess(resp: AttentionListResponse) {
                val count: Int? = resp.data?.data?.size
                if (count == null) {
                    throw  NullPointerException()
                } else {
                    resp.hasMore = count >= pageSize
                }
                // Read before the increment at the end of onSuccess, so page 1 yields loadMore
                // false and the counter then becomes 2.
                resp.loadMore = attentionPage > 1
                super.onSuccess(resp)
                attentionPage++
            }
        }
        if (restart) {
            attentionPage = 1
        }
        // user_id and attention_type may be null and are passed to the manager unchanged.
        val disposable = mineManager.attentionList(attentionPage, pageSize, user_id, attention_type, listener)
        dispose.add(disposable)
    }

    /**
     * Private, so callers reach it only through the value returned by callImmediatelySubscribe.
     */
    private val callImmediatelyLiveData = MutableLiveData<UserCallImmediatelyEvent>()
    /**
     * Passes type and the nullable id unchanged to agentManager.
     */
    fun shareInfo(type: Int, id: Long?) {
        val disposable = agentManager.shareInfo(type, id, ViewModelSubscribeListener(shareInfoLiveData))
        dispose.add(disposable)
    }

    fun postHurry(modelId: Long, gold: Int) {
        val disposable = modelManager.postHurry(modelId, gold, ViewModelSubscribeListener(postHurryLiveData))
        dispose.add(disposable)
    }

    /**
     * Starts a request and returns the public hurryPriceLiveData field itself; each call starts
     * another request into that same field.
     */
    fun hurryPrice(): MutableLiveData<HttpResponse<HurryPriceResponse>> {
        val disposable = modelManager.hurryPrice(ViewModelSubscribeListener(hurryPriceLiveData))
        dispose.add(disposable)
        return hurryPriceLiveData
    }

    /**
     * Each call adds a new bus subscription, so calling it twice makes two subscriptions that both
     * post every event into the same LiveData. Errors are only printed, and RxJava ends a stream
     * after onError, so no later events arrive through that subscription.
     */
    fun callImmediatelySubscribe(): MutableLiveData<UserCallImmediatelyEvent> {
        val disposable = RxBus.toObservable(UserCallImmediatelyEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // postValue queues the update onto the main thread, even though observeOn
                    // already delivers here on the main thread.
                    callImmediatelyLiveData.postValue(it)
                },
                Consumer {
                    it.printStackTrace()
                }
            )
        dispose.add(disposable)
        return callImmediatelyLiveData
    }

    /**
     * Same relay pattern as callImmediatelySubscribe, with the same effect when called more than
     * once.
     */
    fun tabChangeSubscribe(): MutableLiveData<VideoTabChangeEvent> {
        val disposable = RxBus.toObservable(VideoTabChangeEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    tabChangeLiveData.postValue(it)
                },
                Consumer {
                    it.printStackTrace()
                }
            )
        dispose.add(disposable)
        return tabChangeLiveData
    }

    /**
     * delArticle and the two top-article methods each send one mineManager request and report to
     * their own LiveData.
     */
    fun delArticle(articleId: Int) {
        val listener = ViewModelSubscribeListener(delArticleLiveData)
        val disposable = mineManager.delArticle(articleId, listener)
        dispose.add(disposable)
    }

    fun articleTop(articleId: Int) {
        val listener = ViewModelSubscribeListener(topArticleLiveData)
        val disposable = mineManager.articleTop(articleId, listener)
        dispose.add(disposable)
    }

    fun articleTopCancel(articleId: Int) {
        val listener = ViewModelSubscribeListener(topArticleCancelLiveData)
        val disposable = mineManager.articleTopCancel(articleId, listener)
        dispose.add(disposable)
    }

    fun avatarClickSubscribe(): MutableLiveData<AvatarClickEvent> {
        val disposable = RxBus.toObservable(AvatarClickEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // Set directly through value, which LiveData allows on the main thread where
                    // observeOn places delivery; the other two relays use postValue.
                    avatarLiveData.value = it
                },
                Consumer {
                    it.printStackTrace()
                }
            )
        dispose.add(disposable)
        return avatarLiveData
    }

    /**
     * Shared by myModelArticleList, recommendModelArticleList and myDynamicList.
     */
    var page = 1
    /** The followed-user list's own page counter (attentionList). */
    var attentionPage = 1
    /** The comment list's own page counter (articleComment). */
    private var commentPage = 1
    /**
     * Changeable only inside the class; every paged request and every hasMore test uses this
     * value.
     */
    var pageSize = 20
        private set
}
