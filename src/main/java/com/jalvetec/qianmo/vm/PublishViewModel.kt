/*
 * Hands a post's fields to PublishManager and lets a ViewModelSubscribeListener carry the result
 * into publishLiveData, which observers read for the outcome.
 */
package com.jalvetec.qianmo.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.manager.PublishManager

class PublishViewModel(application: Application) : BaseViewModel(application) {
    val publishLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    private val manager = PublishManager()
    fun publish(
        type: Int, description: String?,
        title: String, content: String?,
        images: String?, cover: String?
    ) {
        val disposable = manager.publish(
            type, description, title, content, images, cover,
            ViewModelSubscribeListener(publishLiveData)
        )
        // The request's Disposable is kept only in dispose, together with this view model's other
        // subscriptions.
        dispose.add(disposable)
    }
}
