/*
 * Lets the user attach a video, either picked from the gallery through Matisse or recorded with
 * the camera, then uploads it, shows its cover and publishes it with a title and description
 * through PublishViewModel. Tapping the add-video view asks for storage read permission and then
 * shows a bottom popup offering cancel, gallery or camera. Both kinds of result come back through
 * onActivityResult: a gallery pick is uploaded there, and a recording is handed to
 * onCaptureVideoResult. Each successful upload stores videoUrl and videoCover, which the title
 * bar's right button passes to publish, and the publish observer closes the screen on success.
 */
package com.jalvetec.qianmo.ui.dynamic

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.netease.nim.uikit.business.session.activity.CaptureVideoActivity
import com.netease.nim.uikit.common.util.storage.StorageType
import com.netease.nim.uikit.common.util.storage.StorageUtil
import com.netease.nim.uikit.common.util.string.StringUtil
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.UploadUtils
import com.jalvetec.qianmo.utils.loadRoundImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.utils.MatisseUtils
import com.jalvetec.qianmo.vm.PublishViewModel
import com.zhihu.matisse.Matisse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

/**
 * 发布视频
 * type 2 动态 4 模特
 */
class PublishVideoActivity :
        ViewModelActivity<PublishViewModel>(R.layout.activity_picture_video) {

    /**
     * Built on the first tap after permission is granted and reused for later taps, so the click
     * listeners are attached only once.
     */
    private var selectQuickPopup: QuickPopup? = null

    companion object {
        /**
         * Key of the int extra that start writes and the title bar's right-click handler reads to
         * pick the publish type.
         */
        private var EXTRA_ARG_TYPE = "type"
        fun start(context: Context, type: Int) {
            val intent = Intent(context, PublishVideoActivity::class.java).putExtra(EXTRA_ARG_TYPE, type)
            context.startActivity(intent.singleTop())
        }
    }

    /**
     * The view model comes from this activity's ViewModelProvider, created by an
     * AndroidViewModelFactory with the application.
     */
    override fun setViewModel(): PublishViewModel {
        return ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(application)
        )[PublishViewModel::class.java]
    }

    override fun statusTitleBar(): View? {
        return findViewById<TitleBar>(R.id.titlePublishVideo)
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvAdVideo).setOnClickListener {
            // The popup appears only after the permission is granted; the denial callback is
            // empty, so a refusal does nothing visible.
            requestPermission(READ_EXTERNAL_STORAGE, {
                if (null == selectQuickPopup) {
                    selectQuickPopup = QuickPopupBuilder.with(this)
                            .contentView(R.layout.popup_select_video)
                            .config(
                                    QuickPopupConfig.generateDefault().gravity(Gravity.BOTTOM)
                                            // 设置PopupWindow中子控件的点击事件listener
                                            .withClick(
                                                    R.id.tvCancel,
                                                    View.OnClickListener { view ->
                                                        selectQuickPopup?.dismiss()
                                                    }
                                            )
                                            .withClick(
                                                    R.id.tvPhoto,
                                                    View.OnClickListener { view ->
                                                        selectQuickPopup?.dismiss()
                                                        // The picker's result returns with this activity's
                                                        // requestCode field (1000), which is how
                                                        // onActivityResult recognises it.
                                                        MatisseUtils.selectPictureVideo(this, requestCode, 1)
                                                    }
                                            )
                                            .withClick(
                                                    R.id.tvCamera,
                                                    View.OnClickListener { view ->
                                                        selectQuickPopup?.dismiss()
                                                        // The popup is dismissed first so it is gone before
                                                        // the capture screen opens.
                                                        chooseVideoFromCamera()
                                                    }
                                            )
                            )
                            .build()
                }
                selectQuickPopup?.showPopupWindow()
            }, {

            })

        }
        findViewById<TitleBar>(R.id.titlePublishVideo).setRightClickListener {
            // An extra of 1 publishes with type 4 and an extra of 2 with type 2. Any other value,
            // including the default 0 when the extra is missing, leaves the button doing nothing.
            when (intent.getIntExtra(EXTRA_ARG_TYPE, 0)) {
                1 -> {
                    //模特视频作品
                    viewModel.publish(
                            4,
                            findViewById<EditText>(R.id.etDescription).text.toString(), findViewById<EditText>(R.id.etTitle).text.toString(),
                            null, videoUrl, videoCover
                    )
                }
                2 -> { //转发视频到动态
                    viewModel.publish(
                            2,
                            findViewById<EditText>(R.id.etDescription).text.toString(), findViewById<EditText>(R.id.etTitle).text.toString(),
                            null, videoUrl, videoCover
                    )
                }
            }
        }
    }

    override fun initViewModel() {
        // Every response goes to handlerResponseStatus first; only SUCCESS shows the toast and
        // finishes the activity.
        viewModel.publishLiveData.observe(this, Observer<HttpResponse<BaseResponse>> {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast("视频发布成功")
                finish()
            }
        })
    }

    /**
     * Same name as the onActivityResult parameter, so that method must use this.requestCode to
     * reach the field.
     */
    private var requestCode: Int = 1000
    private val captureRequestCode = 10001
    /**
     * Chosen in chooseVideoFromCamera before the capture screen starts, and read back in
     * onCaptureVideoResult.
     */
    private var videoFilePath: String? = null
    private var videoFile: File? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            val images = Matisse.obtainPathResult(data)
            // Only the first selected path is uploaded.
            if (images.isNotEmpty()) {
                // The upload is subscribed on the IO scheduler and observed on the main thread,
                // because the success callback updates views.
                UploadUtils.uploadVideo(UploadUtils.TYPE_MODEL, images[0])
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            videoUrl = "${it.url}"
                            videoCover = "${it.videoCover}"
                            // Shows the star icon and loads the returned cover into ivPicture as a
                            // rounded image.
                            findViewById<ImageView>(R.id.ivStar).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.ivPicture)?.loadRoundImage("$videoCover")
                        }, {
                            // A failed upload is only printed, so videoUrl and videoCover keep
                            // whatever values they held before.
                            it.printStackTrace()
                        })
            }
        } else if (resultCode == RESULT_OK && requestCode == captureRequestCode && data != null) {
            // 打开摄像头拍完视频
            onCaptureVideoResult(data)
        }
    }

    // 打开摄像头拍视频
    protected fun chooseVideoFromCamera() {
        // Returns without opening the camera when StorageUtil reports too little space for a
        // video.
        if (!StorageUtil.hasEnoughSpaceForWrite(this, StorageType.TYPE_VIDEO, true)) {
            return
        }

        // A random UUID name gives each recording its own .mp4 path in temporary storage.
        val fileName: String = StringUtil.get36UUID() + ".mp4"
        videoFilePath = StorageUtil.getWritePath(this, fileName, StorageType.TYPE_TEMP)
        videoFile = File(videoFilePath)
        CaptureVideoActivity.start(this, videoFilePath, captureRequestCode)
    }

    /**
     * Shared by both upload paths and sent to publish; they stay null until an upload succeeds.
     */
    private var videoCover: String? = null
    private var videoUrl: String? = null
    fun onCaptureVideoResult(data: Intent) {
        // If the pre-chosen file is missing, falls back to the file name returned in the result
        // intent's EXTRA_DATA_FILE_NAME extra.
        if (videoFile == null || !videoFile!!.exists()) {
            val path = data.getStringExtra("EXTRA_DATA_FILE_NAME")
            if (!TextUtils.isEmpty(path)) {
                videoFile = File(path)
            }
        }

        // Gives up when neither the pre-chosen path nor the returned one names an existing file.
        if (videoFile == null || !videoFile!!.exists()) {
            return
        }

        val file = videoFile!!
        // An empty recording (length 0) is deleted and not uploaded.
        if (file.length() <= 0) {
            file.delete()
            return
        }
        val path = file.path
        if (path.isNotEmpty()) {
            // The same upload and view update as in the gallery branch, applied to the recorded
            // file.
            UploadUtils.uploadVideo(UploadUtils.TYPE_MODEL, path)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        videoUrl = "${it.url}"
                        videoCover = "${it.videoCover}"
                        findViewById<ImageView>(R.id.ivStar).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivPicture)?.loadRoundImage("$videoCover")
                    }, {
                        it.printStackTrace()
                    })
        }
    }
}
