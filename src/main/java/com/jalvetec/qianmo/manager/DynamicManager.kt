/*
 * Exposes the article and dynamic-feed endpoints of DynamicApi. Each method forwards its arguments
 * unchanged to the DynamicApi method of the same name on apiService, wraps the listener in
 * ResponseSubscribeListener and hands both to subscribe from BaseManager. It returns the
 * Disposable so the caller can cancel the request. No state is kept here beyond apiService, so
 * calls are independent of each other.
 */
package com.jalvetec.qianmo.manager

import com.jalvetec.lib.http.BaseManager
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.ResponseSubscribeListener
import com.jalvetec.lib.http.SubscribeListener
import com.jalvetec.qianmo.api.DynamicApi
import com.jalvetec.qianmo.entity.dynamic.ArticleCommentResponse
import com.jalvetec.qianmo.entity.dynamic.ArticleDetailResponse
import com.jalvetec.qianmo.entity.dynamic.FlowersEntity
import com.jalvetec.qianmo.entity.dynamic.ModelArticleResponse

import io.reactivex.disposables.Disposable

/**
 * 功能：动态管理
 */
class DynamicManager : BaseManager<DynamicApi>(DynamicApi::class.java) {

    fun articleDetail(articleId: Int, listener: SubscribeListener<ArticleDetailResponse>): Disposable {
        return subscribe((apiService as DynamicApi).articleDetail(articleId), ResponseSubscribeListener(listener))
    }

    fun articleComment(
            page: Int,
            page_size: Int,
            articleId: Int,
            listener: SubscribeListener<ArticleCommentResponse>
    ): Disposable {
        // Arguments reach the API in the order page, page_size, articleId; all three are Int, so a
        // swapped order would still compile and send wrong values.
        return subscribe((apiService as DynamicApi).articleComment(page, page_size, articleId), ResponseSubscribeListener(listener))
    }

    fun comment(
            articleId: Int,
            content: String,
            pid: Int,
            listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // content and pid are passed through unchecked, so an empty content string is sent as is.
        return subscribe((apiService as DynamicApi).comment(articleId, content, pid), ResponseSubscribeListener(listener))
    }

    fun share(articleId: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe((apiService as DynamicApi).share(articleId), ResponseSubscribeListener(listener))
    }

    fun flower(articleId: Int, listener: SubscribeListener<FlowersEntity>): Disposable {
        // Unlike the other methods, this listener takes FlowersEntity rather than a Response type,
        // so it must match whatever DynamicApi.flower emits.
        return subscribe((apiService as DynamicApi).flower(articleId), ResponseSubscribeListener(listener))
    }

    fun publishArticle(
            type: Int,
            description: String,
            images: String,
            listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // images goes out as one String; this method does no joining or encoding of several
        // images.
        return subscribe((apiService as DynamicApi).publishArticle(type, description, images), ResponseSubscribeListener(listener))
    }

    fun myModelArticleList(
            page: Int,
            pageSize: Int,
            listener: SubscribeListener<ModelArticleResponse>
    ): Disposable {
        // This and the two list methods below share ModelArticleResponse, so one listener type
        // serves all three and only the endpoint differs.
        return subscribe((apiService as DynamicApi).myModelArticleList(page, pageSize), ResponseSubscribeListener(listener))
    }

    fun recommendModelArticleList(
            page: Int,
            pageSize: Int,
            listener: SubscribeListener<ModelArticleResponse>
    ): Disposable {
        return subscribe((apiService as DynamicApi).recommendModelArticleList(page, pageSize), ResponseSubscribeListener(listener))
    }

    fun myDynamicList(
            page: Int,
            pageSize: Int,
            listener: SubscribeListener<ModelArticleResponse>
    ): Disposable {
        return subscribe((apiService as DynamicApi).myDynamicList(page, pageSize), ResponseSubscribeListener(listener))
    }

}
