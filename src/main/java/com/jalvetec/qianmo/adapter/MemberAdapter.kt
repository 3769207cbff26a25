/*
 * Binds invite records to rows: a circular avatar, the nickname, and the total contributed gold
 * followed by a fixed suffix.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.MyInviteEntity
import com.jalvetec.qianmo.utils.loadCircleImage

class MemberAdapter : BaseQuickAdapter<MyInviteEntity, BaseViewHolder>(R.layout.item_member) {
    override fun convert(helper: BaseViewHolder, item: MyInviteEntity) {
        helper.getView<ImageView>(R.id.ivAvatar).loadCircleImage(item.avatar)
        helper.setText(R.id.tvName, item.nickname)
                .setText(R.id.tvContribute, "${item.total_contribution_gold}/模币")
    }
}
