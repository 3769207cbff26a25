/*
 * Backs a model profile and call screen: each public request method wraps one LiveData in a
 * ViewModelSubscribeListener, hands it to ModelManager, DynamicManager or AgentManager, and adds
 * the returned disposable to the inherited dispose container so the request is tracked with the
 * view model. Observers read results from the matching LiveData fields. hurryPrice and
 * callImmediatelySubscribe also return their LiveData. The article list and the model comment list
 * page through one shared page counter, which moves forward only on a successful response. Follow
 * and unfollow successes are also broadcast as AttentionChangeEvent on RxBus.
 */
package com.jalvetec.qianmo.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.jalvetec.lib.base.AttentionChangeEvent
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
import com.jalvetec.qianmo.entity.dynamic.FlowersEntity
import com.jalvetec.qianmo.entity.dynamic.ModelArticleResponse
import com.jalvetec.qianmo.entity.home.AttentionResponse
import com.jalvetec.qianmo.entity.home.ModelDataResponse
import com.jalvetec.qianmo.entity.home.ShareInfoResponse
import com.jalvetec.qianmo.entity.mine.ModelCommentResponse
import com.jalvetec.qianmo.manager.AgentManager
import com.jalvetec.qianmo.manager.DynamicManager
import com.jalvetec.qianmo.manager.ModelManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ModelCallViewModel(application: Application) : BaseViewModel(application) {
    private val manager = ModelManager()
    private val managerDynamic = DynamicManager()
    private val agentManager = AgentManager()
    val giftsLiveData = MutableLiveData<HttpResponse<ModelGiftResponse>>()
    val callStatusLiveData = MutableLiveData<Boolean>()
    val attentionLiveData = MutableLiveData<HttpResponse<AttentionResponse>>()
    val attentionCancelLiveData = MutableLiveData<HttpResponse<AttentionResponse>>()
    val sendGiftLiveData = MutableLiveData<HttpResponse<SendGiftResponse>>()
    val modelInfoLiveData = MutableLiveData<HttpResponse<ModelDataResponse>>()
    var myDynamicListLiveData = MutableLiveData<HttpResponse<ModelArticleResponse>>()
    var modelCommentListLiveData = MutableLiveData<HttpResponse<ModelCommentResponse>>()
    var flowerLiveData = MutableLiveData<HttpResponse<FlowersEntity>>()
    var shareLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var commentLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    val shareInfoLiveData = MutableLiveData<HttpResponse<ShareInfoResponse>>()
    val hasPermissionLiveData = MutableLiveData<HttpResponse<ModelCallResponse>>()
    val hurryPriceLiveData = MutableLiveData<HttpResponse<HurryPriceResponse>>()
    val postHurryLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    /**
     * Private, so callImmediatelySubscribe is the only way to reach it; it is filled from RxBus
     * events rather than from a server request.
     */
    private val callImmediatelyLiveData = MutableLiveData<UserCallImmediatelyEvent>()

    var addLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var dtlLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    var likeLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    /**
     * Next page to request for both getModelSelfArticleList and modelComment; starts at 1, goes
     * back to 1 when restart is true and goes up by one after each successful page.
     */
    var page = 1
    /**
     * Page size sent with each list request and also the threshold for hasMore; only this class
     * can change it.
     */
    var pageSize = 20
        private set

    fun gifts() {
        val disposable = manager.gifts(ViewModelSubscribeListener(giftsLiveData))
        dispose.add(disposable)
    }

    fun attention(userId: Long) {
        // Posts AttentionChangeEvent before forwarding to the LiveData, so other RxBus subscribers
        // hear of the change only on success; errors are left to the base listener.
        val listener = object : ViewModelSubscribeListener<AttentionResponse>(attentionLiveData) {
            override fun onSuccess(resp: AttentionResponse) {
                RxBus.post(AttentionChangeEvent())
                super.onSuccess(resp)
            }
        }
        val disposable = manager.attention(userId, listener)
        dispose.add(disposable)
    }
    fun attentionCancel(userId: Long) {
        val listener = object :
            ViewModelSubscribeListener<AttentionResponse>(attentionCancelLiveData) {
            // Same broadcast as attention, but the result lands in attentionCancelLiveData.
            override fun onSuccess(resp: AttentionResponse) {
                RxBus.post(AttentionChangeEvent())
                super.onSuccess(resp)
            }
        }
        val disposable = manager.attentionCancel(userId, listener)
        dispose.add(disposable)
    }

    fun sendGift(modelId: Long, giftId: Long) {
        val disposable = manager.sendGift(modelId, giftId, ViewModelSubscribeListener(sendGiftLiveData))
        dispose.add(disposable)
    }

    fun modelInfo(userId: Long) {
        val disposable = manager.modelInfo(userId, ViewModelSubscribeListener(modelInfoLiveData))
        dispose.add(disposable)
    }

    /**
     * type is sent as null when omitted; without restart the call fetches whatever page the
     * counter holds now.
     */
    fun getModelSelfArticleList(model_id:Long,type:Int? = null,restart: Boolean = false) {
        val listener = object :
            ViewModelSubscribeListener<ModelArticleResponse>(myDynamicListLiveData) {
            override fun onSuccess(resp: ModelArticleResponse) {
                // A response with no inner data list throws here instead of being delivered, and
                // page is then not advanced.
                val rows = resp.data?.data?.size ?: throw NullPointerException()
                // A full page means more may follow: with pageSize 20, 20 rows gives hasMore true
                // and 13 rows gives false.
                resp.hasMore = rows in pageSize..Int.MAX_VALUE
                // Read before the increment below, so the response for page 1 reports loadMore
                // false and every later page reports true.
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // Advanced only after the page was handed on; after page 1 the next call asks for
                // page 2.
                page++
            }
        }
        // The reset has to happen before the request below reads page.
        if (restart) {
            page = 1
        }
        val disposable = manager.modelSelfArticleList(model_id,type,page,pageSize,listener)
        dispose.add(disposable)
    }

    fun flower(articleId: Int) {
        val disposable = managerDynamic.flower(articleId, ViewModelSubscribeListener(flowerLiveData))
        dispose.add(disposable)
    }

    fun share(articleId: Int) {
        val disposable = managerDynamic.share(articleId, ViewModelSubscribeListener(shareLiveData))
        dispose.add(disposable)
    }

    /**
     * pid defaults to 0 and is passed to DynamicManager unchanged.
     */
    fun comment(articleId: Int, content: String, pid: Int = 0) {
        val disposable = managerDynamic.comment(articleId, content, pid, ViewModelSubscribeListener(commentLiveData))
        dispose.add(disposable)
    }

    /**
     * id may be null and is passed to AgentManager unchanged.
     */
    fun shareInfo(
        type: Int,
        id: Long?) {
        val disposable = agentManager.shareInfo(type, id, ViewModelSubscribeListener(shareInfoLiveData))
        dispose.add(disposable)
    }


    fun hasPermission(modelId:Long){
        val disposable = manager.hasCallPermission(modelId, ViewModelSubscribeListener(hasPermissionLiveData))
        dispose.add(disposable)
    }
    /**
     * Returns hurryPriceLiveData as well, so a caller can start the request and observe the result
     * in one step.
     */
    fun hurryPrice(): MutableLiveData<HttpResponse<HurryPriceResponse>> {
        val disposable = manager.hurryPrice(ViewModelSubscribeListener(hurryPriceLiveData))
        dispose.add(disposable)
        return hurryPriceLiveData
    }

    fun postHurry(modelId: Long,gold: Int) {
        val disposable = manager.postHurry(modelId, gold, ViewModelSubscribeListener(postHurryLiveData))
        dispose.add(disposable)
    }
    /*
    监听 UserCallImmediatelyEvent 事件
    * */
    fun callImmediatelySubscribe():MutableLiveData<UserCallImmediatelyEvent> {
        // Each call adds another RxBus subscription to dispose; events are delivered on the main
        // thread and pushed into callImmediatelyLiveData with postValue.
        val disposable = RxBus.toObservable(UserCallImmediatelyEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callImmediatelyLiveData.postValue(it)
            }, {
                // Error处理
                it.printStackTrace()
            })
        dispose.add(disposable)
        return callImmediatelyLiveData
    }

    /**
     * Result goes to addLiveData, while blacklistDel below reports into dtlLiveData.
     */
    fun blacklistAdd(user_id: Int) {
        val disposable = manager.blacklistAdd(user_id, ViewModelSubscribeListener(addLiveData))
        dispose.add(disposable)
    }

    fun blacklistDel(user_id: Int) {
        val disposable = manager.blacklistDel(user_id, ViewModelSubscribeListener(dtlLiveData))
        dispose.add(disposable)
    }

    /**
     * Follows the same page, hasMore and loadMore rules as getModelSelfArticleList on the same
     * counter, so without restart it continues from wherever the other list left page.
     */
    fun modelComment(id: Long, restart: Boolean = false) {
        val listener = object :
            ViewModelSubscribeListener<ModelCommentResponse>(modelCommentListLiveData) {
            override fun onSuccess(resp: ModelCommentResponse) {
                val rows = resp.data?.data?.size ?: throw NullPointerException()
                resp.hasMore = rows in pageSize..Int.MAX_VALUE
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) {
            page = 1
        }
        val disposable = manager.modelComment(id,page,pageSize,listener)
        dispose.add(disposable)
    }

    /**
     * Result lands in likeLiveData; like_type is passed through unchanged.
     */
    fun commentLike(comment_id: Long, like_type: Int) {
        val disposable = manager.commentLike(comment_id,like_type,ViewModelSubscribeListener(likeLiveData))
        dispose.add(disposable)
    }

}
