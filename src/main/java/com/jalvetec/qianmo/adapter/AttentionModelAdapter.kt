/*
 * Binds followed-user entries to item_model_attention rows, showing a rounded avatar, the area,
 * the nickname and an online status label. LoadMoreModule adds paging.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.AttentionListEntity
import com.jalvetec.qianmo.utils.loadRoundImage

class AttentionModelAdapter : BaseQuickAdapter<AttentionListEntity, BaseViewHolder>(R.layout.item_model_attention), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AttentionListEntity) {
        // A null avatar falls back to an empty path. The corner radius is 10 dp, converted to
        // pixels.
        loadRoundImage(helper.getView(R.id.ivModelAvatar), item.avatar ?: "", ScreenUtil.dip(context, 10))
        helper.setText(R.id.tvModelLocation, item.area_name)
                .setText(R.id.tvModelName, item.nickname)
                .setVisible(R.id.tvModelStatus, item.is_online == 1)
    }
}
