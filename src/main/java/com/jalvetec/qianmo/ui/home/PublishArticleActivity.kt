/*
 * Builds an article from a title field, a RichEditor body and an optional cover image, then
 * publishes it through PublishViewModel. Images come from the Matisse picker and are uploaded with
 * UploadUtils on the io scheduler. The results are handled on the main thread: body images are
 * inserted into the editor, and a cover image sets coverUrl and the preview. The title-bar action
 * sends the current title, editor HTML and coverUrl. publishLiveData reports the outcome and
 * closes the screen on success.
 */
package com.jalvetec.qianmo.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.MatisseUtils
import com.jalvetec.qianmo.utils.UploadUtils
import com.jalvetec.qianmo.utils.loadRoundImage
import com.jalvetec.qianmo.vm.PublishViewModel
import com.jalvetec.qianmo.widget.rich.RichEditor
import com.zhihu.matisse.Matisse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PublishArticleActivity : ViewModelActivity<PublishViewModel>(R.layout.activity_publish_article) {

    override fun setViewModel(): PublishViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(PublishViewModel::class.java)
    }

    override fun statusTitleBar(): View? {
        return findViewById(R.id.titlePublishArticle)
    }

    override fun initUI() {
        // Values are read at tap time, so coverUrl is still null if no cover was picked or its
        // upload has not succeeded yet.
        findViewById<TitleBar>(R.id.titlePublishArticle).setRightClickListener {
            // 3 = article
            viewModel.publish(3, null, findViewById<EditText>(R.id.etTitle).text.toString(),
                findViewById<RichEditor>(R.id.editor).html, null, coverUrl)
        }

        val editor = findViewById<RichEditor>(R.id.editor)
        // Sets the editor height to the full screen height.
        editor.setEditorHeight(ScreenUtil.getScreenHeight(this))
        editor.setEditorFontSize(16)
        editor.setEditorFontColor(ContextCompat.getColor(this, R.color.bl_33))
        editor.setPlaceholder(getString(R.string.input_content_hint))

        findViewById<ImageView>(R.id.ivArticleUndo).setOnClickListener {
            findViewById<RichEditor>(R.id.editor).undo()
        }
        findViewById<ImageView>(R.id.ivInsertImage).setOnClickListener {
            // Only read permission is requested here, with up to 9 images. A denial runs the empty
            // callback, so nothing happens.
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, {
                MatisseUtils.selectPicture(this, requestCodeInsert, 9)
            }, {})
        }
        findViewById<ImageView>(R.id.ivBold).setOnClickListener {
            findViewById<RichEditor>(R.id.editor).setBold()
        }
        findViewById<ImageView>(R.id.ivUnderline).setOnClickListener {
            findViewById<RichEditor>(R.id.editor).setUnderline()
        }

        findViewById<ImageView>(R.id.ivCover).setOnClickListener {
            // The cover picker allows a single image and asks for three permissions. Any denial
            // shows a toast instead.
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), {
                MatisseUtils.selectPicture(this, coverCode, 1)
            }, {
                toast(getString(R.string.read_permission_deny))
            })
        }
    }

    override fun initViewModel() {
        viewModel.publishLiveData.observe(this, Observer {
            // Every status, not only success, first goes through handlerResponseStatus. Only
            // SUCCESS shows the toast and finishes.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast("文章发布成功")
                finish()
            }
        })
    }

    /**
     * onActivityResult matches these two codes to tell body-image picks from cover picks, so they
     * must differ.
     */
    val requestCodeInsert = 255
    var coverCode = 999
    private var coverUrl: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a result other than RESULT_OK, so neither branch runs.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeInsert) {
            val images = Matisse.obtainPathResult(data)
            if (images.isNotEmpty()) {
                UploadUtils.uploadImages(UploadUtils.TYPE_MODEL, images)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Each uploaded image is inserted in list order, with its URL used for
                        // both arguments of insertImage.
                        it.forEach { uploadUIEntity ->
                            findViewById<RichEditor>(R.id.editor).insertImage(uploadUIEntity.url, uploadUIEntity.url)
                        }
                    }, {
                        // A failed upload is only printed, and the editor is left unchanged.
                        it.printStackTrace()
                    })
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == coverCode) {
            val images = Matisse.obtainPathResult(data)
            if (images.isNotEmpty()) {
                UploadUtils.uploadImages(UploadUtils.TYPE_MODEL, images)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Only the first entity is used, matching the picker's limit of 1. Each
                        // new cover upload replaces the previous coverUrl.
                        coverUrl = it[0].url
                        // coverUrl was just assigned, so toString gives the URL itself. The
                        // preview is drawn with a corner value of 10.
                        findViewById<ImageView>(R.id.ivCover).loadRoundImage(coverUrl.toString(), 10)
                    }, {
                        it.printStackTrace()
                    })
            }
        }
    }


}
