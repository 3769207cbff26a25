/*
 * Lets the user pick pictures, upload them, and publish them with a title.
 * viewModel.pictureLiveData holds the chosen pictures, and its observer refills imgAdapter, so
 * additions from onActivityResult and deletions in the child-click handler change the LiveData
 * rather than the adapter. Picking goes through a storage permission request and Matisse with
 * requestCode, and the returned paths are uploaded off the main thread and then appended.
 * Publishing joins the adapter's URLs into a comma-separated string, checks it with isParamValid,
 * and sends it through publishArticle, whose result is observed in initViewModel.
 */
package com.jalvetec.qianmo.ui.dynamic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CertifiedImgAdapter
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.utils.MatisseUtils
import com.jalvetec.qianmo.utils.UploadUtils
import com.jalvetec.qianmo.vm.PictureNewsViewModel
import com.zhihu.matisse.Matisse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_picture_news.*

class PictureNewsActivity : ViewModelActivity<PictureNewsViewModel>(R.layout.activity_picture_news) {
    // Ties the picker launched in initUI to the result handled in onActivityResult.
    var requestCode = 1000
    private val imgAdapter = CertifiedImgAdapter(9)
    // Comma-joined picture URLs, rebuilt on each publish tap; null means none were collected.
    private var imgList: String? = null
    override fun setViewModel(): PictureNewsViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application))
            .get(PictureNewsViewModel::class.java)
    }

    override fun statusTitleBar(): View? {
        return titlePictureNews
    }

    override fun initUI() {
        rvImg.addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(this@PictureNewsActivity, 14)))
        rvImg.layoutManager = GridLayoutManager(this@PictureNewsActivity, 3)
        rvImg.adapter = imgAdapter
        // Only the add tile opens the picker, and the number it allows is maxCount minus the
        // tile's position: an add tile at position 3 allows maxCount - 3 more pictures.
        imgAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            if (imgAdapter.data[position].itemType == UploadUIEntity.TYPE_ADD) {
                requestPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    onGrant = { MatisseUtils.selectPicture(this@PictureNewsActivity, requestCode, imgAdapter.maxCount - position) },
                    onDeny = {})
            }
        })

        imgAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivDelete -> {
                    // Edits a copy and reassigns it so that the observer in initData refreshes the
                    // adapter; an out-of-range position still reassigns the unchanged list.
                    val list = viewModel.pictureLiveData.value?.toMutableList()
                    list?.let {
                        if (list.size > position) {
                            list.removeAt(position)
                        }
                        viewModel.pictureLiveData.value = list
                    }
                }
            }
        })
        titlePictureNews.setLeftClickListener {
            finish()
        }
        titlePictureNews.setRightClickListener {
            imgList = null
            // Joins entries from index 0 up to but not including lastIndex, so the final adapter
            // entry is left out: four entries a, b, c, d give "a,b,c", and with one entry or none
            // imgList stays null.
            for (i in 0 until imgAdapter.data.lastIndex){
               imgList = if (i==0){
                    imgAdapter.data[i].url
                }else{
                    "$imgList,${imgAdapter.data[i].url}"
                }
            }
            if (isParamValid()){
                viewModel.publishArticle(1,etTitle.text.toString(),imgList.toString())
            }
        }
    }

    override fun initData() {
        viewModel.pictureLiveData.observe(this@PictureNewsActivity, Observer {
            imgAdapter.setNewData(it.toMutableList())
        })
    }

    override fun initViewModel() {
        viewModel.publishLiveData.observe(this@PictureNewsActivity, Observer {
            // Only a success toasts and closes the screen; a failure's message is shown by
            // handlerResponseStatus.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast("发布动态图文状态成功")
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            val paths = Matisse.obtainPathResult(data)
            if (paths.isNotEmpty()) {
                // The upload runs on the io scheduler and its result is applied on the main
                // thread, since LiveData.value may only be set there; a failure only prints its
                // stack trace.
                UploadUtils.uploadImages(UploadUtils.TYPE_MODEL, paths)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // The upload result is added after the pictures already chosen.
                        viewModel.pictureLiveData.value = (viewModel.pictureLiveData.value.orEmpty() + it).toMutableList()
                    }, Consumer {
                        it.printStackTrace()
                    })
            }
        }
    }

    private fun isParamValid():Boolean{
        // The title is checked before the pictures, so an empty title is reported first even when
        // no pictures are present.
        return when {
            TextUtils.isEmpty(etTitle.text) -> {
                toast(getString(R.string.please_start_your_work_hint))
                false
            }
            imgList == null -> {
                toast("相片不能为空")
                false
            }
            else->true
        }
    }
}
