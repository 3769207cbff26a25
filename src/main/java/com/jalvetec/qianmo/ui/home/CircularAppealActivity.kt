/*
 * Collects an appeal for each model of a circular and submits them together. The models arrive as
 * an intent extra, and each becomes a node in CircularAppealAdapter. When a node asks to add
 * pictures, the activity requests storage permission and opens the Matisse picker. It encodes the
 * node's position in the request code, uploads the picked files and writes the results back into
 * that node. On submit it gathers every AppealUIEntity into one CircularAppealEntity for the view
 * model. A successful response opens the circular's detail screen and closes this one.
 */
package com.jalvetec.qianmo.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.AppealUIEntity
import com.jalvetec.qianmo.adapter.CircularAppealAdapter
import com.jalvetec.qianmo.entity.circular.AppealEntity
import com.jalvetec.qianmo.entity.circular.CircularAppealEntity
import com.jalvetec.qianmo.entity.circular.ModelListEntity
import com.jalvetec.qianmo.utils.MatisseUtils
import com.jalvetec.qianmo.utils.UploadUtils
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.CircularViewModel
import com.jalvetec.qianmo.widget.detail.CircularModelEntity
import com.zhihu.matisse.Matisse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_circular_appeal.*
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

class CircularAppealActivity :
    ViewModelActivity<CircularViewModel>(R.layout.activity_circular_appeal) {
    companion object {
        var MODEL_LIST = "model_list"
        var CIRCULAR_ID = "circularId"
        var GOLD = "gold"
        /**
         * The list is cast to Serializable, so the concrete list passed in must be serializable at
         * runtime, or the cast throws. singleTop is applied to the same intent that putExtra
         * returns.
         */
        fun star(activity: Activity, model_list: List<ModelListEntity>, circularId: Int, gold: Double) {
            val intent = Intent(activity, CircularAppealActivity::class.java)
            intent.putExtra(MODEL_LIST, model_list as Serializable)
            intent.putExtra(CIRCULAR_ID, circularId)
            intent.putExtra(GOLD, gold).singleTop()
            activity.startActivity(intent)
        }
    }

    private var confirmPopupWindow: QuickPopup?=null
    override fun setViewModel(): CircularViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(CircularViewModel::class.java)

    override fun statusTitleBar(): View = titleCircularAppeal

    override fun initUI() {
        rvAppeal.layoutManager = LinearLayoutManager(rvAppeal.context)
        rvAppeal.adapter = itemAdapter
        (rvAppeal.itemAnimator as DefaultItemAnimator).supportsChangeAnimations=false
        tvSubmit.setOnClickListener {
            confirmPopupWindow =
                QuickPopupBuilder.with(this)
                    .contentView(R.layout.popup_circular_appeal_submit)
                    .config(
                        QuickPopupConfig.generateDefault()
                            .withClick(R.id.tvConfirm,
                                View.OnClickListener {
                                    confirmPopupWindow?.dismiss()
                                }
                            )
                            .withClick(R.id.tvCancel,
                                View.OnClickListener {
                                    confirmPopupWindow?.dismiss()
                                }
                            )
                            .outSideDismiss(false)
                    )
                    .build()
            confirmPopupWindow?.showPopupWindow()
        }
        itemAdapter.setOnItemChildClickListener { adapter, view, position -> }
        // Nodes that are not AppealUIEntity are skipped by the safe cast. Each certificate
        // contributes its url as a string. The circular id falls back to 0 when the extra is
        // missing. The response comes back through noticeAppealLiveData, which initViewModel
        // observes.
        tvSubmit.setOnClickListener {
            val appealList = arrayListOf<AppealEntity>()
            itemAdapter.data.forEach {
                val data = it as? AppealUIEntity
                data?.apply {
                    val imageList= arrayListOf<String>()
                    certificate.forEach {
                       imageList.add(it.url.toString())
                    }
                    val appealEntity = AppealEntity()
                    appealEntity.model_id=id
                    appealEntity.reason=reason
                    appealEntity.refund=refund
                    appealEntity.certificate=imageList
                    appealList.add(appealEntity)
                }
            }
            val appealEntity=CircularAppealEntity()
            appealEntity.id=intent.getIntExtra(CIRCULAR_ID,0)
            appealEntity.appeal=appealList
            viewModel.noticeAppeal(appealEntity)
        }
    }

    // The request code carries the item position as an offset from 1000
    private var requestCodePicture = 1000
    var model_list: List<ModelListEntity> = arrayListOf()
    /**
     * The adapter calls this with the node's position and the most pictures it allows. That count
     * goes to the picker only after READ_EXTERNAL_STORAGE is granted.
     */
    private val itemAdapter =
        CircularAppealAdapter { parentPosition, max ->
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, {
                requestCodePicture = 1000 + parentPosition
                MatisseUtils.selectPicture(this, requestCodePicture, max)
            }, {
                toast(getString(R.string.read_permission_deny))
            })
        }


    override fun initData() {
        // The cast assumes the extra was written by star. A missing extra makes the cast fail.
        model_list =
            intent?.getSerializableExtra(MODEL_LIST) as MutableList<ModelListEntity>
        val adapterList = mutableListOf<CircularModelEntity>()
        model_list.forEach {
            val circularModelEntity = CircularModelEntity(
                it.id,
                it.avatar.toString(),
                it.name,
                it.star.toString(),
                it.is_online?.toInt()!=0,
                it.status.toString(),
                it.star,
                it.is_model
            )
            // Every node gets the same gold value, read from the intent, with a default of 0.0.
            circularModelEntity.appeal.gold=intent.getDoubleExtra(GOLD,0.0)
            adapterList.add(circularModelEntity)
        }
        // setNewData replaces all current nodes, and their positions are what the picker callback
        // and onActivityResult index by.
        itemAdapter.setNewData(adapterList.toMutableList<BaseNode>())
    }

    override fun initViewModel() {
        viewModel.noticeAppealLiveData.observe(this, Observer {
            // Every status passes through handlerResponseStatus. Only SUCCESS goes on to navigate
            // and finish.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast("提交申诉成功")
                CircularPublishDetailActivity.star(this,intent.getIntExtra(CIRCULAR_ID,0))
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodePicture) {
                // The stored offset is reversed here: 1002 - 1000 gives index 2. The same number
                // serves as the index into itemAdapter.data and as the position to refresh.
                val pictureIndex = requestCode - 1000
                val imagePathList = Matisse.obtainPathResult(data)
                // An empty pick starts no upload, and the node keeps its pictures.
                if (imagePathList.isNotEmpty()) {
                    // The upload runs on the io scheduler, and its result is handled on the main
                    // thread, where the adapter is changed. The uploaded list replaces the node's
                    // certificate list instead of being appended to it. A failure is only printed.
                    UploadUtils.uploadImages(UploadUtils.TYPE_MODEL, imagePathList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(
                            AndroidSchedulers.mainThread()
                        )
                        .subscribe(Consumer {
                            (itemAdapter.data[pictureIndex] as? AppealUIEntity)?.certificate = it
                            itemAdapter.notifyItemChanged(pictureIndex)
                        },
                            Consumer { it.printStackTrace() })
                }
            }
        }
    }
}
