/*
 * Drives a model certification form through MineManager. tagsAll loads tag options into
 * tagsLiveData, modelApplyInfo loads the stored application into modelLifeData, and modelApply
 * submits the form with the result in saveLiveData. Each method adds its disposable to the
 * inherited dispose container. pictureLiveData holds upload entries and is not filled by any
 * request here.
 */
package com.jalvetec.qianmo.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.qianmo.entity.mine.ModelApplyResponse
import com.jalvetec.qianmo.entity.mine.TagsResponse
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.manager.MineManager

class ModelCertifiedViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Declared var, so the manager instance can be swapped before a request is made.
     */
    var manager = MineManager()
    val pictureLiveData = MutableLiveData<List<UploadUIEntity>>()
    //标签
    val tagsLiveData = MutableLiveData<HttpResponse<TagsResponse>>()
    //保存
    val saveLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    //提交认证
    fun modelApply(param: Any) {
        // param is typed Any and goes to MineManager as is; nothing here checks its shape.
        val listener =
            ViewModelSubscribeListener(
                saveLiveData
            )
        val disposable = manager.modelApply(param, listener)
        dispose.add(disposable)
    }

    //模特认证信息
    val modelLifeData = MutableLiveData<HttpResponse<ModelApplyResponse>>()

    //获取标签
    fun tagsAll(type: String = "", genre: String) {
        // type and genre go to MineManager unchanged; only type has a default.
        val listener = ViewModelSubscribeListener(
            tagsLiveData
        )
        val disposable = manager.tagsAll(type, genre, listener)
        dispose.add(disposable)
    }
    //模特认证信息
    fun modelApplyInfo(){
        val listener = ViewModelSubscribeListener(
            modelLifeData
        )
        val disposable = manager.modelApplyInfo(listener)
        dispose.add(disposable)
    }
}
