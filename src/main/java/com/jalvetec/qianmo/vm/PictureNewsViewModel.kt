/*
 * Publishes a post with a type, a description and an images string through DynamicManager. The
 * response goes into publishLiveData and the subscription handle goes into dispose.
 * pictureLiveData holds a list of UploadUIEntity items for observers.
 */
package com.jalvetec.qianmo.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.manager.DynamicManager

class PictureNewsViewModel(application: Application) : BaseViewModel(application) {

    var manager = DynamicManager()
    val pictureLiveData = MutableLiveData<List<UploadUIEntity>>()
    var publishLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    fun publishArticle(type: Int, description: String, images: String) {
        manager.publishArticle(type, description, images, object : ViewModelSubscribeListener<BaseResponse>(publishLiveData) {})
                .apply { dispose.add(this) }
    }

}
