/*
 * Lists the models tied to an appeal in item_circular_model rows. Each bind shows the avatar,
 * name, a grade view filled by TextUtils.textGrade, an online badge and a label for appeal_status.
 * Taps on the message icon and the avatar reach the adapter's child-click listener.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nim.uikit.R as UikitR
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.ModelListEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage

/**
 * @describe: 申诉模特
 */
class CircularModelAdapter:BaseQuickAdapter<ModelListEntity, BaseViewHolder>(R.layout.item_circular_model){
    /**
     * Registering these ids is what lets taps on the message icon and avatar reach
     * setOnItemChildClickListener. The avatar id comes from the uikit resources, so the layout
     * must use that id.
     */
    init {
        addChildClickViewIds(R.id.ivCircularMessage,UikitR.id.ivAvatar)
    }

    override fun convert(helper: BaseViewHolder, item:ModelListEntity ) {
        val tvModelOnline = helper.getView<TextView>(R.id.tvModelOnline)
        val tvModelStatus = helper.getView<TextView>(R.id.tvModelStatus)
        loadCircleImage(helper.getView(UikitR.id.ivAvatar),item.avatar.toString())
        // setText returns the holder, so this chain fetches tvGrade; despite its name, this
        // variable is the grade view passed to textGrade.
        val tvModelName = helper.setText(R.id.tvModelName,item.name).getView<TextView>(R.id.tvGrade)
        TextUtils.textGrade(item.level, item.star, 1, tvModelName)
        helper.getView<View>(R.id.ivCircularMessage)
        val online = item.is_online
        // The online badge is shown for online models and hidden otherwise, so a recycled row
        // reflects the model it is bound to.
        if (online == 1) {
            tvModelOnline.visibility = View.VISIBLE
        } else {
            tvModelOnline.visibility = View.GONE
        }
        when (item.appeal_status) {
            //申诉状态：1：申诉中；2：再次申诉；3：申诉取消；4：申诉完成；5：客服介入中;
            1 -> {
                tvModelStatus.text = "申诉中"
            }
            2 -> {
                tvModelStatus.text = "再次申诉"
            }
            3 -> {
                tvModelStatus.text = "申诉取消"
            }
            4 -> {
                tvModelStatus.text = "申诉完成"
            }
            5 -> {
                tvModelStatus.text = "客服介入中"
            }

        }
    }
}
