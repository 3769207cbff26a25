/*
 * Binds AttentionModelEntity rows to item_model_recommend: a circular avatar, the name, and a
 * follow button whose text and selected state both come from item.attention. Clicks on the button
 * and on the avatar are registered as child clicks, so they reach the adapter's child-click
 * listener together with the row position.
 */
package com.jalvetec.qianmo.widget.title

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.AttentionModelEntity
import com.jalvetec.qianmo.utils.loadCircleImage

class ModelRecommendAdapter : BaseQuickAdapter<AttentionModelEntity, BaseViewHolder>(R.layout.item_model_recommend) {
    init {
        addChildClickViewIds(R.id.tvAttention, R.id.ivAvatar)
    }

    override fun convert(helper: BaseViewHolder, item: AttentionModelEntity) {
        with(helper) {
            getView<ImageView>(R.id.ivAvatar).also {
                it.loadCircleImage(item.avatar ?: "")
            }
            setText(R.id.tvName, item.name)
            setText(R.id.tvAttention, context.getString(if (item.attention) R.string.attentioned else R.string.attention))
            getView<View>(R.id.tvAttention).isSelected = item.attention
        }
    }
}
