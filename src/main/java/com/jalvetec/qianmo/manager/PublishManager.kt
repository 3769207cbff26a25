/*
 * Sends one publish request through the DynamicApi service that BaseManager provides, and returns
 * the subscription's Disposable so the caller can cancel the request.
 */
package com.jalvetec.qianmo.manager

import com.jalvetec.lib.http.BaseManager
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.ResponseSubscribeListener
import com.jalvetec.lib.http.SubscribeListener
import com.jalvetec.qianmo.api.DynamicApi

import io.reactivex.disposables.Disposable

/**
 * 功能：发布视频、文章 (type 2/4 video with images = video URL, 3 rich article).
 */
class PublishManager : BaseManager<DynamicApi>(DynamicApi::class.java) {

    fun publish(
        type: Int,
        description: String?,
        title: String?,
        content: String?,
        images: String?,
        cover: String?,
        listener: SubscribeListener<BaseResponse>
    ): Disposable {
        // The caller's listener is wrapped in a ResponseSubscribeListener before subscribing, and
        // the nullable fields go into the API call unchanged.
        return subscribe(apiService.publish(type, description, title, content, images, cover), ResponseSubscribeListener(listener))
    }
}
