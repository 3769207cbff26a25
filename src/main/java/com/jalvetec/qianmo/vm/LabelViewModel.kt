/*
 * Holds label screen state: userLabel loads labels into labelLiveData and saveUserLabel sends the
 * chosen ids. Both go through HomeManager and keep their Disposable in dispose. Nothing in this
 * class writes editModeLiveData.
 */
package com.jalvetec.qianmo.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.home.UserLabelsResponse
import com.jalvetec.qianmo.manager.HomeManager

class LabelViewModel(application: Application) : BaseViewModel(application) {
    private val manager = HomeManager()
    val editModeLiveData = MutableLiveData<Boolean>()
    val labelLiveData = MutableLiveData<HttpResponse<UserLabelsResponse>>()
    val saveLabelLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    fun userLabel() {
        val disposable = manager.homeLabel(ViewModelSubscribeListener(labelLiveData))
        dispose.add(disposable)
    }

    /**
     * The ids are passed on as given, so an empty list is still sent.
     */
    fun saveUserLabel(ids: List<Long>) {
        val disposable = manager.saveUserLabel(ids, ViewModelSubscribeListener(saveLabelLiveData))
        dispose.add(disposable)
    }
}
