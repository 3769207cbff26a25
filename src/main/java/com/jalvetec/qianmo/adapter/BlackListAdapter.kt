/*
 * Binds blocked-user rows with the name, join time, star value and a circular avatar. tvDelete is
 * registered as a child click, so removal is handled through the adapter's child click listener.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.BlackListEntity
import com.jalvetec.qianmo.utils.loadCircleImage

class BlackListAdapter : BaseQuickAdapter<BlackListEntity, BaseViewHolder>(R.layout.item_black_list) {

    init {
        addChildClickViewIds(R.id.tvDelete)
    }

    override fun convert(helper: BaseViewHolder, item: BlackListEntity) {
        // Each setText returns the holder, so the chain ends by fetching ivAvatar for
        // loadCircleImage. The description is create_time followed by a fixed suffix.
        loadCircleImage(helper.setText(R.id.tvName, item.nickname)
                .setText(R.id.tvDesc, item.create_time + "加入黑名单")
                .setText(R.id.tvId, "${item.star}")
                .getView(R.id.ivAvatar), item.avatar.toString())
    }
}
