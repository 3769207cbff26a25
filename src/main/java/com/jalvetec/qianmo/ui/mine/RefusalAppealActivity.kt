/*
 * Lets the user enter a reason and attach uploaded images, then submits them as a RespondEntity
 * with agree set to 0 through OrderViewModel. Picked images are uploaded, and the returned URLs
 * are appended to pictureLiveData. Its observer resets the adapter, and deletions also go through
 * pictureLiveData, so that LiveData is the single source for the grid. On submit the URLs are read
 * back from the adapter items. The respondLiveData observer reports the status and closes the
 * screen on success.
 */
package com.jalvetec.qianmo.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.UploadImageAdapter
import com.jalvetec.qianmo.entity.mine.RespondEntity
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.utils.MatisseUtils
import com.jalvetec.qianmo.utils.UploadUtils
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.OrderViewModel
import com.zhihu.matisse.Matisse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_refusal_appeal.*

class RefusalAppealActivity : ViewModelActivity<OrderViewModel>(R.layout.activity_refusal_appeal) {

    companion object {
        var ORDER_NUMBER = "order_number"
        var USER_NAME = "userName"
        var AVATAR = "avatar"
        var VIEW_TYPE = "view_type"
        /**
         * Passes the order id, name, avatar and view type as extras; the view type later decides
         * which view-model call the submit uses, and a missing order id reads back as 0.
         */
        fun start(
            context: Context,
            order_id: Int,
            userName: String,
            avatar: String,
            viewType: Int
        ) {
            context.startActivity(
                Intent(context, RefusalAppealActivity::class.java)
                    .putExtra(ORDER_NUMBER, order_id)
                    .putExtra(USER_NAME, userName)
                    .putExtra(AVATAR, avatar)
                    .putExtra(VIEW_TYPE, viewType)
                    .singleTop()
            )
        }
    }

    // Capped at 9 images; the picker limit in the item click listener is computed from this
    // maxCount.
    private val imgAdapter = UploadImageAdapter(9)

    var imgList: MutableList<String> = ArrayList()
    // Only picker results returned with this code are handled in onActivityResult.
    private var requestCodePicture = 10001

    override fun initUI() {
        btnSubmit.setOnClickListener {
            // Rebuilt from the adapter on every click, so images deleted since the last attempt
            // are not sent; items whose url is null are skipped.
            imgList.clear()
            for (entity in imgAdapter.data) {
                if (entity.url != null) {
                    imgList.add(entity.url.toString())
                }
            }
            // An empty reason only shows a toast; nothing is sent.
            if (!TextUtils.isEmpty(edtAppealCause.text)) {
                // view types below 3 go to appealRespond, the others to noticeAppealRespond
                if (intent.getIntExtra(VIEW_TYPE, 0) < 3) {
                    val entity = RespondEntity()
                    entity.order_id = intent.getIntExtra(ORDER_NUMBER, 0)
                    entity.agree = 0
                    entity.reason = edtAppealCause.text.toString()
                    entity.certificate = imgList
                    viewModel.appealRespond(entity)
                } else {
                    val entity = RespondEntity()
                    entity.order_id = intent.getIntExtra(ORDER_NUMBER, 0)
                    entity.agree = 0
                    entity.reason = edtAppealCause.text.toString()
                    entity.certificate = imgList
                    viewModel.noticeAppealRespond(entity)
                }
            } else {
                toast("原因不能为空")
            }
        }
        rvImg.addItemDecoration(
            GridItemDecoration(
                0,
                ScreenUtil.dip(rvImg.context, 10)
            )
        )
        rvImg.layoutManager = GridLayoutManager(this, 3)
        rvImg.adapter = imgAdapter
        imgAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = imgAdapter.data[position]
            when (entity.itemType) {
                UploadUIEntity.TYPE_ADD -> {
                    // The picker opens only after both storage permissions are granted; the denial
                    // callback does nothing.
                    requestPermissions(
                        arrayOf(
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), {
                            // The remaining slots bound the selection; for example, an add cell at
                            // position 3 with maxCount 9 allows up to 6 more pictures.
                            MatisseUtils.selectPicture(
                                this, requestCodePicture, imgAdapter.maxCount - position
                            )
                        }, {

                        }
                    )
                }
            }
        }
        imgAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Deletion edits a copy of the list held in pictureLiveData and assigns it, so the
                // observer fires and the adapter is reset; a position past the end leaves the list
                // unchanged but still triggers the reset.
                R.id.ivDelete -> {
                    val value = viewModel.pictureLiveData.value?.toMutableList()
                    if (value != null) {
                        if (value.size > position) {
                            value.removeAt(position)
                        }
                        viewModel.pictureLiveData.value = value
                    }
                }
            }
        }
    }

    override fun initData() {
        ivAvatar.loadCircleImage(intent.getStringExtra(AVATAR))
        tvName.text = intent.getStringExtra(USER_NAME)
        // Each emission replaces the adapter data with a fresh mutable copy, so the adapter never
        // holds the LiveData's own list.
        viewModel.pictureLiveData.observe(this, androidx.lifecycle.Observer {
            imgAdapter.setNewData(it.toMutableList())
        })
    }

    override fun initViewModel() {
        // Every status is passed to handlerResponseStatus; only SUCCESS shows the toast and
        // finishes the activity.
        viewModel.respondLiveData.observe(this@RefusalAppealActivity, androidx.lifecycle.Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast("拒绝申诉成功")
                this@RefusalAppealActivity.finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the image list untouched.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                requestCodePicture -> {
                    val paths = Matisse.obtainPathResult(data)
                    if (paths.isNotEmpty()) {
                        // Uploading runs on the io scheduler and the result is delivered on the
                        // main thread, where setting LiveData.value is allowed; upload errors are
                        // only printed, and no image is added.
                        UploadUtils.uploadImages(UploadUtils.TYPE_MODEL, paths)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                // Appends rather than replaces; orEmpty covers a LiveData that has
                                // no value yet, so 2 existing URLs plus 3 uploaded give 5 items.
                                viewModel.pictureLiveData.value =
                                    (viewModel.pictureLiveData.value.orEmpty() + it).toMutableList()
                            }, Consumer {
                                it.printStackTrace()
                            })
                    }
                }
            }
        }
    }

    override fun setViewModel(): OrderViewModel {
        // Uses the AndroidViewModelFactory with the application, scoped to this activity, so the
        // same OrderViewModel is returned while the activity lives.
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(this.application)
        ).get(
            OrderViewModel::class.java
        )
    }

    // Supplies this screen's title bar view to the base activity.
    override fun statusTitleBar(): View? {
        return titleRefusalAppeal
    }

}
