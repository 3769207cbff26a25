/*
 * Binds apply-list entries to a circular avatar, the name, a grade view filled by
 * TextUtils.textGrade, and an online label. Avatar taps are routed to the child click listener.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.ModelListEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage

class CircularApplyAdapter : BaseQuickAdapter<ModelListEntity, BaseViewHolder>(R.layout.item_circular_apply) {

    init {
        addChildClickViewIds(R.id.ivAvatar)
    }

    override fun convert(helper: BaseViewHolder, item: ModelListEntity) {
        loadCircleImage(helper.getView(R.id.ivAvatar), item.avatar.toString())
        // The name is set first. The returned holder then yields ivUserGrade, which textGrade
        // receives together with level, star and the constant 1.
        TextUtils.textGrade(item.level, item.star, 1, helper.setText(R.id.ivUserName, item.name)
                .getView(R.id.ivUserGrade))

        // The online label is visible only for is_online == 1 and is GONE otherwise.
        if (item.is_online == 1) {
            helper.getView<TextView>(R.id.tvUserStatus).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.tvUserStatus).visibility = View.GONE
        }
    }
}
